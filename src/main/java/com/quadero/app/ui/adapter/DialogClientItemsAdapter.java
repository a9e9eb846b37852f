/*
 * Adapts a list of ClientsItems to an AdapterView as one text row per entry, showing its item name
 * in the bottom-dialog item layout. Rows are recycled through a tagged ViewHolder, so findViewById
 * runs once per inflated row and not once per bind.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.ClientsItems;

import java.util.List;

public class DialogClientItemsAdapter extends BaseAdapter{

	private Context mContext;
	private List<ClientsItems> itemStrs = null;

	public DialogClientItemsAdapter(Context context, List<ClientsItems> itemStrs){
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

	/**
	 * Returns the position as the id, so an entry's id changes if the list is reordered or if
	 * items are inserted before it.
	 */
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
		holder.tvItem.setText(itemStrs.get(position).getItemName());
		return convertView;
	}

	/**
	 * 获取item的view 元素，防止频繁调用findViewById
	 */
	private class ViewHolder {
		TextView tvItem;

	}

}
