/*
 * First step of changing the bound phone: it shows the masked phone from the "phone" extra and
 * offers one button. That button opens ModifyBindedPhoneStep2Activity with the same number under
 * the same key.
 */
package com.zendevan.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendevan.AccountUtils;
import com.zendevan.BaseActivity;
import com.zendevan.CookieHelper;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;

public class ModifyBindedPhoneActivity extends BaseActivity {

    String cookie;
    private TextView tvPhone;
    private Button btChange;
    String phone;
    private TitleBarView titleBarView;


    private void initView() {
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvPhone.setText("已绑定手机：" + AccountUtils.mask(phone));
        btChange = (Button) findViewById(R.id.btnChange);
        btChange.setText("更改手机号");
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("手机号");
        titleBarView.setBtnRightVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_phone_step1_belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        cookie = CookieHelper.get(getApplication(), "Cookie");
        // Must be read before initView, which puts the masked form into tvPhone.
        phone = getIntent().getStringExtra("phone");
        initView();
        // Listeners are attached only now because titleBarView and btChange are assigned inside
        // initView.
        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The change button takes the SDK's normal and pressed colours instead of a layout
        // background.
        btChange.setBackgroundDrawable(createStateListDrawable(
                UserCenterSDK.getInstance().getBtnBgColorNormal(),
                UserCenterSDK.getInstance().getBtnBgColorPressed()));
        btChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyBindedPhoneActivity.this, ModifyBindedPhoneStep2Activity.class);
                // This activity is not finished, so back from step 2 returns to this screen.
                intent.putExtra("phone", phone);
                startActivity(intent);
            }
        });
    }
}
