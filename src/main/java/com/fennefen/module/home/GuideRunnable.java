/*
 * Shows the home tab's first-run guide once the fragment has its views. It is one guide page with
 * two tips, placed below the site switch and below the score detail area, and a tap closes it;
 * afterwards the guide is recorded as shown.
 */
package com.fennefen.module.home;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.common.utils.GuideHelper;
import com.elrevan.R;

/**
 * First-run guide of the home tab: points at the site switch and the score details, and is
 * marked as shown so it never comes again. A tap closes it.
 */
public class GuideRunnable implements Runnable {

    private final HomeFragment fragment;

    public GuideRunnable(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Activity activity = fragment.activity;
        // Returns quietly when the activity is gone or the switch view does not exist yet, without
        // marking the guide as shown.
        if (activity == null || activity.isFinishing() || fragment.switchModeGroup == null) {
            return;
        }
        final GuideHelper guideHelper = new GuideHelper(activity);
        // Points at the second detail layout when that one is visible, otherwise at the regular
        // one.
        View detail = fragment.kaDetailLayout != null && fragment.kaDetailLayout.getVisibility() == View.VISIBLE
                ? fragment.kaDetailLayout : fragment.detailLayout;
        guideHelper.addPage(false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideHelper.dismiss();
            }
        }, new GuideHelper.GuideItem(createTip(activity, R.string.home_guide_switch),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, fragment.switchModeGroup),
                new GuideHelper.GuideItem(createTip(activity, R.string.home_guide_detail),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, detail));
        guideHelper.show(false);
        BoxBindUtils.setHomeGuideShown(true);
    }

    private TextView createTip(Activity activity, int textId) {
        TextView tip = new TextView(activity);
        tip.setText(textId);
        tip.setTextColor(Color.WHITE);
        // Size 16 is in sp and padding 20 is in pixels, as these setters take them.
        tip.setTextSize(16);
        tip.setPadding(20, 20, 20, 20);
        return tip;
    }
}
