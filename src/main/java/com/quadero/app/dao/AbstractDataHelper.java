package com.quadero.app.dao;

import android.content.Context;
import android.support.v4.content.CursorLoader;

import java.util.List;

public abstract class AbstractDataHelper<T> extends BaseDataHelper {

	/**
	 * The category is kept in mCategory for subclasses that scope their rows to one category.
	 */
	public AbstractDataHelper(Context context, String category) {
		super(context);
		mCategory = category;
	}

	/**
	 * With this constructor, mCategory stays null unless a subclass sets it.
	 */
	public AbstractDataHelper(Context context) {
		super(context);
	}

	/**
	 * 当前的分类
	 */
	protected String mCategory;

	/**
	 * 根据条件删除
	 * 
	 * @param t
	 *            条件
	 * @return 删除的数目
	 */
	public abstract int delelteItem(T t);

	/**
	 * 删除所有数据
	 * 
	 * @return 删除的数目
	 */
	public abstract int deleteAll();

	/**
	 * 更新一条记录
	 * 
	 * @param t
	 *            要保存的数据
	 * @return 更新了多少条数据
	 */
	public abstract int update(T t);

	/**
	 * 查找一条数据
	 * 
	 * @param t
	 *            数据的id
	 * @return 这条数据 如果没有, 将会返回null
	 */
	public abstract T query(String t);

	/**
	 * Inserts every item in the list; the result is not returned.
	 */
	public abstract void bulkInsert(List<T> t);

	/**
	 * 得到Provider的游标的加载器
	 * 
	 * @return CURSOR LOADER
	 */
	public abstract CursorLoader getCursorLoader();

	/**
	 * 删除多余的数据
	 * 
	 * @param count
	 *            删除多余的数据后需要保留的数目
	 */
	public abstract int deleteMore(int count);

}
