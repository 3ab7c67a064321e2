/*
 * Adapts a list of gifts to rows showing picture, name and formatted points. setGifts swaps the
 * list and refreshes the view, and each row's click opens the detail screen with the gift's id.
 */
package com.fennefen.module.gift.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.common.utils.ImageLoader;
import com.fennefen.common.utils.ScoreFormatter;
import com.fennefen.module.gift.GiftDetailActivity;
import com.fennefen.module.gift.model.Gift;
import com.elrevan.R;

import java.util.ArrayList;

/**
 * Gift rows (picture, name, points). A row opens the gift's detail screen.
 */
public class GiftListAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<Gift> gifts;

    public GiftListAdapter(Context context, ArrayList<Gift> gifts) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getView never see null.
        this.gifts = gifts == null ? new ArrayList<Gift>() : gifts;
    }

    public void setGifts(ArrayList<Gift> gifts) {
        this.gifts = gifts == null ? new ArrayList<Gift>() : gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Gift getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the gift ids rather than positions.
        return gifts.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_list_item, parent, false);
        }
        final Gift gift = gifts.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_gift_img);
        // Resets to the default picture before loading, so a recycled row does not show the
        // previous gift's image while the new one loads.
        image.setImageResource(R.drawable.gift_default);
        ImageLoader.getInstance().display(gift.img, image, false);
        ((TextView) convertView.findViewById(R.id.tv_gift_name)).setText(gift.name);
        ((TextView) convertView.findViewById(R.id.tv_gift_price)).setText(
                context.getString(R.string.gift_price_format, ScoreFormatter.format(gift.price)));
        // The listener is set again on every bind so that it captures the gift at the current
        // position, not the one the recycled view last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), GiftDetailActivity.class);
                intent.putExtra(GiftDetailActivity.GIFT_ID_EXTRA, gift.id);
                v.getContext().startActivity(intent);
            }
        });
        return convertView;
    }
}
