package com.fennefen.module.home;

import android.widget.RadioGroup;

import com.fennefen.common.AppConfig;
import com.elrevan.R;

/**
 * Switches between the phone site (rb_phone) and the PC site (rb_pc). Checking the button of the
 * site already shown, as handleChoice does, changes nothing.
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
            fragment.updateLoginState(shouji);
        }
    }
}
