/*
 * Adapts a list of Items to an AdapterView as text rows showing each item's type name, with one
 * row drawn as selected. The selected position is held in _TempCheck: setTemp writes it and
 * getView reads it. Rows are recycled through a tagged ViewHolder that holds the text view and its
 * container layout.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.Items;

import java.util.List;

public class DialogItemsAdapter extends BaseAdapter{

	private Context mContext;
	private List<Items> itemStrs = null;

	/**
	 * Index of the highlighted row. Because it starts at 0, the first row is highlighted until
	 * setTemp is called.
	 */
	private int _TempCheck = 0;

	public DialogItemsAdapter(Context context, List<Items> itemStrs){
		this.mContext = context;
		this.itemStrs = itemStrs;

	}

	/**
	 * Only stores the index. The new highlight appears the next time the list calls getView, for
	 * example after notifyDataSetChanged.
	 */
	public void setTemp(int index){
		_TempCheck = index;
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
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.dialog_items_linear);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the text color and the background, because a recycled row may still
		// carry the other state.
		if(_TempCheck == position){
			holder.tvItem.setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));
			holder.itemLayout.setBackgroundResource(R.drawable.items_selected);
		}else{
			holder.tvItem.setTextColor(mContext.getResources().getColor(R.color.common_textcolor_secondary));
			holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.items_back_bg));
		}
		holder.tvItem.setText(itemStrs.get(position).getItemTypeName());
		return convertView;
	}

	/**
	 * 获取item的view 元素，防止频繁调用findViewById
	 */
	private class ViewHolder {
		TextView tvItem;
		LinearLayout itemLayout;
	}

}
