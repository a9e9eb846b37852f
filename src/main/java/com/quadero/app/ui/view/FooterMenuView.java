/*
 * A five-item bottom menu bar that inflates act_footer_menu into itself and keeps one
 * FooterMenuItemButton per position in mTypeBtns. initLayout fetches each button by id, sets its
 * label and attaches a click handler. A click first highlights the item through
 * showCurrentItemList and then reports its position to the MenuItemListener, if one is set. The
 * parallel resource arrays are all indexed by the TYPE_ positions, and the other public methods
 * reach one button by that same index.
 */
package com.quadero.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadero.app.R;

public class FooterMenuView extends LinearLayout {
	/**
	 * Positions 0 to 4 index every parallel array below and are the values passed to
	 * MenuItemListener; position 0 is highlighted after construction.
	 */
	public static final int TYPE_STATUS = 0;

	public static final int TYPE_MESSAGE = 1;

	public static final int TYPE_WORK = 2;

	public static final int TYPE_COLLEGE = 3;

	public static final int TYPE_APP = 4;
	/**
	 * Length that every parallel array must match, because initLayout and showCurrentItemList both
	 * loop up to it; adding an item means extending all four arrays and the layout.
	 */
	private final int COUNT = 5;
	private FooterMenuItemButton[] mTypeBtns;
	/**
	 * Selected-state icons by position; ICON_RID_NORMAL holds the matching unselected icons.
	 */
	private final int[] ICON_RID_DOWN = {R.drawable.tabhomeselected,
			R.drawable.taborderselected, R.drawable.tabappointselected,
			R.drawable.tabmeselected, R.drawable.common_btn_yuyue_press,};
	private final int[] ICON_RID_NORMAL = {R.drawable.tabhomenormal,
			R.drawable.tabordernormal, R.drawable.tabappointnormal,
			R.drawable.tabmenormal, R.drawable.common_btn_yuyue_normal,};
	/**
	 * If the layout lacks one of these ids, findViewById returns null and the setText call in
	 * initLayout throws.
	 */
	private final int[] ITEM_IDS = {R.id.footer_menu_item_status,
			R.id.footer_menu_item_message, R.id.footer_menu_item_work,
			R.id.footer_menu_item_college, R.id.footer_menu_item_app};
	private final int[] ITEM_STRS = {R.string.footer_menu_shoye,
			R.string.footer_menu_order, R.string.footer_menu_shijian,
			R.string.footer_menu_me1, R.string.footer_menu_college};
	private Context mContext;
	/**
	 * Last position passed to showCurrentItemList.
	 */
	private int mCurrentItem = 0;
	private MenuItemListener mMenuItemListener = null;

	public FooterMenuView(Context paramContext) {
		super(paramContext);
		this.mContext = paramContext;
		LayoutInflater
				.from(paramContext).inflate(R.layout.act_footer_menu, this);
		// The XML constructor leaves layout params to the inflating parent.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initLayout();
	}

	public FooterMenuView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.mContext = paramContext;
		LayoutInflater
				.from(paramContext).inflate(R.layout.act_footer_menu, this);
		initLayout();
	}

	private void initLayout() {
		mTypeBtns = new FooterMenuItemButton[COUNT];
		for (int i = 0; i < COUNT; i++) {
			// Copies the loop index into an effectively final local so that each anonymous
			// listener captures its own position.
			final int j = i;
			mTypeBtns[i] = (FooterMenuItemButton) findViewById(this.ITEM_IDS[i]);
			mTypeBtns[i].setText(this.ITEM_STRS[i]);
			mTypeBtns[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramAnonymousView) {
					// Highlights before notifying, so the new selection is already drawn when the
					// listener runs; with no listener set, a click only moves the highlight.
					FooterMenuView.this.showCurrentItemList(j);
					if (FooterMenuView.this.mMenuItemListener != null)
						FooterMenuView.this.mMenuItemListener.onMenuItemClick(j);
				}
			});
		}
		// No listener can be set yet, so this initial highlight fires no callback.
		showCurrentItemList(0);
	}

	/**
	 * A position outside 0 to 4 throws ArrayIndexOutOfBoundsException here, as in the other
	 * per-position methods.
	 */
	public LinearLayout getItemChildLayout(int paramInt) {
		return mTypeBtns[paramInt].getItemDetailsLayout();
	}

	public ImageView getItemIconView(int paramInt) {
		return mTypeBtns[paramInt].getIconView();
	}

	public View getItemMenuView(int paramInt) {
		return this.mTypeBtns[paramInt];
	}

	public FooterMenuView.MenuItemListener getMenuItemListener() {
		return this.mMenuItemListener;
	}

	/**
	 * GONE drops the item from layout so the other items take its space; showItemMenuViewByPos
	 * undoes it.
	 */
	public void hideItemMenuViewByPos(int paramInt) {
		this.mTypeBtns[paramInt].setVisibility(View.GONE);
	}

	public void setOnMenuItemListener(MenuItemListener paramMenuItemListener) {
		this.mMenuItemListener = paramMenuItemListener;
	}

	/**
	 * Never calls the listener, so the highlight can change without a click. For example, 2 gives
	 * item 2 home_btn_main_color and its ICON_RID_DOWN icon, while items 0, 1, 3 and 4 get
	 * home_content_text_color and ICON_RID_NORMAL; an index outside 0 to 4 leaves every item
	 * unselected.
	 */
	public void showCurrentItemList(int paramInt) {
		this.mCurrentItem = paramInt;
		// The loop has no condition and exits through the return once all COUNT items are styled.
		for (int i = 0;; i++) {
			if (i >= this.COUNT)
				return;
			if (paramInt == i) {
				this.mTypeBtns[i].setTextColor(this.mContext
						.getResources().getColor(R.color.home_btn_main_color));
				this.mTypeBtns[i].setIconResource(this.ICON_RID_DOWN[i]);
			} else {
				this.mTypeBtns[i].setTextColor(this.mContext
						.getResources().getColor(R.color.home_content_text_color));
				this.mTypeBtns[i].setIconResource(this.ICON_RID_NORMAL[i]);
			}
		}
	}

	public void showItemMenuViewByPos(int paramInt) {
		this.mTypeBtns[paramInt].setVisibility(View.VISIBLE);
	}

	public static abstract interface MenuItemListener {
		public abstract void onMenuItemClick(int paramInt);
	}
}
