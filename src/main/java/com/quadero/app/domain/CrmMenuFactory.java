/*
 * Builds the home screen's five menu entries, each pairing a drawable icon with a label; all five
 * share the one listener passed in.
 */
package com.quadero.app.domain;

import com.quadero.app.R;

import java.util.ArrayList;
import java.util.List;

public class CrmMenuFactory {
	public static List<CrmMenu> createMenus(CrmMenu.CrmMenuListener listener) {
		// The list order follows the order of the adds below, so index 0 is the first entry.
		List<CrmMenu> menus = new ArrayList<CrmMenu>();
		menus.add(new CrmMenu(R.drawable.home_main_icon_performance, "业绩", listener));
		menus.add(new CrmMenu(R.drawable.home_main_icon_ranking, "排行", listener));
		menus.add(new CrmMenu(R.drawable.home_main_icon_customer, "客户", listener));
		menus.add(new CrmMenu(R.drawable.home_main_icon_project, "项目", listener));
		menus.add(new CrmMenu(R.drawable.home_main_icon_photos, "作品", listener));
		return menus;
	}
}
