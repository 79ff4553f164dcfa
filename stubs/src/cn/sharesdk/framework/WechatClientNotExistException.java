// Stand-in for the ShareSDK sharing service (not served by any registry here): a plain stand-in, not a rebuild.
package cn.sharesdk.framework;

/** Reported by Platform.share when no WeChat client is installed on the device. */
public class WechatClientNotExistException extends Exception {
}
