// Stand-in for the ShareSDK sharing service (not served by any registry here): a plain stand-in, not a rebuild.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Told how Platform.share ended. */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
