package envsdk.internal.core.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base screen of the env SDK: sets the layout, reads the intent extras, then adds its fragment
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initParams(getIntent().getExtras());
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    public abstract int getLayoutId();

    /**
     * Reads the extras the activity was started with; they may be null.
     */
    public void initParams(Bundle bundle) {
    }

    public void initFragment() {
    }

    public void addFragment(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
