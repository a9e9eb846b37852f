/*
 * Adapts a list of Members to an AdapterView as text rows of display names, coloring the row whose
 * staff id equals a selected string. setSelectStr sets that string and getView compares against
 * it. It must therefore be set before any non-null member is bound, because while it is still null
 * the equals call throws a NullPointerException.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.Members;

import java.util.List;

public class DialogRAdapter extends BaseAdapter{

	private Context mContext;
	private List<Members> itemStrs = null;
	private String selectedString;

	public DialogRAdapter(Context context, List<Members> itemStrs){
		this.mContext = context;
		this.itemStrs = itemStrs;
	}

	@Override
	public int getCount() {

		return itemStrs.size();
	}

	@Override
	public Object getItem(int position) {
		return itemStrs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_r_list_item, null);
			holder = new ViewHolder();
			holder.tvItem = (TextView) convertView.findViewById(R.id.dialog_bottom_list_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Members member = itemStrs.get(position);
		// A null entry skips binding, leaving the row with whatever text and color the recycled
		// view already had.
		if(member != null){
			if(selectedString.equals(member.getStaffId())){
				holder.tvItem.setTextColor(Color.parseColor("#30b5ec"));
			}else{
				holder.tvItem.setTextColor(Color.parseColor("#ff999999"));

			}

			holder.tvItem.setText(itemStrs.get(position).getDisplayName());
		}
		return convertView;
	}

	/**
	 * Stores the staff id to highlight without refreshing the list. Rows pick up the new value on
	 * their next getView.
	 */
	public void setSelectStr(String selectStr){
		selectedString = selectStr;
	}


	/**
	 * 获取item的view 元素，防止频繁调用findViewById
	 */
	private class ViewHolder {
		TextView tvItem;
		ImageView tvImage;

	}

}
