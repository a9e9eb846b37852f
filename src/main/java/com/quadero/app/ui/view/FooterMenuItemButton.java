/*
 * Inflates footer_menu_item into this LinearLayout and keeps references to its details container,
 * icon and label. Callers then set the icon image, label text and label colour, or reach the icon
 * and container views directly. Each constructor inflates first and only then looks up the
 * children, since the lookups find nothing before the inflated views are attached.
 */
package com.quadero.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadero.app.R;

/**
 * 底部菜单的一个按钮: 图标在上, 文字在下.
 */
public class FooterMenuItemButton extends LinearLayout {

	private LinearLayout llItemDetails;
	private ImageView icon;
	private TextView text;

	public FooterMenuItemButton(Context context) {
		super(context);
		// With this as the root, the inflated views become children of the button, which is what
		// lets initLayout find them by id.
		LayoutInflater.from(context).inflate(R.layout.footer_menu_item, this);
		initLayout();
	}

	public FooterMenuItemButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.footer_menu_item, this);
		initLayout();
	}

	private void initLayout() {
		llItemDetails = (LinearLayout) findViewById(R.id.footer_menu_item_ll_details);
		icon = (ImageView) findViewById(R.id.footer_menu_item_icon);
		text = (TextView) findViewById(R.id.footer_menu_item_text);
	}

	public ImageView getIconView() {
		return icon;
	}

	public LinearLayout getItemDetailsLayout() {
		return llItemDetails;
	}

	public void setIconResource(int resId) {
		icon.setImageResource(resId);
	}

	/**
	 * @param resId 字符串资源id
	 */
	public void setText(int resId) {
		// The int overload of TextView.setText resolves the string resource itself.
		text.setText(resId);
	}

	/**
	 * @param color 颜色值(非资源id)
	 */
	public void setTextColor(int color) {
		text.setTextColor(color);
	}
}
