package com.quadero.app.menulistview;

/**
 * 为 SwipeMenuListView 的每一行建侧滑菜单：往 menu 里按顺序 addMenuItem，顺序即 onMenuItemClick 的 index。
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
