/*
 * Hosts one fragment chosen at launch time: start packs the fragment class and its argument bundle
 * into the launch extras, initParams reads them back into the two public fields, and initFragment
 * instantiates that class and adds it to the container view. When reading the extras or creating
 * the fragment fails, the error is printed and the screen stays empty instead of crashing.
 */
package com.galdetix.env.framework;

import envsdk.internal.core.base.ActivityLauncher;
import envsdk.internal.core.base.BaseActivity;
import envsdk.internal.core.base.BaseFragment;
import envsdk.internal.core.base.BundleBuilder;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galdetix.env.R;

/**
 * Activity hosting a single Fragment, placed into {@link R.id#activity_container}
 */
public class FragmentContainerActivity extends BaseActivity {

    /**
     * Extra keys shared by start and initParams; the class is stored as a Serializable and the
     * extras as a nested Bundle.
     */
    public static final String PARAM_FRAGMENT_CLASS = "param_fragment_class";
    public static final String PARAM_FRAGMENT_EXTRAS = "param_fragment_extras";

    public Class<? extends BaseFragment> fragmentClass;
    public Bundle fragmentExtras;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    public static void start(Context context, Class<? extends BaseFragment> fragmentClass, Bundle bundle) {
        FragmentContainerActivity.start(context, fragmentClass, false, bundle);
    }

    public static void start(Context context, Class<? extends BaseFragment> fragmentClass, boolean addFlagNewTask, Bundle bundle) {
        ActivityLauncher.launch(context, FragmentContainerActivity.class, addFlagNewTask, BundleBuilder.create().putSerializable(PARAM_FRAGMENT_CLASS, fragmentClass)
                .putBundle(PARAM_FRAGMENT_EXTRAS, bundle));
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        try {
            // Unchecked cast: any serialized Class is accepted here, and a class that is not a
            // BaseFragment only fails later, at the cast in createFragment.
            fragmentClass = (Class<? extends BaseFragment>) bundle.getSerializable(PARAM_FRAGMENT_CLASS);
            fragmentExtras = bundle.getBundle(PARAM_FRAGMENT_EXTRAS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initFragment() {
        BaseFragment fragment = createFragment();
        if (fragment != null) {
            addFragment(fragment, R.id.activity_container);
        }
    }

    private BaseFragment createFragment() {
        try {
            // Fragment.instantiate creates the class reflectively, so it needs a public
            // no-argument constructor, and it sets fragmentExtras as its arguments; a null
            // fragmentClass throws here and is caught below.
            BaseFragment instantiate = (BaseFragment) Fragment.instantiate(this, fragmentClass.getName(), fragmentExtras);
            return instantiate;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
