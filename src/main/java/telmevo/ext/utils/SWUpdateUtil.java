/*
 * Decides whether the version in the saved login info is newer than the installed one, and offers
 * the download once per process. isCommit blocks repeat checks until the process restarts.
 * oldDayVersionName is filled by isUpdate and reused in the dialog text.
 */
package telmevo.ext.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import telmevo.run.bean.AppInfo;
import telmevo.run.bean.TVCodeBean;

/**
 * 版本更新：比较服务器版本与已安装的版本名。
 */
public class SWUpdateUtil {

	/** 本次运行已经检查过版本 */
	public static boolean isCommit = false;
	/** 已安装的版本名 */
	public static String oldDayVersionName = "";

	/**
	 * 服务器版本比已安装的新时返回 true，按点分的数字逐段比较。
	 */
	public static boolean isUpdate(Context context, AppInfo appInfo) {
		try {
			oldDayVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (appInfo == null || AppUtil.isStrNull(appInfo.getAppName())) {
			return false;
		}
		String[] news = appInfo.getAppName().split("\\.");
		String[] olds = oldDayVersionName.split("\\.");
		// Missing segments count as 0 and the first differing segment decides: 1.2.10 against
		// 1.2.9 gives true, and 1.2 against 1.2.0 gives false.
		for (int i = 0; i < Math.max(news.length, olds.length); i++) {
			int n = i < news.length ? Integer.parseInt(news[i].trim()) : 0;
			int o = i < olds.length ? Integer.parseInt(olds[i].trim()) : 0;
			if (n != o) {
				return n > o;
			}
		}
		return false;
	}

	/**
	 * 每次运行只检查一次：登录信息里的版本较新时弹框，点更新打开下载地址。
	 */
	public static void checkVersion(final Activity activity) {
		if (isCommit) {
			return;
		}
		// The flag is set before the lookup, so a run that finds no update or no version info is
		// still not checked again.
		isCommit = true;
		TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(activity);
		// getLoginInfo never returns null, but a null AppInfo here is treated by isUpdate as no
		// update.
		final AppInfo appInfo = tvCodeBean.getAppVersion();
		if (!isUpdate(activity, appInfo)) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("发现新版本")
				.setMessage("新版本 " + appInfo.getAppName() + "，当前版本 " + oldDayVersionName + "，是否更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.getAppUrl())));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
