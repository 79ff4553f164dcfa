/*
 * A serializable record of one class: school, grade and class each as a number-or-id string plus a
 * name, the current notice text and three counts. It is only set and read through plain accessors,
 * with no checks.
 */
package telmevo.run.bean;

import java.io.Serializable;

/**
 * 班级信息
 */
public class ClassInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String schoolId;
	private String schoolName;
	/**
	 * gradeNo and classNo are strings, so comparing them needs equals rather than ==.
	 */
	private String gradeNo;
	private String gradeName;
	private String classNo;
	private String className;
	/**
	 * Holds the notice text as plain content, with no author or time, unlike the notice rows in
	 * StuBean.
	 */
	private String noticeContent;
	/**
	 * The counts are primitive ints: a value never set reads as 0, so 0 cannot be told apart from
	 * a missing count.
	 */
	private int studentCount;
	private int chantCount;
	private int recommendChantCount;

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

	public String getGradeNo() {
		return gradeNo;
	}

	public void setGradeNo(String gradeNo) {
		this.gradeNo = gradeNo;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getClassNo() {
		return classNo;
	}

	public void setClassNo(String classNo) {
		this.classNo = classNo;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}

	public int getStudentCount() {
		return studentCount;
	}

	public void setStudentCount(int studentCount) {
		this.studentCount = studentCount;
	}

	public int getChantCount() {
		return chantCount;
	}

	public void setChantCount(int chantCount) {
		this.chantCount = chantCount;
	}

	public int getRecommendChantCount() {
		return recommendChantCount;
	}

	public void setRecommendChantCount(int recommendChantCount) {
		this.recommendChantCount = recommendChantCount;
	}

}
