// Stand-in for the social sign-in SDK (not served): listener that receives the outcome of a login.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
