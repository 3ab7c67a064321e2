/*
 * Shows real-name certification data. onCreate builds the views with the loading view shown and
 * the empty view hidden, then starts the request at once. showCertification later hides the
 * loading view and copies the name and ID number from the certification field into the two item
 * rows.
 */
package com.fennefen.module.person.personInfo.accountInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.module.person.model.PersonDataService;
import com.fennefen.module.person.model.SuccessCertificationBean;
import com.fennefen.widget.ItemView;
import com.elrevan.R;

public class CertificationInfoActivity extends BaseFragmentActivity{
	
	/**
	 * Read by showCertification. Nothing in this class assigns it, so it has to be set from
	 * outside, which its package-private access allows.
	 */
	SuccessCertificationBean certification;
	FrameLayout loadingView;
	RelativeLayout emptyView;
	TextView emptyText;
	
	private ItemView nameItem;
	private ItemView idCardItem;
	
	private void initViews (){
		SimpleTitleBar titleBar = (SimpleTitleBar)findViewById(R.id.simpleTitleBar);
		titleBar.setTitle(getString(R.string.certification));
		
		loadingView = (FrameLayout)findViewById(R.id.fl_loading);
		loadingView.setVisibility(View.VISIBLE);
		emptyView = (RelativeLayout)findViewById(R.id.emptyview);
		emptyView.setVisibility(View.GONE);
		emptyText = (TextView)findViewById(R.id.tv_emptyview);
		emptyView.setOnClickListener(new EmptyViewClickListener(this));
		nameItem = (ItemView)findViewById(R.id.itemview_name);
		idCardItem = (ItemView)findViewById(R.id.itemview_ID_card);
		findViewById(R.id.rl_phone).setOnClickListener(new PhoneClickListener(this));
	}
	
	/**
	 * Package-private, so other classes in this package can call it again. It passes the
	 * application context rather than the activity.
	 */
	final void requestCertification(){
		PersonDataService.successCertification(AllianceApplication.appContext,
				new CertificationResponseHandler(this, SuccessCertificationBean.class));
	}
	
	/**
	 * Each value is set only when it is non-null, so a missing field leaves that row's existing
	 * text. A null certification or data only hides the loading view.
	 */
	final void showCertification(){
		
		
		loadingView.setVisibility(View.GONE);
		
		if(certification != null && certification.data != null){
			if(certification.data.realname != null){
				nameItem.setContentText(certification.data.realname);
			}
			if(certification.data.idcard != null){
				idCardItem.setContentText(certification.data.idcard);
			}
			
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certification);
		initViews();
		requestCertification();
	}
}
