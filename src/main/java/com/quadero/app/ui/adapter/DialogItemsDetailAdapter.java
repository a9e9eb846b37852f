/*
 * Adapts a list of ItemsDetail to an AdapterView; each row shows three text columns: item name,
 * standard price and service time. getView inflates the detail row layout once per recycled view
 * and keeps its three TextViews in a tagged ViewHolder. It rebinds all three columns on every
 * call.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.ItemsDetail;
import com.quadero.app.util.Utils;

import java.util.List;

public class DialogItemsDetailAdapter extends BaseAdapter{

	private Context mContext;
	private List<ItemsDetail> itemStrs = null;

	public DialogItemsDetailAdapter(Context context, List<ItemsDetail> itemStrs){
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_items_list_item, null);
			holder = new ViewHolder();
			holder.tvItem = (TextView) convertView.findViewById(R.id.dialog_itemsDetail_1);
			holder.tvItem1 = (TextView) convertView.findViewById(R.id.dialog_itemsDetail_2);
			holder.tvItem2 = (TextView) convertView.findViewById(R.id.dialog_itemsDetail_3);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// The service time is appended to an empty string before the emptiness check, so the check
		// always receives a String. An empty result clears the column.
		if(!Utils.isEmpty(""+itemStrs.get(position).getServiceTime())){
			holder.tvItem2.setText(itemStrs.get(position).getServiceTime());
		}else{
			// Clearing is needed because a recycled row would otherwise keep the previous entry's
			// service time.
			holder.tvItem2.setText("");
		}
		holder.tvItem.setText(itemStrs.get(position).getItemName());
		holder.tvItem1.setText(itemStrs.get(position).getStandardPrice());
		return convertView;
	}

	/**
	 * 获取item的view 元素，防止频繁调用findViewById
	 */
	private class ViewHolder {
		TextView tvItem;
		TextView tvItem1;
		TextView tvItem2;

	}

}
