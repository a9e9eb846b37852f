package com.quadero.app.common;

import java.util.List;

/** 
* 类名称：PageBeanImpl 
* 功能描述：分页结果(Gson: page, length, total, list)
*/
public class PageBeanImpl<T> implements PageBean<T> {

	/** 第一页的页码 */
	public static final int FIRSTPAGE = 1;
	/** 每页条数 */
	public static final int LENGTH = 15;

	/** 当前页码, from FIRSTPAGE */
	private int page;
	/** 每页条数 */
	private int length;
	/** 总条数 */
	private int total;
	/** 当前页的数据 */
	private List<T> list;

	public List<T> getList() {
		return list;
	}

	/**
	 * True once this page and the ones before it hold every row, e.g. page 2 of length 15 with
	 * total 30.
	 */
	@Override
	public boolean isLastPage() {
		return (long) page * length >= total;
	}

	@Override
	public boolean isEmptyList() {
		return list == null || list.isEmpty();
	}

	@Override
	public Integer getNextPage() {
		return page + 1;
	}
}
