package com.fennefen.module.home;

import android.widget.RadioGroup;

import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.common.utils.SharedPreferenceKey;
import com.elrevan.R;

/**
 * Switches between the phone site (rb_phone) and the PC site (rb_pc), and remembers for the user
 * that the site was picked by hand (the home request's channel). Checking the button of the site
 * already shown, as handleChoice does, changes nothing.
 */
public class RadioSwitchListener implements RadioGroup.OnCheckedChangeListener {

    private final HomeFragment fragment;

    public RadioSwitchListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean shouji = checkedId == R.id.rb_phone;
        if (shouji != AppConfig.isShoujiSite) {
            BoxBindUtils.putInt(AppConfig.getInstance(AllianceApplication.appContext).getUserId()
                    + SharedPreferenceKey.USER_SELECT_MODE, 1);
            fragment.switchSite(shouji);
        }
    }
}
