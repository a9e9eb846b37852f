/*
 * Binds a menu id and label to a click callback, all fixed by the constructor; CrmMenuListener
 * receives the clicked View through onCrmMenuClick.
 */
package com.quadero.app.domain;

import android.view.View;

public class CrmMenu {
	int menuId;
	String  menuName;
	CrmMenuListener  listener;
	
	public CrmMenu(int menuId, String menuName, CrmMenuListener listener) {
		super();
		this.menuId = menuId;
		this.menuName = menuName;
		this.listener = listener;
	}
	
	public int getMenuId() {
		return menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public CrmMenuListener getListener() {
		return listener;
	}

	public interface CrmMenuListener {
		public void onCrmMenuClick(View v);
	}

}
