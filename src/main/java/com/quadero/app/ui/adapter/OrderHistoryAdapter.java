/*
 * Lists order-history rows, each showing the update-time text, total fee and order id of a
 * FindPendingOrder. A holder stored as the row's tag keeps the three text view lookups across
 * recycled rows. A null list yields zero rows.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.FindPendingOrder;

import java.util.List;

/** 
 * 类描述：订单历史记录
 */
public class OrderHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<FindPendingOrder> list;

	public OrderHistoryAdapter(Context context, List<FindPendingOrder> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HolderView mHolder = null;

		// Lookups happen only for a newly inflated row; recycled rows reuse the tagged holder.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.item_orderhistory, null);
			mHolder = new HolderView();
			mHolder.overtime = (TextView) convertView.findViewById(R.id.overtime);
			mHolder.consume = (TextView) convertView.findViewById(R.id.consume);
			mHolder.id = (TextView) convertView.findViewById(R.id.id);

			convertView.setTag(mHolder);
		} else {
			mHolder = (HolderView) convertView.getTag();
		}
		
		FindPendingOrder bean = list.get(position);
		// Appending "" turns each value into a String, so setText takes it as text and never as a
		// resource id; a null value shows as the text "null".
		mHolder.overtime.setText(bean.getUtimeText() + "");
		mHolder.consume.setText(bean.getTotalFee() + "");
		mHolder.id.setText(bean.getOrderId() + "");
		return convertView;
	}

	private class HolderView {
		TextView overtime, consume, id;
	}
}
