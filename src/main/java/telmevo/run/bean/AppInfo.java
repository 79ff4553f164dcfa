/*
 * A plain serializable pair of strings with matching accessors, carried inside TVCodeBean as its
 * appVersion field so that it travels with the login info.
 */
package telmevo.run.bean;

import java.io.Serializable;

/**
 * 服务器上的最新版本：appName 是版本名，appUrl 是下载地址。
 */
public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appName;
	private String appUrl;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

}
