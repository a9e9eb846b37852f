/*
 * Shows ClientsItems names as a single-choice list. The row at selectedIndex gets the
 * customer_total_num text color and a visible right-hand image; every other row gets the primary
 * text color with the image hidden. setSelect moves the mark and calls notifyDataSetChanged to
 * redraw, and rows reuse their views through a tagged ViewHolder. The list is read without null
 * checks, so it must be non-null.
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
import com.quadero.app.domain.ClientsItems;

import java.util.List;

public class ToShopItemsAdapter extends BaseAdapter {
	
	private Context mContext;//上下文
	private List<ClientsItems> itemStrs;//数据内容
	/**
	 * Marked position, starting at 0 so the first item appears selected; an index past the end
	 * marks no row.
	 */
	private int selectedIndex;
	
	public ToShopItemsAdapter(Context mContext,
			List<ClientsItems> itemStrs) {
		super();
		this.mContext = mContext;
		this.itemStrs = itemStrs;
		this.selectedIndex = 0;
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
	 * Positions are not checked; setting 2, for example, redraws the list with the third row
	 * marked.
	 */
	public void setSelect(int position) {
		selectedIndex = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.toshop_items_list_item, null);
			holder = new ViewHolder();
			holder.tvItem = (TextView)convertView.findViewById(R.id.toshop_item_tv);
			holder.rightImageView = (ImageView)convertView.findViewById(R.id.toshop_item_imageview);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tvItem.setText(itemStrs.get(position).getItemName());
		// Both branches set the image and the color, so a reused row never keeps the mark from its
		// former position.
		if (position == selectedIndex) {
			holder.rightImageView.setVisibility(View.VISIBLE);
			holder.tvItem.setTextColor(mContext.getResources().getColor(R.color.customer_total_num));
		} else {
			holder.rightImageView.setVisibility(View.GONE);
			holder.tvItem.setTextColor(mContext.getResources().getColor(R.color.common_textcolor_primary));
		}
		return convertView;
	}
	
	/*
	 * 缓存策略
	 */
	private class ViewHolder{
		TextView tvItem;
		ImageView rightImageView;
	}

}
