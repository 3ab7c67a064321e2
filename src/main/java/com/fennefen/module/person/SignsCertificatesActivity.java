/*
 * Shows two web pages, "signs" and "certificates", under a pair of radio-button tabs. The URLs
 * come from intent extras. Every tab switch builds a new WebViewFragment, replaces the container
 * with it and loads the tab's URL if it is non-empty. The screen opens on the signs page. It uses
 * the framework FragmentManager rather than the support one.
 */
package com.fennefen.module.person;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.module.common.WebViewFragment;
import com.elrevan.R;

public class SignsCertificatesActivity extends BaseFragmentActivity implements OnCheckedChangeListener {

    private RadioButton leftRadio;
    private RadioButton rightRadio;

    private String signsUrl;
    private String certificatesUrl;

    private WebViewFragment webViewFragment;

    private void initViews() {
      // If the extras are missing, both URLs stay null and switchModule shows a blank fragment
      // without loading anything.
      if (getIntent() !=null) {

          signsUrl = getIntent().getStringExtra("signs_url");
          certificatesUrl = getIntent().getStringExtra("certificates_url");
      }
        leftRadio = (RadioButton) findViewById(R.id.rb_left);
        leftRadio.setText(getString(R.string.my_signs));
        leftRadio.setOnCheckedChangeListener(this);

        rightRadio = (RadioButton) findViewById(R.id.rb_right);
        rightRadio.setText(getString(R.string.my_certificates));
        rightRadio.setOnCheckedChangeListener(this);

        // The signs page loads at start-up before either radio button is touched.
        switchModule(signsUrl);

        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener2(this));
    }

    private void loadUrlInFragment(String url) {
        webViewFragment.setUrl(url);
        webViewFragment.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button that became checked picks the tab; the other one's uncheck is ignored.
        if (!isChecked) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.rb_left:
                // Unchecking the other button calls back with false, which returns early.
                // Re-checking this button does not change its state, so the handler is not
                // re-entered.
                rightRadio.setChecked(false);
                leftRadio.setChecked(true);
                switchModule(signsUrl);
                break;

            case R.id.rb_right:
                leftRadio.setChecked(false);
                rightRadio.setChecked(true);
                switchModule(certificatesUrl);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_signs_certificates);
        initViews();
    }

    public void switchModule(String url) {
        // A new fragment is made for every switch, so no page state carries over between tabs.
        // commitAllowingStateLoss lets the swap go through even after the activity state is saved.
        webViewFragment = new WebViewFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.rl_module, webViewFragment);
        ft.commitAllowingStateLoss();

        if (!TextUtils.isEmpty(url)) {
            loadUrlInFragment(url);
        }
    }

}
