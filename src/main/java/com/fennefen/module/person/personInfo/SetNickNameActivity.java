/*
 * Lets the user enter a nickname and submit it. A click on the commit view trims the input and
 * checks its length. It then either shows a toast or sends the value as the "nickname" request
 * parameter through PersonDataService, and a NicknameResponseHandler built from this activity
 * handles the reply.
 */
package com.fennefen.module.person.personInfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.RequestParams;
import com.fennefen.module.person.model.NicknameBean;
import com.fennefen.module.person.model.PersonDataService;
import com.elrevan.R;

public class SetNickNameActivity extends BaseFragmentActivity implements View.OnClickListener{

	private SimpleTitleBar titleBar;
	private EditText nicknameInput;
	private TextView commitView;
		
	String nickname;
	NicknameBean nicknameBean;
	
	private void initViews (){
		titleBar = (SimpleTitleBar)findViewById(R.id.simpleTitleBar);
		titleBar.setTitle("设置昵称");
		
		nicknameInput = (EditText)findViewById(R.id.et_nickname);
		commitView = (TextView)findViewById(R.id.tv_commit);
		commitView.setOnClickListener(this);
	}

	/**
	 * Reads the nickname field, so it relies on onClick having set it just before the call.
	 */
	private void submitNickname(){
		RequestParams params = new RequestParams();
		params.put("nickname", nickname);
		PersonDataService.setNickname(this, params, new NicknameResponseHandler(this, NicknameBean.class));
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_commit) {
			nickname = nicknameInput.getText().toString().trim();
			// Only trimmed text of 1 to 9 characters passes. For example, "  Tom  " becomes "Tom"
			// (3 characters) and is sent, while blank input is rejected.
			if (TextUtils.isEmpty(nickname) || nickname.length() < 1 || nickname.length() > 9)
				ToastUtils2.show("昵称需是2~8个中文");
			else
				submitNickname();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_nickname);
		initViews();
	}
	
}
