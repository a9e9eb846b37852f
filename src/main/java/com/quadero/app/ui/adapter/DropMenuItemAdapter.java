/*
 * Adapts a list of DropModal to an AdapterView as a drop-down menu with one row per type name. A
 * single selected row is marked with a marker image and a highlight color. The selection index
 * starts at 0 and changes through setSelect, which triggers a redraw so that getView restyles
 * every visible row.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.DropModal;

import java.util.List;

public class DropMenuItemAdapter extends BaseAdapter{

	private Context mContext;
	private List<DropModal> itemStrs = null;
	private int selectedIndex;

	public DropMenuItemAdapter(Context context, List<DropModal> itemStrs){
		this.mContext = context;
		this.itemStrs = itemStrs;
		selectedIndex = 0;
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
	/**
	 * There is no bounds check, so an index outside 0 to getCount()-1 leaves no row marked.
	 */
	public void setSelect(int index){
		selectedIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.toshop_items_list_item, null);
			holder = new ViewHolder();
			holder.tvItem = (TextView) convertView.findViewById(R.id.toshop_item_tv);
			holder.rightImageView = (ImageView) convertView.findViewById(R.id.toshop_item_imageview);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvItem.setText(itemStrs.get(position).getTypeName());
		// Both branches set the image visibility and the text color, so a recycled row that was
		// previously selected is reset when it shows another position.
		if(position == selectedIndex){
			holder.rightImageView.setVisibility(View.VISIBLE);
			holder.tvItem.setTextColor(mContext.getResources().getColor(R.color.customer_total_num));
		}else{
			holder.rightImageView.setVisibility(View.GONE);
			holder.tvItem.setTextColor(mContext.getResources().getColor(R.color.common_textcolor_primary));
		}
		return convertView;
	}

	/**
	 * 获取item的view 元素，防止频繁调用findViewById
	 */
	private class ViewHolder {
		TextView tvItem;
		ImageView rightImageView;//选择标志

	}

}
