/*
 * Lazily creates one shared toast helper. When the upgrade config supplies an IAleartToastMaker,
 * the helper inflates that maker's layout once and reuses a single custom Toast, writing each
 * message into the maker's title view. Without a config, a maker or a title view, each message
 * falls back to a plain system toast. The custom view is built only in the constructor, so a maker
 * configured after the first getInstance call is never picked up.
 */
package com.jaltetor.upgradecore.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltetor.commonlib.interfacz.IAleartToastMaker;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.upgradecore.manager.UpgradeManager;

/**
 * @Description :优化toast展示
 */
public class Upgrade2345Toast {

    /**
     * toast的实体类
     */
    private Toast toast = null;

    private static Upgrade2345Toast instance;

    private Upgrade2345Toast() {
        if (UpgradeManager.getUpgradeConfig() != null) {
            IAleartToastMaker aleartToastMaker = UpgradeManager.getUpgradeConfig().getAlertToastMaker();
            if (aleartToastMaker != null) {
                Context context = CommonUtil.getContext();
                //通过LayoutInflater获取View对象
                View contentView = LayoutInflater.from(context).inflate(aleartToastMaker.getContentViewId(), null);
                // The title view is read only after the maker has been given the inflated view.
                aleartToastMaker.bindContentView(contentView);
                titleView = aleartToastMaker.getTitleView();

                toast = new Toast(context);
                //设置toast的位置
                toast.setGravity(Gravity.CENTER, 0, 70);
                //设置toast要显示的视图
                toast.setView(contentView);
            }
        }
    }

    public static Upgrade2345Toast getInstance() {
        if (instance == null) {
            // The lock is taken only while no instance exists. The second check stops a thread
            // that passed the first check from building another instance.
            synchronized (Upgrade2345Toast.class) {
                if (instance == null) {
                    instance = new Upgrade2345Toast();
                }
            }
        }
        return instance;
    }

    //toast内容视图的一些组件（可扩展）
    private TextView titleView;

    public void showShort(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showLong(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }


    private void showToast(String message, int length) {
        if (toast != null && titleView != null) {
            titleView.setText(message);
            // Duration is set on each call because one Toast serves both showShort and showLong.
            toast.setDuration(length);
            toast.show();
            return;
        }
        // Without a custom toast, every call makes a new system toast with CommonUtil.getContext(),
        // so no activity needs to be alive.
        Toast.makeText(CommonUtil.getContext(),message,length).show();
    }

}
