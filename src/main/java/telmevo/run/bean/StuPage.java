/*
 * One page of students. The public list starts empty rather than null, so callers can iterate at
 * once. page and totalPage read 0 until set.
 */
package telmevo.run.bean;

import java.util.ArrayList;

/**
 * 分页的学生列表
 */
public class StuPage {

	private int page;
	private int totalPage;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public ArrayList<StuBean> list = new ArrayList<StuBean>();

}
