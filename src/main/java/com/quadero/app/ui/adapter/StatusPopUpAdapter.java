/*
 * Drives the list in a status pop-up. Each StatusPopWindowItem becomes a row with its title and
 * icon, and the row at selectedIndex is drawn in the highlight color with its arrow shown.
 * setSelectedItem changes that index and calls notifyDataSetChanged, so the rows rebind and the
 * highlight moves. The item list is used without null checks in getCount and getItem, so it must
 * be non-null.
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
import com.quadero.app.ui.view.StatusPopWindowItem;

import java.util.ArrayList;

/**
 * 状态列表适配器
 */
public class StatusPopUpAdapter extends BaseAdapter {

	private Context mContext;//上下文
	private ArrayList<StatusPopWindowItem> mActionItems = null;//弹出项列表
	private LayoutInflater mInflater;//提取layout的xml文件
	/**
	 * Position of the highlighted row, 0 by default. A value outside 0..count-1, such as -1,
	 * leaves no row highlighted.
	 */
	private int selectedIndex;
	//构造方法，参数是上下文与弹出项列表
	public StatusPopUpAdapter(Context context,ArrayList<StatusPopWindowItem> actionItems)
	{
		this.mContext = context;		
		this.mActionItems = actionItems;
		selectedIndex = 0;//默认选择第0项
		mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 设置选定的下标
	 */
	public void setSelectedItem(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}
	
	//获取列表项个数
	@Override
	public int getCount() {		
		// There is no null guard here, so the constructor must receive a list.
		return mActionItems.size();		
	}
	
	//获取对象数据
	@Override
	public Object getItem(int index) {		
		return mActionItems.get(index);		
	}

	//列表项位置
	@Override
	public long getItemId(int position) {		
		return position;		
	}

	//产生View列表
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.status_pop_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv = (TextView) convertView.findViewById(R.id.popup_username);
			viewHolder.im = (ImageView) convertView.findViewById(R.id.popup_portrait);
			viewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.popup_right_arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		StatusPopWindowItem item = mActionItems.get(position);//获取第position项数据
		// A null entry skips binding, leaving a reused row with the previous item's title, icon,
		// color and arrow.
		if (item != null) {
			viewHolder.tv.setText(item.mTitle);
			viewHolder.im.setImageDrawable(item.mDrawable);
			// Color and arrow visibility are set in both branches, because a reused row could
			// carry either state from its earlier position.
			if (selectedIndex == position) {//小三角,区别选择项
				viewHolder.tv.setTextColor(mContext.getResources()
						.getColor(R.color.home_btn_main_color));
				viewHolder.arrowImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv.setTextColor(mContext.getResources()
						.getColor(R.color.status_pop_up_color));
				viewHolder.arrowImage.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
	
	/**
	 * 用于存放一个Item里面的所有组件控件
	 */
	public static class ViewHolder
	{
		public TextView tv;//标题文本
		public ImageView im;//标题图片
		public ImageView arrowImage;//选择框
	}

}
