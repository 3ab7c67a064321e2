/*
 * Shows why a certification was rejected. onCreate shows a loading view and asks PersonDataService
 * for the details, with UnPassResponseHandler handling the reply. showResult hides the loading
 * view and fills in the reason text when the result carries one. The re-certify, phone and
 * empty-view taps go to listener classes that each receive this activity. When an activity started
 * from here returns RESULT_OK, that result is passed on to the caller and this screen closes.
 */
package com.fennefen.module.person.personInfo.accountInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.module.person.model.PersonDataService;
import com.fennefen.module.person.model.UnPassCertificationBean;
import com.elrevan.R;

public class UnPassCertificationActivity extends BaseFragmentActivity {
    private TextView unpassInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unpass_certification);
        initViews();
        requestCertificationInfo();

    }

    /**
     * Must run before requestCertificationInfo, because showResult uses loadingView and would fail
     * if it were still null.
     */
    private void initViews() {
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.simpleTitleBar);
        titleBar.setTitle(getString(R.string.certification));
        findViewById(R.id.tv_again_certification).setOnClickListener(new ReCertifyClickListener(this));

        unpassInfoView = (TextView) findViewById(R.id.tv_unpass_info);
        findViewById(R.id.rl_phone).setOnClickListener(new PhoneClickListener(this));
        loadingView = (FrameLayout) findViewById(R.id.fl_loading);
        loadingView.setVisibility(View.VISIBLE);
        emptyView = (RelativeLayout) findViewById(R.id.emptyview);
        emptyView.setVisibility(View.GONE);
        emptyText = (TextView) findViewById(R.id.tv_emptyview);
        emptyView.setOnClickListener(new EmptyViewClickListener(this));
    }

    UnPassCertificationBean certificationResult;
    FrameLayout loadingView;
    RelativeLayout emptyView;
    TextView emptyText;

    final void requestCertificationInfo() {
        PersonDataService.unpassCertification(AllianceApplication.appContext, new UnPassResponseHandler(this, UnPassCertificationBean.class));
    }

    final void showResult() {
        loadingView.setVisibility(View.GONE);
        // A missing result or data only hides the loading view and keeps the layout's default
        // text.
        if (certificationResult == null || certificationResult.data == null) {
            return;
        }
        if (certificationResult.data.check_beizhu != null) {
            unpassInfoView.setText(certificationResult.data.check_beizhu);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing RESULT_OK up and finishing lets the screen that opened this one see that
        // certification was redone.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
