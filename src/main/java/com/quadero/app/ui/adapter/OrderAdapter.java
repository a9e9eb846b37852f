/*
 * Renders pending-order rows showing the customer name, item text, a Glide-loaded avatar, the
 * booking time, an optional remark block and a state-dependent area. A serve state of 1 shows the
 * fee and an accept button whose click is forwarded, with the row position, to the registered
 * OnClickReceivingListener. Every other state hides both and shows a coloured status text. Rows
 * are recycled through HolderView, which tags itself onto the inflated view, and every bind
 * rewrites each state-dependent view so recycled rows show only the current item.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadero.app.R;
import com.quadero.app.common.TimeUtil;
import com.quadero.app.domain.FindPendingOrder;
import com.quadero.app.util.Utils;

import java.util.List;

/**
 * 类描述：主页--item条目-adapter
 */
public class OrderAdapter extends BaseAdapter {
	private List<FindPendingOrder> list;
	private Context mContext;

	/**
	 * Null until set; button clicks still hide the button but notify no one.
	 */
	OnClickReceivingListener onclickreceivinglistener;

	public void setOnclickreceivinglistener(
			OnClickReceivingListener onclickreceivinglistener) {
		this.onclickreceivinglistener = onclickreceivinglistener;
	}

	public OrderAdapter(Context mContext, List<FindPendingOrder> list) {
		this.list = list;
		this.mContext = mContext;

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

		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_order_list, null);
			mHolder = new HolderView(convertView);
		} else {

			// HolderView's constructor stored itself as the tag, so a recycled view always carries
			// one.
			mHolder = (HolderView) convertView.getTag();
		}
		FindPendingOrder bean = list.get(position);

		String userImage = bean.getUserImage();
		String customername = bean.getBookingName();
		String projects = bean.getItemText();
		long bookingTime = bean.getBookingTime();
		String bookingTimeText = bean.getBookingTimeText();
		String remark = bean.getRemarks();
		int state = bean.getServeState();

		mHolder.itemorder_customername.setText(customername);
		mHolder.itemorder_projects.setText(projects);

		// Shows the placeholder image while loading and the jiazaishibai image if the load fails.
		Glide.with(mContext).load(userImage).centerCrop().thumbnail(0.1f)
				.placeholder(R.drawable.morenzhuangtai)
				.error(R.drawable.jiazaishibai).into(mHolder.itemorder_heading);

		// Bookings that TimeUtil.isToday accepts have their text passed through
		// TimeUtil.ReplaceToday; others show the text unchanged.
		if (TimeUtil.isToday(bookingTime)) {
			mHolder.itemorder_ordertime.setText(TimeUtil
					.ReplaceToday(bookingTimeText));
		} else {
			mHolder.itemorder_ordertime.setText(bookingTimeText);
		}

		// Both branches set visibility because a recycled row may still have the remark block in
		// the other state.
		if (Utils.isEmpty(remark)) {
			mHolder.itemorder_remarklayout.setVisibility(View.GONE);
		} else {
			mHolder.itemorder_remarklayout.setVisibility(View.VISIBLE);
			mHolder.itemorder_remark.setText(remark);
		}

		// In state 1 the status text is hidden, but its text is still set.
		if (1 == state) {
			mHolder.itemorder_orderstate.setVisibility(View.GONE);
			mHolder.itemorder_consume.setVisibility(View.VISIBLE);
			mHolder.itemorder_receiving.setVisibility(View.VISIBLE);
			mHolder.itemorder_consume.setText("¥" + bean.getTotalFee());
			mHolder.itemorder_orderstate.setText("未接单");
			// A fresh listener is attached on every bind, capturing this row's position and
			// replacing any listener left from the view's previous item.
			mHolder.itemorder_receiving
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (onclickreceivinglistener != null) {
								onclickreceivinglistener.onClick(v, position);
							}
							// Hiding the button and dropping its listener makes one tap report
							// once. A later bind of a row that is still in state 1 makes the
							// button visible again and attaches a new listener.
							v.setVisibility(View.GONE);
							v.setOnClickListener(null);
						}
					});
		} else {
			mHolder.itemorder_orderstate.setVisibility(View.VISIBLE);
			mHolder.itemorder_consume.setVisibility(View.GONE);
			mHolder.itemorder_receiving.setVisibility(View.GONE);
			// Clears the listener so a hidden, recycled button keeps no stale position.
			mHolder.itemorder_receiving.setOnClickListener(null);

			if (2 == state) {
				// The comparison is strict, in milliseconds: a booking at 1000 viewed at 2000
				// shows the orange overdue text, while an equal time still shows the ready text.
				if (System.currentTimeMillis() > bean.getBookingTime()) {
					mHolder.itemorder_orderstate.setTextColor(mContext
							.getResources().getColor(R.color.textcolor_ff7f02));
					mHolder.itemorder_orderstate.setText("超时未服务");
				} else {
					mHolder.itemorder_orderstate.setTextColor(mContext
							.getResources().getColor(R.color.textcolor_484848));
					mHolder.itemorder_orderstate.setText("准备服务");
				}
			} else if (3 == state) {
				mHolder.itemorder_orderstate.setTextColor(mContext
						.getResources().getColor(R.color.textcolor_a4a4a4));
				mHolder.itemorder_orderstate.setText("服务中");
			} else if (4 == state) {
				mHolder.itemorder_orderstate.setTextColor(mContext
						.getResources().getColor(R.color.textcolor_000000));
				mHolder.itemorder_orderstate.setText("");
			} else {
				mHolder.itemorder_orderstate.setTextColor(mContext
						.getResources().getColor(R.color.textcolor_000000));
				mHolder.itemorder_orderstate.setText("");
			}

		}
		return convertView;
	}

	/**
	 * Looks up every child view once, in the constructor, and tags the row with itself.
	 */
	private class HolderView {
		TextView itemorder_ordertime, itemorder_consume, itemorder_orderstate,
				itemorder_customername, itemorder_projects, itemorder_remark;
		ImageView itemorder_heading;
		Button itemorder_receiving;
		LinearLayout itemorder_remarklayout;

		public HolderView(View view) {
			itemorder_ordertime = (TextView) view
					.findViewById(R.id.itemorder_ordertime);
			itemorder_consume = (TextView) view
					.findViewById(R.id.itemorder_consume);
			itemorder_orderstate = (TextView) view
					.findViewById(R.id.itemorder_orderstate);

			itemorder_heading = (ImageView) view
					.findViewById(R.id.itemorder_heading);
			itemorder_customername = (TextView) view
					.findViewById(R.id.itemorder_customername);
			itemorder_projects = (TextView) view
					.findViewById(R.id.itemorder_projects);
			itemorder_receiving = (Button) view
					.findViewById(R.id.itemorder_receiving);

			itemorder_remarklayout = (LinearLayout) view
					.findViewById(R.id.itemorder_remarklayout);

			itemorder_remark = (TextView) view
					.findViewById(R.id.itemorder_remark);

			view.setTag(this);
		}
	}

	/**
	 * Receives the clicked button and the adapter position captured when the row was bound.
	 */
	public interface OnClickReceivingListener {
		public void onClick(View view, int position);
	}
}
