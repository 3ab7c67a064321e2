/*
 * Reads its rows straight from the box info's combo list, so it shows whatever that list holds
 * when the list view asks. Each bind sets the current mark by comparing the combo's id with the
 * box's current soft value, and hangs a new click handler on the name that passes the combo, that
 * value and the name view to the listener.
 */
package com.fennefen.module.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennefen.module.person.model.PackingBoxComboBean;
import com.fennefen.module.person.model.PackingBoxInfoBean;
import com.elrevan.R;

/**
 * The combos of one box, a row each: the combo's name (with the expand mark, tapping it goes to the
 * listener) and its description; the box's current combo is marked.
 */
public class BoxComboAdapter extends BaseAdapter {

    /**
     * Receives the tapped combo, the box's current soft value read at tap time, and the tapped
     * name view.
     */
    public interface OnComboClickListener {
        void onComboClick(PackingBoxComboBean combo, int currentSoft, TextView button);
    }

    private final Context context;
    private final PackingBoxInfoBean boxInfo;
    /**
     * May stay null; taps are then ignored.
     */
    private OnComboClickListener listener;

    public BoxComboAdapter(Context context, PackingBoxInfoBean boxInfo) {
        this.context = context;
        this.boxInfo = boxInfo;
    }

    public void setListener(OnComboClickListener listener) {
        this.listener = listener;
    }

    public PackingBoxInfoBean getBoxInfo() {
        return boxInfo;
    }

    @Override
    public int getCount() {
        // A null box info or combo list gives no rows instead of an exception.
        return boxInfo == null || boxInfo.getData() == null ? 0 : boxInfo.getData().size();
    }

    @Override
    public PackingBoxComboBean getItem(int position) {
        return boxInfo.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_box_combo, parent, false);
        }
        final PackingBoxComboBean combo = getItem(position);
        final TextView nameView = (TextView) convertView.findViewById(R.id.tv_combo_name);
        nameView.setText(combo.getName());
        TextView descView = (TextView) convertView.findViewById(R.id.tv_combo_descript);
        descView.setText(combo.getDescript());
        // Set in both cases because rows are recycled; a reused row would otherwise keep another
        // combo's mark.
        convertView.findViewById(R.id.tv_combo_current).setVisibility(
                combo.getId() == boxInfo.getCurrentSoft() ? View.VISIBLE : View.GONE);
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onComboClick(combo, boxInfo.getCurrentSoft(), nameView);
                }
            }
        });
        return convertView;
    }
}
