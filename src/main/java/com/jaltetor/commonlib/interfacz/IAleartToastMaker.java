/*
 * Host-supplied toast UI: a layout id, a hook that receives the view, and its title view.
 */
package com.jaltetor.commonlib.interfacz;

import android.view.View;
import android.widget.TextView;

/**
 * 自定义提示 toast 的界面
 */
public interface IAleartToastMaker {

    int getContentViewId();

    void bindContentView(View contentView);

    TextView getTitleView();
}
