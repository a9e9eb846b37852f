/*
 * Adapts a list of Members to an AdapterView as one text row per member, showing the member's
 * display name in the bottom-dialog item layout. getView inflates a row and tags it with a
 * ViewHolder only when no recycled view is passed. Otherwise it reuses the tagged holder, so
 * findViewById runs once per inflated row.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.Members;

import java.util.List;

public class DialogBottomAdapter extends BaseAdapter{

	private Context mContext;
	private List<Members> itemStrs = null;

	/**
	 * The list is kept as given. getCount calls size() on it, so a null list fails on first use.
	 */
	public DialogBottomAdapter(Context context, List<Members> itemStrs){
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
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_list_item, null);
			holder = new ViewHolder();
			holder.tvItem = (TextView) convertView.findViewById(R.id.dialog_bottom_list_item_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvItem.setText(itemStrs.get(position).getDisplayName());
		return convertView;
	}

	/**
	 * 获取item的view 元素，防止频繁调用findViewById
	 */
	private class ViewHolder {
		TextView tvItem;

	}

}
