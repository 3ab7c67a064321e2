package com.fennefen.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens (BaseFragmentActivity adds and removes itself), so they can be closed together.
 */
public class ActivityStack {

	private static final ActivityStack instance = new ActivityStack();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		return instance;
	}

	public synchronized void add(Activity activity) {
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public synchronized void remove(Activity activity) {
		activities.remove(activity);
	}

	public synchronized int size() {
		return activities.size();
	}

	/** Finishes every open screen. */
	public void finishAll() {
		finishAllExcept((Activity) null);
	}

	public void finishAllActivities() {
		finishAll();
	}

	public void clearAll() {
		finishAll();
	}

	/** Finishes every open screen except those of the given class (null: all of them). */
	public void finishAllExcept(Class<?> keep) {
		for (Activity activity : snapshot()) {
			if (keep == null || !keep.isInstance(activity)) {
				finish(activity);
			}
		}
	}

	/** Finishes every open screen except the given one (null: all of them). */
	public void finishAllExcept(Activity keep) {
		for (Activity activity : snapshot()) {
			if (activity != keep) {
				finish(activity);
			}
		}
	}

	/** Finishes the open screens of the given class. */
	public void finishActivity(Class<?> cls) {
		for (Activity activity : snapshot()) {
			if (cls != null && cls.isInstance(activity)) {
				finish(activity);
			}
		}
	}

	private synchronized List<Activity> snapshot() {
		return new ArrayList<Activity>(activities);
	}

	private void finish(Activity activity) {
		remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
