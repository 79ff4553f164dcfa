/*
 * Lazily created singleton that keeps every added activity in a list until exit finishes each one
 * and empties the list.
 */
package telmevo.ext.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记下打开的页面，退出登录时一起关闭。
 */
public class MyApplication {

	private static MyApplication instance;
	private List<Activity> activities = new ArrayList<Activity>();

	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Clearing lets the same instance collect the activities of the next session.
		activities.clear();
	}
}
