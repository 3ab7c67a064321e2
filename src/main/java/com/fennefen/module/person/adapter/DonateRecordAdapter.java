/*
 * Holds one list reference that setData replaces and redraws; each row only gets the record's
 * description set.
 */
package com.fennefen.module.person.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennefen.module.person.model.DonateLog;
import com.elrevan.R;

import java.util.List;

/**
 * Donation records, one description a row.
 */
public class DonateRecordAdapter extends BaseAdapter {

    private List<DonateLog> logs;

    public DonateRecordAdapter(List<DonateLog> logs) {
        this.logs = logs;
    }

    /**
     * null is accepted and shows no rows.
     */
    public void setData(List<DonateLog> logs) {
        this.logs = logs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return logs == null ? 0 : logs.size();
    }

    @Override
    public DonateLog getItem(int position) {
        // Positions run from 0 to getCount() minus 1, and getCount is 0 for a null list, so logs
        // is non-null here.
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated from the parent's context, so the adapter keeps no context of its own; a
            // recycled row is reused as it is.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_donate_record, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_donate_description)).setText(logs.get(position).description);
        return convertView;
    }
}
