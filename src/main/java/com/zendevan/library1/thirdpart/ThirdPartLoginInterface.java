/*
 * Implementations are used in order: login starts authorization, the host page forwards
 * onActivityResult to handleActivityResult, and removeCallBack stops results once that page
 * closes.
 */
package com.zendevan.library1.thirdpart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 第三方（QQ、微信）登录：login 发起授权，结果交给构造时传入的 IThirdPartCallback。
 */
public interface ThirdPartLoginInterface {

    void login(Activity activity);

    void logout(Context context);

    /** 不再回调（页面关闭时） */
    void removeCallBack();

    /** 发起页面的 onActivityResult 要交给这里（QQ 授权的结果由此返回） */
    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
