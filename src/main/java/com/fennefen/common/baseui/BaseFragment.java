/*
 * Base fragment whose view comes from createContentView and which calls initData once the host
 * activity exists, caching that activity in a public field.
 */
package com.fennefen.common.baseui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类
 */
@TargetApi(11)
abstract public class BaseFragment extends Fragment {

    public Activity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs only when the fragment is attached to a non-null activity, so subclasses
        // can rely on activity being set there.
        if (isAdded() && getActivity() != null) {
            activity = getActivity();
            initData();
        }
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createContentView();
	}

	public abstract View createContentView();
}
