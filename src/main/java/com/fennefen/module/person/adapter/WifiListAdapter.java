/*
 * Shows network names one to a row and routes row taps to one shared listener, which learns the
 * tapped name from the view's tag. The listener may be set after construction;
 * setOnItemClickListener calls notifyDataSetChanged so rows already on screen are rebound with it.
 */
package com.fennefen.module.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrevan.R;

import java.util.List;

/**
 * Network names a box can join, one a row. A tap on a row goes to the listener with the row's name
 * as the view's tag.
 */
public class WifiListAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> names;
    /**
     * Null until setOnItemClickListener is called; rows bound before then get a null click
     * listener.
     */
    private View.OnClickListener listener;

    public WifiListAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names == null ? 0 : names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi_list, parent, false);
        }
        String name = names.get(position);
        ((TextView) convertView.findViewById(R.id.tv_wifi_ssid)).setText(name);
        // Set on every bind, so a recycled row carries its new name rather than the old one.
        convertView.setTag(name);
        convertView.setOnClickListener(listener);
        return convertView;
    }
}
