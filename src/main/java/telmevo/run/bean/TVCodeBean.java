/*
 * The serializable login record of the teacher. UserInfoAd reads its name, schoolName and userId.
 * Next to the account fields it carries per-work flags and the server's newest version as a nested
 * AppInfo. AppInfo is Serializable too, which the whole object needs in order to serialize.
 */
package telmevo.run.bean;

import java.io.Serializable;

/**
 * 登录信息（老师），也承载作品的点赞、推荐状态。
 */
public class TVCodeBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps a stored login readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String name;
	private String schoolId;
	private String schoolName;
	private String className;
	private String avatar;
	private String deviceNo;
	/** 登录时输入的密码，自动登录时再发送 */
	private String password;
	/**
	 * isAuto is an int, while isThumbs and isRecommend are strings, so each must be tested in its
	 * own type.
	 */
	private int isAuto;
	private String isThumbs;
	private String isRecommend;
	/**
	 * Reads 0 when unset.
	 */
	private int recommendNum;
	/**
	 * Null until the server sends version data, so readers must check it before use.
	 */
	private AppInfo appVersion;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getIsAuto() {
		return isAuto;
	}

	public void setIsAuto(int isAuto) {
		this.isAuto = isAuto;
	}

	public String getIsThumbs() {
		return isThumbs;
	}

	public void setIsThumbs(String isThumbs) {
		this.isThumbs = isThumbs;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	public int getRecommendNum() {
		return recommendNum;
	}

	public void setRecommendNum(int recommendNum) {
		this.recommendNum = recommendNum;
	}

	public AppInfo getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(AppInfo appVersion) {
		this.appVersion = appVersion;
	}

}
