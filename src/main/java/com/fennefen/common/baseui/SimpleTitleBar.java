/*
 * Title bar whose child views come from XML. Once inflation finishes, the back area gets a default
 * click handler. The public methods look up the title text, right button, right navigation area
 * and back area by id on every call, and change their text, visibility, enabled state or click
 * handling. The layout must therefore contain those ids, or each method fails on a null view.
 */
package com.fennefen.common.baseui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.utils.ActivityStack;
import com.fennefen.common.utils.CommonUtils;
import com.elrevan.R;
import com.zendevan.UserCenterSDK;

public class SimpleTitleBar extends RelativeLayout {

    public SimpleTitleBar(Context context) {
        this(context,null);
    }

    public SimpleTitleBar(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleTitleBar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Installs the default back handler. setBackAction and setBackActionAlt later replace it,
     * because a view keeps only one click listener.
     */
    private void bindBackClick() {
        View layout = findViewById(R.id.rl_go_back);
        layout.setOnClickListener(new BackClickListener(this));
    }


    public void hideBackButton() {
        View layout = findViewById(R.id.rl_go_back);
        layout.setVisibility(View.GONE);
    }

    /**
     * Clears stored login data, opens the login screen through the user-center SDK with the
     * application context, then finishes every activity in the activity stack.
     */
    public void goToLogin(Context context) {
        CommonUtils.clearLoginInfo();
        UserCenterSDK.getInstance().toLMLoginActivity(AllianceApplication.appContext);
        ActivityStack.getInstance().finishAllActivities();
    }

    /**
     * A null or empty text keeps the current label, but the button is still made visible.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showRightButton(String text) {
        Button button = (Button) findViewById(R.id.right_btn);
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }
        button.setVisibility(View.VISIBLE);
    }

    public void setBackAction(boolean shouldStartData, int backAction, final Context context) {
        View relativeLayout = findViewById(R.id.rl_go_back);
        relativeLayout.setOnClickListener(new BackNavigateListener(this, backAction, shouldStartData, context));
    }

    public void disableRightButton() {
        Button button = (Button) findViewById(R.id.right_btn);
        button.setEnabled(false);
    }

    public void setBackActionAlt(boolean shouldStartData, int backAction, final Context context) {
        View relativeLayout = findViewById(R.id.rl_go_back);
        relativeLayout.setOnClickListener(new BackNavigateAltListener(this, backAction, shouldStartData, context));
    }

    public void enableRightButton() {
        Button button = (Button) findViewById(R.id.right_btn);
        button.setEnabled(true);
    }

    /**
     * Children exist only after inflation completes, so the back handler cannot be bound in the
     * constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindBackClick();
    }

    /**
     * Also makes the right button visible, so callers need no separate show call.
     */
    public void setRightBtnClickListener(OnClickListener listener) {
        Button rightButton = (Button) findViewById(R.id.right_btn);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(listener);
    }

    public void setRightBtnText(String text) {
        Button rightButton = (Button) findViewById(R.id.right_btn);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(text);
    }

    /**
     * Shows the whole right navigation area and gives it the handler; this area is separate from
     * the right button.
     */
    public void setRightNavigationClickListener(OnClickListener listener) {
        RelativeLayout rightBtnLay = (RelativeLayout) findViewById(R.id.right_navigation);
        rightBtnLay.setVisibility(View.VISIBLE);
        rightBtnLay.setOnClickListener(listener);
    }

    public void setTitle(String text) {
        TextView tv = (TextView) findViewById(R.id.tv_set_nickname);
        tv.setText(text);
    }
}
