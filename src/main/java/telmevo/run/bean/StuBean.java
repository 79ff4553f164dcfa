/*
 * A serializable record used both for a student and for a class notice. AdpMsgToast shows a notice
 * row from content, name and createTime, formatting createTime through AppUtil.getPoetryTime.
 */
package telmevo.run.bean;

import java.io.Serializable;

/**
 * 学生；班级公告也用它：content 是公告内容，name 是发布人，createTime 是发布时间。
 */
public class StuBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized rows readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String name;
	private String avatar;
	private String schoolName;
	private String className;
	private String content;
	/**
	 * A primitive long, so a row without a time reads 0 and is still passed to the formatter.
	 */
	private long createTime;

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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
