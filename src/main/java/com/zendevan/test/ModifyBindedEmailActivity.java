/*
 * Shows the user's bound email in masked form and sends the modify button to one of two follow-up
 * screens. The User comes in as the serializable "userInfo" extra. If the user also has a bound
 * phone, the whole User is passed to the screen for choosing a verification way. Otherwise only
 * the email address goes to the email-code screen, as "extra_email".
 */
package com.zendevan.test;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.content.Intent;

import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.AccountUtils;
import com.zendevan.BaseActivity;
import com.zendevan.library1.model.User;

/**
 * 修改已绑定的邮箱界面
 */
public class ModifyBindedEmailActivity extends BaseActivity {

    private TitleBarView titleBarView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_email_belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        // The launching intent must carry this extra, because its email and isBindPhone are read
        // without a null check, both here and when the button is clicked.
        final User userInfo = (User) getIntent().getSerializableExtra("userInfo");
        LinearLayout llSingleEmail = (LinearLayout) findViewById(R.id.llSingleEmail);
        LinearLayout llBoth = (LinearLayout) findViewById(R.id.llBoth);
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setBtnRightVisibility(View.GONE);
        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyBindedEmailActivity.this.finish();
            }
        });
        titleBarView.setTitle("邮箱");
        // Only the single-email layout is used by this screen, so the combined layout is always
        // hidden.
        llSingleEmail.setVisibility(View.VISIBLE);
        llBoth.setVisibility(View.GONE);

        TextView tvShowBindedEmail = (TextView) findViewById(R.id.tvShowBindedEmail);
        tvShowBindedEmail.setText("已绑定邮箱：" + AccountUtils.formatEmail(userInfo.getEmail()));


        // The background is a normal/pressed state drawable built from the colors configured in
        // UserCenterSDK.
        findViewById(R.id.btnModifyEmail).setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        findViewById(R.id.btnModifyEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //根据有没有绑定手机区分
                if(userInfo.isBindPhone()){//绑定了手机
                    // With a phone bound, the next screen offers a choice of ways and needs the
                    // full User. Without one, the email code is the only way, so only the address
                    // is forwarded.
                    Intent intent = new Intent(ModifyBindedEmailActivity.this, ModifyBindedEmailSelectWaysActivity.class);
                    intent.putExtra("userInfo",userInfo);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(ModifyBindedEmailActivity.this, ModifyBindedEmailByEmailActivity.class);
                    intent.putExtra("extra_email", userInfo.getEmail());
                    startActivity(intent);
                }
            }
        });
    }
}
