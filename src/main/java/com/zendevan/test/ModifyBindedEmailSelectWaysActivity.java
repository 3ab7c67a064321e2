/*
 * Lets the user choose whether to verify the bound phone or the bound email before changing the
 * bound email. It reads a User from the "userInfo" extra and shows both options with masked
 * values. Each option starts its verification screen, passing the phone as "extra_mobile" or the
 * email as "extra_email".
 */
package com.zendevan.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevan.AccountUtils;
import com.zendevan.BaseActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.model.User;

public class ModifyBindedEmailSelectWaysActivity extends BaseActivity {
    private TitleBarView titleBarView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_email_belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        // The User must be present, because it is used right away for the masked phone and email.
        // It is final so that the click listeners can read it.
        final User user = (User) getIntent().getSerializableExtra("userInfo");
        LinearLayout llSingle = (LinearLayout) findViewById(R.id.llSingleEmail);
        LinearLayout llBoth = (LinearLayout) findViewById(R.id.llBoth);
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setBtnRightVisibility(View.GONE);
        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarView.setTitle("选择验证方式");
        // Only the two-option layout is used here; the single-email block is always hidden.
        llSingle.setVisibility(View.GONE);
        llBoth.setVisibility(View.VISIBLE);
        RelativeLayout btnModifyBindedByPhone = (RelativeLayout) findViewById(R.id.btnModifyBindedByPhone);
        TextView tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvPhone.setText("手机  " + AccountUtils.mask(user.getPhone()));
        btnModifyBindedByPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyBindedEmailSelectWaysActivity.this, ModifyBindedEmailByPhoneActivity.class);
                // Matches the "extra_mobile" key that ModifyBindedEmailByPhoneActivity reads for
                // its masked phone display.
                intent.putExtra("extra_mobile", user.getPhone());
                startActivity(intent);
            }
        });
        RelativeLayout btnModifyBindedByEmail = (RelativeLayout) findViewById(R.id.btnModifyBindedByEmail);
        TextView tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvEmail.setText("邮箱  " + AccountUtils.mask(user.getEmail()));
        btnModifyBindedByEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyBindedEmailSelectWaysActivity.this, ModifyBindedEmailByEmailActivity.class);
                intent.putExtra("extra_email", user.getEmail());
                startActivity(intent);
            }
        });

    }
}
