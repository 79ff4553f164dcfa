// Stand-in for the ShareSDK sharing service (not served by any registry here): a plain stand-in, not a rebuild.
package cn.sharesdk.framework;

import android.content.Context;

/** Keeps the application context the platforms look the WeChat client up through. */
public class ShareSDK {

	static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static void stopSDK(Context ctx) {
		context = null;
	}

	public static Platform getPlatform(String name) {
		return new Platform();
	}
}
