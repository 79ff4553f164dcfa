// Stand-in for the ShareSDK sharing service (not served by any registry here): a plain stand-in, not a rebuild.
package cn.sharesdk.framework;

import android.content.pm.PackageManager;

import java.util.HashMap;

/**
 * A share target. share() fails with WechatClientNotExistException when the WeChat client
 * (com.tencent.mm) is not installed, else completes with the share's fields.
 */
public class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams sp) {
		try {
			ShareSDK.context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onError(this, ACTION_SHARE, new WechatClientNotExistException());
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("title", sp.title);
		res.put("url", sp.url);
		res.put("imageUrl", sp.imageUrl);
		res.put("shareType", sp.shareType);
		listener.onComplete(this, ACTION_SHARE, res);
	}

	public static class ShareParams {

		private String imageUrl;
		private String url;
		private String title;
		private int shareType;

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
