/*
 * Displays consumption-overview rows showing the booking date text, item text and store name of
 * each ConsumeOverviewModel. HolderView finds the three text views once, and getView stores it as
 * the row's tag for reuse.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.ConsumeOverviewModel;

import java.util.List;

public class OrderInfoConsumeAdapter extends BaseAdapter {

	private Context context;
	private List<ConsumeOverviewModel> list;

	public OrderInfoConsumeAdapter(Context context, List<ConsumeOverviewModel> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reports 0 rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_orderinfoconsume, null);
			// The holder's constructor does not tag the view, so the tag is set here; the recycled
			// branch relies on it.
			mHolder = new HolderView(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (HolderView) convertView.getTag();

		}
		ConsumeOverviewModel bean = list.get(position);
		mHolder.time.setText(bean.getBookingDateText());
		mHolder.project.setText(bean.getItemText());
		mHolder.addr.setText(bean.getStoreName());
		return convertView;
	}

	private class HolderView {

		TextView time, project, addr;

		public HolderView(View view) {

			time = (TextView) view.findViewById(R.id.item_orderinfoconsume_time);
			project = (TextView) view.findViewById(R.id.item_orderinfoconsume_project);
			addr = (TextView) view.findViewById(R.id.item_orderinfoconsume_addr);
		}
	}
}
