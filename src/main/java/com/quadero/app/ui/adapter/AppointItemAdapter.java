/*
 * Fills a grid with one checkbox per item, labelled with the item name. The checked state comes
 * from a position-keyed table that the constructor resets and the static getter exposes. A page
 * can flip an entry and call notifyDataSetChanged so that getView redraws the boxes.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.quadero.app.R;
import com.quadero.app.domain.ItemsDetail;

import java.util.HashMap;
import java.util.List;

/**
 * 预约项目网格：每格一个勾选框，显示项目名称。
 * 勾选状态按位置记在类的静态表里，点击格子的页面改写它，再调 notifyDataSetChanged。
 */
public class AppointItemAdapter extends BaseAdapter {

	/**
	 * Static, so all instances share one table and each new adapter replaces it; the most recently
	 * built adapter decides every box's state.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private Context mContext;
	private List<ItemsDetail> itemsDetails;

	/**
	 * 新建时重置选择表，每个位置一项，初值为 flag。
	 */
	public AppointItemAdapter(Context context, List<ItemsDetail> list, boolean flag) {
		mContext = context;
		itemsDetails = list;
		// A list of 3 with flag false gives {0: false, 1: false, 2: false}, one entry per
		// position.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, flag);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return itemsDetails != null ? itemsDetails.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return itemsDetails != null ? itemsDetails.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if (convertView == null) {
			// Rows are inflated once and reused, with the holder kept as the view's tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.appoint_item_grid_item, null);
			holder = new ItemViewHolder();
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.appoint_item_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		holder.mCheckBox.setText(itemsDetails.get(position).getItemName());
		// The value is read by position and unboxed, so each position shown needs an entry in the
		// table.
		holder.mCheckBox.setChecked(isSelected.get(position));
		return convertView;
	}

	/**
	 * 格子的 tag，页面点击时取出勾选框切换。
	 */
	public static class ItemViewHolder {
		public CheckBox mCheckBox;
	}
}
