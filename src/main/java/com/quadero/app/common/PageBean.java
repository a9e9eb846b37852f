/*
 * Paging contract reporting last page, empty list and next page number.
 */
package com.quadero.app.common;

/** 
* 类名称：PageBean 
* 功能描述：分页
*/
public interface PageBean<T> {
	
	boolean isLastPage();
	
	boolean isEmptyList();

	Integer getNextPage();

}
