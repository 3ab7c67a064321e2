/*
 * Inflates a three-part title bar into this RelativeLayout and colors it once, at construction,
 * from the builder held by the UserCenterSDK singleton. Callers then set the title and right-hand
 * text, show or hide the right button, and attach click handling through the returned button
 * views.
 */
package com.zendevan;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 用户中心页面的标题栏：左边返回，中间标题，右边一个文字按钮；颜色取自 UserCenterSDK.Builder。
 */
public class TitleBarView extends RelativeLayout {

    private TextView btnLeft;
    private TextView title;
    private TextView btnRight;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with this view as its parent, so the findViewById calls below
        // search its children.
        LayoutInflater.from(context).inflate(R.layout.title_bar_belongto_uc2345, this);
        btnLeft = (TextView) findViewById(R.id.title_btn_left);
        title = (TextView) findViewById(R.id.title_text);
        btnRight = (TextView) findViewById(R.id.title_btn_rihgt);

        // Colors are read only here, so a builder passed to setBuilder after this bar is built
        // does not recolor it.
        UserCenterSDK.Builder builder = UserCenterSDK.getInstance().getBuilder();
        setBackgroundColor(builder.titleBarBgColor);
        title.setTextColor(builder.titleBarTextColorNormal);
        // A state list uses the first entry that matches, and the empty set matches every state,
        // so it must come after the pressed entry or the pressed color would never show.
        ColorStateList buttonColors = new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{builder.titleBarTextColorPressed, builder.titleBarTextColorNormal});
        btnLeft.setTextColor(buttonColors);
        btnRight.setTextColor(buttonColors);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setBtnRightText(String text) {
        btnRight.setText(text);
    }

    public void setBtnRightVisibility(int visibility) {
        btnRight.setVisibility(visibility);
    }

    public View getBtnLeft() {
        return btnLeft;
    }

    public View getBtnRight() {
        return btnRight;
    }
}
