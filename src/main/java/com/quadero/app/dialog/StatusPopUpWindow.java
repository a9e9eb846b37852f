/*
 * Drop-down list popup. The constructor inflates the list layout and binds an adapter over mItems.
 * setItem rebuilds mItems from an ordered map of title resource ids to icon resource ids. A row
 * click marks that row selected and then reports its title id to the listener. The window is
 * focusable, and outside touch is enabled so taps outside close it.
 */
package com.quadero.app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quadero.app.R;
import com.quadero.app.ui.adapter.StatusPopUpAdapter;
import com.quadero.app.ui.view.StatusPopWindowItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 标题栏下拉选项弹出框: 一列StatusPopWindowItem, 点击某项时以该项的标题资源id回调.
 */
public class StatusPopUpWindow extends PopupWindow {

	private ListView mListView;
	private StatusPopUpAdapter mAdapter;
	/**
	 * Shared with the adapter; setItem clears and refills this same list and then notifies, so the
	 * adapter sees the new rows.
	 */
	private ArrayList<StatusPopWindowItem> mItems = new ArrayList<StatusPopWindowItem>();
	private StatusPopUpWindowItemClickListener mItemClickListener;

	/**
	 * 选项点击监听
	 */
	public interface StatusPopUpWindowItemClickListener {
		/**
		 * @param id 被点击项的标题字符串资源id
		 */
		void onitemclick(int id);
	}

	public StatusPopUpWindow(Context context, int width, int height, int animStyle) {
		// The final true makes the popup focusable.
		super(LayoutInflater.from(context).inflate(R.layout.status_pop_list, null), width, height, true);
		mListView = (ListView) getContentView().findViewById(R.id.status_pop_listview);
		mAdapter = new StatusPopUpAdapter(context, mItems);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selection updates even with no listener; the listener receives the title
				// resource id, not the row position.
				setSelectedItem(position);
				if (mItemClickListener != null) {
					mItemClickListener.onitemclick(mItems.get(position).titleid);
				}
			}
		});
		//点击外部关闭
		setBackgroundDrawable(new ColorDrawable(0));
		// ColorDrawable(0) is fully transparent, so the background set above adds nothing visible.
		setOutsideTouchable(true);
		setAnimationStyle(animStyle);
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * 设置选项
	 * 
	 * @param context
	 * @param items 标题字符串资源id -> 图标资源id, 按插入顺序显示
	 * @param listener 点击监听
	 */
	public void setItem(Context context, LinkedHashMap<Integer, Integer> items, StatusPopUpWindowItemClickListener listener) {
		mItems.clear();
		for (Map.Entry<Integer, Integer> entry : items.entrySet()) {
			// Iteration follows the LinkedHashMap insertion order, so rows appear in the order the
			// caller added them.
			mItems.add(new StatusPopWindowItem(context, entry.getKey(), context.getResources().getDrawable(entry.getValue())));
		}
		mItemClickListener = listener;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置选中项
	 */
	public void setSelectedItem(int index) {
		mAdapter.setSelectedItem(index);
	}

	/**
	 * 显示在parent下方
	 */
	public void showwindow(View parent) {
		// Anchored at the bottom-left corner of parent.
		showAsDropDown(parent);
	}
}
