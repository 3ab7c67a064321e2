package com.galdetix.permissionsdk.core;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Viewless fragment that asks the system for runtime permissions on behalf of its activity and hands the answer
 * back to the one who asked.
 */
public class PermissionFragment extends Fragment {

    public static final String TAG = "com.galdetix.permissionsdk.PermissionFragment";

    public interface OnResultListener {
        void onResult(String[] permissions, int[] grantResults);
    }

    private final SparseArray<OnResultListener> pending = new SparseArray<>();
    private int nextRequestCode = 1;

    public static PermissionFragment get(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // Kept across a turn of the screen, so an answer still finds the one who asked.
            fragment.setRetainInstance(true);
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    public void request(String[] permissions, OnResultListener listener) {
        // Fragment request codes have 16 bits.
        int requestCode = nextRequestCode++ & 0xffff;
        pending.put(requestCode, listener);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnResultListener listener = pending.get(requestCode);
        pending.remove(requestCode);
        if (listener != null) {
            listener.onResult(permissions, grantResults);
        }
    }
}
