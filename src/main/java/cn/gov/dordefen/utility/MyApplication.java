/*
 * Holds one lazily created registry: activities register through addActivity, and exit finishes
 * each registered one and empties the list. It also keeps a static update flag and a
 * running-service check.
 */
package cn.gov.dordefen.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/**
 * 保存打开的Activity，退出时统一关闭
 */
public class MyApplication {

	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	// 是否正在更新：1表示更新中
	public static int update = 0;

	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭所有登记的Activity
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	// 判断服务是否在运行，serviceName的最后一段为服务的类名
	public static boolean isServiceWork(String serviceName, Context context) {
		// The suffix keeps its dot, so "a.b.Foo" matches any running service whose class name ends
		// in ".Foo"; at most 100 running services are checked.
		String className = serviceName.substring(serviceName.lastIndexOf('.'));
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(100)) {
			if (info.service.getClassName().endsWith(className)) {
				return true;
			}
		}
		return false;
	}
}
