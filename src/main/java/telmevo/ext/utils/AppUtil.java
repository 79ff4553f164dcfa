/*
 * Static helpers shared across the app: blank-string checks, a network check that also shows a
 * warning tip, server URL building, device fields for UserBean, fastjson parsing, and bitmap
 * scaling, sampling and JPEG saving. getStringId returns the full server string for API calls,
 * while getSplitServerIP keeps only its scheme and host for file paths.
 */
package telmevo.ext.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;

import telmevo.ext.tools.AlertTools;
import telmevo.net.sound.tae.R;
import telmevo.run.bean.UserBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具方法
 */
public class AppUtil {

	public static boolean isStrNull(String str) {
		// Whitespace-only text counts as empty, so "  " gives true.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 没有网络时提示 net_http_not 并返回 false。
	 */
	public static boolean isNetWork(Context context) {
		if (NetUtil.hasNetwork(context)) {
			return true;
		}
		AlertTools.showTips(context, R.drawable.tips_warning, R.string.net_http_not);
		return false;
	}

	/**
	 * 服务器接口地址（以 /api 结尾）。
	 */
	public static String getStringId(Context context) {
		return context.getString(R.string.telmevo_server_url);
	}

	public static void getInfo(Context context) {
		// Fills the static UserBean fields that the login request reads, so call it before
		// building that request.
		UserBean.MODEL = Build.MODEL;
		UserBean.VERSION_RELEASE = Build.VERSION.RELEASE;
		UserBean.DEVICEID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static Object getJSONBean(String json, Class<?> clazz) {
		return JSON.parseObject(json, clazz);
	}

	/**
	 * 服务器返回的相对路径前加上服务器地址（协议、主机、端口）；完整地址和空路径原样返回。
	 */
	public static String getSplitServerIP(Context context, String path) {
		if (isStrNull(path) || path.startsWith("http")) {
			return path;
		}
		try {
			URL url = new URL(getStringId(context));
			return url.getProtocol() + "://" + url.getAuthority() + (path.startsWith("/") ? "" : "/") + path;
		} catch (IOException e) {
			return path;
		}
	}

	public static String getSplitUser(String url, String userId) {
		return url.replace("{userId}", userId);
	}

	public static String getEditValue(EditText editText) {
		return editText.getText().toString().trim();
	}

	/**
	 * 屏幕宽高（像素）。
	 */
	public static int[] getRect(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int px2dip(Context context, float pxValue) {
		// Adding 0.5 before the cast rounds to nearest for positive values: 100 px at density 3 is
		// 33.3, plus 0.5 is 33.8, which gives 33.
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 秒数转成 mm:ss，如 75 得 01:15。
	 */
	public static String intToTime(int second) {
		// Minutes are not wrapped into hours: 3661 gives 61:01.
		return String.format(Locale.US, "%02d:%02d", second / 60, second % 60);
	}

	public static String getPoetryTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 按宽度等比缩放。
	 */
	public static Bitmap ResizeBitmap(Bitmap bitmap, int newWidth) {
		float scale = (float) newWidth / bitmap.getWidth();
		// The height is truncated: 1000 by 601 scaled to width 500 gives scale 0.5 and height 300.
		return Bitmap.createScaledBitmap(bitmap, newWidth, (int) (bitmap.getHeight() * scale), true);
	}

	public static void compressBmpToFile(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按 480x800 取样解码，避免大图占满内存。
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds, this pass only fills outWidth and outHeight and allocates no
		// pixels.
		BitmapFactory.decodeFile(filePath, options);
		int sampleSize = 1;
		// The sample doubles only while both halved sides stay at least 480 by 800. 1920x3200 goes
		// 1, 2, 4 and decodes at 480x800, while 4000x1000 stays at 1 because 500 is under 800.
		while (options.outWidth / (sampleSize * 2) >= 480 && options.outHeight / (sampleSize * 2) >= 800) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
