/*
 * Base class for the SDK's fixed-width, non-cancellable dialog fragments. Subclasses supply a
 * layout id, bind their views in onViewInitialized and expose a positive and a negative button.
 * Once the view exists, onActivityCreated styles the window, gives subclasses a styling hook, and
 * wires both buttons through ClickLimitListener. Each click goes first to the external listener
 * and then to the inner one. A showing flag tracks the span from view creation to dismissal or
 * destruction. A saved-state marker makes a dialog that is rebuilt from saved state close itself
 * instead of reappearing.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galdetix.epermission.R;
import com.galdetix.epermission.config.DebugConfig;
import com.galdetix.permissionsdk.listener.ClickLimitListener;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.listener.OnLimitClickListener;
import com.galdetix.permissionsdk.ui.config.DialogUiConfig;

public abstract class AbstractPmsDialog extends DialogFragment {

    /**
     * Scene values passed to PmsSettingDialog.setScene to choose between its one-button and
     * two-button arrangements.
     */
    public static final int SCENE_LAUNCH = 0;
    public static final int SCENE_RUNTIME = 1;

    /**
     * 对话框按钮的外部点击回调
     */
    @Nullable
    private OnConfirmClickListener mConfirmClickListener;

    /**
     * 对话框按钮的内部点击回调
     */
    @Deprecated
    @Nullable
    public OnConfirmClickListener mInnerConfirmClickListener = null;

    /**
     * 默认的界面配置，用于补全未设置的项
     */
    @Deprecated
    @Nullable
    public DialogUiConfig mDefaultUiConfig = null;

    /**
     * Set in onViewCreated and cleared by dismiss, dismissAllowingStateLoss and onDestroy.
     */
    private boolean showing = false;

    public boolean isShowing() {
        return showing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(onCreateView(), container, false);
    }

    /**
     * Final, so the showing flag is always set before subclasses bind views through
     * onViewInitialized.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showing = true;
        onViewInitialized(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The marker exists only when onSaveInstanceState ran earlier, so only a recreated dialog
        // closes here. Its listeners and configs live in plain fields that the bundle does not
        // carry.
        if (null != savedInstanceState && savedInstanceState.getBoolean("isRestored")) {
            // Any exception from dismissing at this point is printed and swallowed.
            try {
                dismissAllowingStateLoss();
                DebugConfig.log("onViewStateRestored dismissAllowingStateLoss " + getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Every saved state is marked, so any later restore of this fragment dismisses it.
        outState.putBoolean("isRestored", true);
        super.onSaveInstanceState(outState);
        DebugConfig.log("onSaveInstanceState " + getClass().getSimpleName());
    }

    // 仅在标志置位后返回一次真实的 Dialog，其余时候返回 null
    @Override
    public Dialog getDialog() {
        // mGetDialogSource is private and set only in onActivityCreated. That one call gets the
        // real dialog, and every other call, including calls from subclasses, gets null.
        if (mGetDialogSource) {
            mGetDialogSource = false;
            return super.getDialog();
        }
        return null;
    }

    /**
     * These getters are read in onActivityCreated, after onViewInitialized has bound the views. A
     * null return means that button gets no click listener.
     */
    public abstract View getPositiveBtn();

    public abstract View getNegativeBtn();

    /**
     * One-shot flag that getDialog clears on read.
     */
    private boolean mGetDialogSource = false;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 让下面的 getDialog() 返回真实的 Dialog
        mGetDialogSource = true;

        // Styling order is base style, then the subclass hook, then the non-cancellable flags.
        // Because the flags come last, the hook cannot make the dialog cancellable.
        Dialog dialog = getDialog();
        if (null != dialog) {
            setDialogStyle(dialog);
            onChangeDialogStyle(dialog);
            setDialogCancelable(dialog);
        }

        View positive = getPositiveBtn();
        View negative = getNegativeBtn();
        if (positive != null) {
            // Both listeners are optional. They are read at click time, not when this handler is
            // attached.
            positive.setOnClickListener(new ClickLimitListener(new OnLimitClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConfirmClickListener != null) {
                        mConfirmClickListener.onPositiveClick(v);
                    }
                    if (mInnerConfirmClickListener != null) {
                        mInnerConfirmClickListener.onPositiveClick(v);
                    }
                }
            }));
        }

        if (negative != null) {
            negative.setOnClickListener(new ClickLimitListener(new OnLimitClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConfirmClickListener != null) {
                        mConfirmClickListener.onNegativeClick(v);
                    }
                    if (mInnerConfirmClickListener != null) {
                        mInnerConfirmClickListener.onNegativeClick(v);
                    }
                }
            }));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showing = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.showing = false;
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        this.showing = false;
    }

    /**
     * Clears the window background, so only the inflated layout draws its own shape over the
     * dimmed backdrop.
     */
    final void setDialogStyle(Dialog dialog) {
        if (null != dialog) {
            transparentDivider(dialog);
            Window dialogWindow = dialog.getWindow();
            if (null != dialogWindow) {
                // 背后一层遮罩的透明度
                dialogWindow.setDimAmount(0.5f);
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // 宽度取 pms_dialog_width，高度为 wrap_content
                dialogWindow.setLayout((int) getResources().getDimension(R.dimen.pms_dialog_width),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private void setDialogCancelable(Dialog dialog) {
        if (null != dialog) {
            dialog.setCancelable(false);// 点击外边和返回不可取消
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Looks up the platform title divider by name at runtime. When no such view is found nothing
     * changes, and any error is printed and ignored.
     */
    private void transparentDivider(Dialog dialog) {
        try {
            if (null != dialog && null != dialog.getContext()) {
                int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = dialog.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Layout resource inflated by the onCreateView overload above. It must be valid before the
     * view is created.
     */
    public abstract int onCreateView();

    public abstract void onViewInitialized(View view, Bundle savedInstanceState);

    /**
     * Empty hook that receives the real dialog after base styling and before cancellation is
     * disabled.
     */
    public void onChangeDialogStyle(Dialog dialog) {

    }

    /**
     * Replaces any previous listener, and null detaches it. It can be set after showing, because
     * the click handlers read the field at click time.
     */
    public void setOnConfirmClickListener(@Nullable OnConfirmClickListener listener) {
        mConfirmClickListener = listener;
    }

}
