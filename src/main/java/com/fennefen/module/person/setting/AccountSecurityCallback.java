package com.fennefen.module.person.setting;

import android.view.View;

import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.AccountSecurityData;

/**
 * Account and security data: the answer's status is the login-password status ("300" while
 * none is set) and is kept for the screens that check it; the phone and real-name state fill the
 * rows. No data shows the retry view.
 */
public class AccountSecurityCallback extends HttpCallback<AccountSecurityData> {

    private final AccountAndSecurityActivity activity;

    public AccountSecurityCallback(AccountAndSecurityActivity activity, Class<AccountSecurityData> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(AccountSecurityData data) {
        activity.loadingLayout.setVisibility(View.GONE);
        if (data == null || data.data == null) {
            activity.emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (data.status != null) {
            AppConfig.getInstance(AllianceApplication.appContext).setPasswordStatus(data.status);
        }
        activity.emptyLayout.setVisibility(View.GONE);
        activity.accountSecurity = data.data;
        activity.updateBindPhone(data.data.phone);
        activity.updateAuthStatus(data.data.realnameAuthState);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.emptyLayout.setVisibility(View.VISIBLE);
    }
}
