/*
 * A serializable record of one work, reused by rows of different shapes. Fields a row does not
 * carry stay null, or 0 for the numbers. The two PoetryInfo fields nest whole records, so a
 * recommend row is read through getUserPoetry() for the work and getTeacherInfo() for its
 * recommender. Every member is a plain accessor, with no checks or derived values.
 */
package telmevo.run.bean;

import java.io.Serializable;

/**
 * 一条朗读作品。推荐列表的行把作品放在 userPoetry，推荐老师放在 teacherInfo；积分排行的行用 name、schoolName、className、avatar、userId 描述学生。
 */
public class PoetryInfo implements Serializable {

	/**
	 * The whole object goes into intents as a serializable extra; ClassPageTest reads it back from
	 * the player's "poetryNoteBean" extra. Nested fields serialize too, which works because they
	 * are this same class.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String author;
	private String dynasty;
	private String pic;
	private String info;
	/**
	 * A long holding a time value. It reads 0 when the server sends none.
	 */
	private long chantTime;
	/**
	 * The counters, score and duration are ints, so a missing value shows as 0, not null.
	 */
	private int thumbsUpTimes;
	private int chantTimes;
	private int score;
	private int duration;
	private String poetryUrl;
	private String yuanyinVideo;
	private String poetryIdeaUrl;
	/**
	 * The user* fields describe the reader of a work row. The plain schoolName, className and
	 * avatar fields below serve the ranking rows, so each row kind fills its own set.
	 */
	private String userId;
	private String userName;
	private String userAvatar;
	private String userSchoolName;
	private String userClassName;
	private String schoolName;
	private String className;
	private String avatar;
	/**
	 * Self-referencing fields: serializing a recommend row writes the nested work and teacher
	 * records as well.
	 */
	private PoetryInfo userPoetry;
	private PoetryInfo teacherInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDynasty() {
		return dynasty;
	}

	public void setDynasty(String dynasty) {
		this.dynasty = dynasty;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public long getChantTime() {
		return chantTime;
	}

	public void setChantTime(long chantTime) {
		this.chantTime = chantTime;
	}

	public int getThumbsUpTimes() {
		return thumbsUpTimes;
	}

	public void setThumbsUpTimes(int thumbsUpTimes) {
		this.thumbsUpTimes = thumbsUpTimes;
	}

	public int getChantTimes() {
		return chantTimes;
	}

	public void setChantTimes(int chantTimes) {
		this.chantTimes = chantTimes;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getPoetryUrl() {
		return poetryUrl;
	}

	public void setPoetryUrl(String poetryUrl) {
		this.poetryUrl = poetryUrl;
	}

	public String getYuanyinVideo() {
		return yuanyinVideo;
	}

	public void setYuanyinVideo(String yuanyinVideo) {
		this.yuanyinVideo = yuanyinVideo;
	}

	public String getPoetryIdeaUrl() {
		return poetryIdeaUrl;
	}

	public void setPoetryIdeaUrl(String poetryIdeaUrl) {
		this.poetryIdeaUrl = poetryIdeaUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getUserSchoolName() {
		return userSchoolName;
	}

	public void setUserSchoolName(String userSchoolName) {
		this.userSchoolName = userSchoolName;
	}

	public String getUserClassName() {
		return userClassName;
	}

	public void setUserClassName(String userClassName) {
		this.userClassName = userClassName;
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

	public PoetryInfo getUserPoetry() {
		return userPoetry;
	}

	public void setUserPoetry(PoetryInfo userPoetry) {
		this.userPoetry = userPoetry;
	}

	public PoetryInfo getTeacherInfo() {
		return teacherInfo;
	}

	public void setTeacherInfo(PoetryInfo teacherInfo) {
		this.teacherInfo = teacherInfo;
	}

}
