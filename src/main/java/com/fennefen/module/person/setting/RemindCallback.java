package com.fennefen.module.person.setting;

import android.view.View;

import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.setting.bean.MessageRemindBean;

/**
 * Reminder switches loaded: applied to the check boxes; a failed request shows the retry view.
 */
public class RemindCallback extends HttpCallback<MessageRemindBean> {

    private final RemindSettingActivity activity;

    public RemindCallback(RemindSettingActivity activity, Class<MessageRemindBean> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(MessageRemindBean data) {
        activity.loadingLayout.setVisibility(View.GONE);
        if (data == null) {
            activity.emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        activity.applyRemindData(data);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.emptyLayout.setVisibility(View.VISIBLE);
    }
}
