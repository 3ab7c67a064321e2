/*
 * Shows the user's boxes as a vertical stack of BoxItemView cards, with a button that opens the
 * income page. setData stores the income URL and rebuilds the cards from the box list.
 */
package com.fennefen.module.person.packingbox;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.module.person.PersonActivity;
import com.fennefen.module.person.model.PackingBoxBean;
import com.fennefen.module.person.model.PackingBoxInfoBean;
import com.elrevan.R;

import java.util.ArrayList;

/**
 * 盒子列表视图
 */
public  class BoxListView extends LinearLayout implements View.OnClickListener
{
    
    //视图
	private LinearLayout listContainer;
	//盒子收益按钮
	private TextView incomeButton;


	private ArrayList<PackingBoxInfoBean> boxes = new ArrayList<PackingBoxInfoBean>();
	private String url;
	private Context context;
	public BoxListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		View boxListView = LayoutInflater.from(getContext()).inflate(R.layout.box_list_view, this);
		listContainer = (LinearLayout)boxListView.findViewById(R.id.box_listview);
		incomeButton = (TextView)boxListView.findViewById(R.id.box_income_button);
		incomeButton.setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.box_income_button:
			{
				// Nothing happens until setData has stored a non-empty URL. PersonActivity is
				// opened with page type 21 and that URL.
				if (getContext() != null && !TextUtils.isEmpty(url))
                {
                	Intent allianceIntent = new Intent(getContext(), PersonActivity.class);
        			allianceIntent.putExtra("type", 21);
        			allianceIntent.putExtra("extra url", url);
        			getContext().startActivity(allianceIntent);
				}
				
			}
			break;
		}
	}
	public void setData(PackingBoxBean boxBean)
	{
		if (boxBean != null)
		{
			// The URL is kept even when the box list is empty.
			url = boxBean.getUrl();
			// A null or empty list leaves the cards already shown in place, and only a non-empty
			// list clears and rebuilds them.
			if (boxBean.getData() != null && boxBean.getData().size() > 0)
			{
				boxes.clear();
				listContainer.removeAllViews();
				boxes.addAll(boxBean.getData());
				for (int i = 0; i < boxes.size(); i++)
				{
					BoxItemView itemView = new BoxItemView(context);
					// Cards are numbered from 1, so the first box gets position 1.
					itemView.setBoxInfo((i +1), boxes.get(i));
					listContainer.addView(itemView);
				}
				
			}
			
		}
		
	}

	
	
	
}
