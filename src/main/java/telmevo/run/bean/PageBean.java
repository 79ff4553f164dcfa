/*
 * One page of works. The public list starts empty rather than null, so rows can be added or
 * iterated at once. page and totalPage start at 0.
 */
package telmevo.run.bean;

import java.util.ArrayList;

/**
 * 分页的作品列表
 */
public class PageBean {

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

	public ArrayList<PoetryInfo> list = new ArrayList<PoetryInfo>();

}
