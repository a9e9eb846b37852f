package com.quadero.app.ui.view.BaseEntranceLayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadero.app.domain.CrmMenu;
import com.quadero.app.domain.CrmMenuFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页入口栏: one item (icon over name) per CrmMenuFactory menu, side by side. A click on an item
 * passes the item, tagged with its index (Integer 0..4), to the CrmMenuListener.
 * <p>
 * While the home page scrolls, the callers shrink the bar's height, scroll its content up
 * (scrollTo) and pass an offset from 0 down to minus one icon size (36dp) to setOffset / a: the
 * icons shrink and fade with it, so only the names stay in the collapsed bar.
 */
public class BaseEntranceLayout extends LinearLayout {
	private final List<View> mIcons = new ArrayList<View>();
	private final int mIconSize;
	private ScrollerRelativeLayout mRelateParent;
	private Activity mActivity;
	private CrmMenu.CrmMenuListener mListener;

	public BaseEntranceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mIconSize = (int) (36 * getResources().getDisplayMetrics().density);
	}

	public void setRelateLayoutParent(ScrollerRelativeLayout parent) {
		mRelateParent = parent;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public void setCrmMenuListener(CrmMenu.CrmMenuListener listener) {
		mListener = listener;
	}

	/**
	 * Same as initLayout().
	 */
	public void d() {
		initLayout();
	}

	/**
	 * Builds the items. Each is a share of the relate parent's width, or of the screen's while the
	 * parent is not laid out yet. Needs setRelateLayoutParent and setActivity first.
	 */
	public void initLayout() {
		removeAllViews();
		mIcons.clear();
		// The listener is looked up at click time, so it may be set after this.
		List<CrmMenu> menus = CrmMenuFactory.createMenus(new CrmMenu.CrmMenuListener() {
			@Override
			public void onCrmMenuClick(View v) {
				if (mListener != null) {
					mListener.onCrmMenuClick(v);
				}
			}
		});
		int parentWidth = mRelateParent.getWidth() > 0 ? mRelateParent.getWidth()
				: mActivity.getResources().getDisplayMetrics().widthPixels;
		int itemWidth = parentWidth / menus.size();
		for (int i = 0; i < menus.size(); i++) {
			final CrmMenu menu = menus.get(i);
			LinearLayout item = new LinearLayout(mActivity);
			item.setOrientation(VERTICAL);
			item.setGravity(Gravity.CENTER);
			item.setTag(i);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					menu.getListener().onCrmMenuClick(v);
				}
			});
			ImageView icon = new ImageView(mActivity);
			icon.setImageResource(menu.getMenuId());
			item.addView(icon, new LayoutParams(mIconSize, mIconSize));
			TextView name = new TextView(mActivity);
			name.setText(menu.getMenuName());
			name.setTextSize(13);
			name.setGravity(Gravity.CENTER);
			item.addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			addView(item, new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT));
			mIcons.add(icon);
		}
	}

	/**
	 * offset from 0 (bar open, icons at full size) to -36dp in pixels (bar collapsed, icons gone).
	 */
	public void setOffset(float offset) {
		float scale = Math.max(0f, 1f + offset / mIconSize);
		for (View icon : mIcons) {
			icon.setScaleX(scale);
			icon.setScaleY(scale);
			icon.setAlpha(scale);
		}
	}

	/**
	 * Same as setOffset(float).
	 */
	public void a(float offset) {
		setOffset(offset);
	}
}
