/*
 * Renders order rows with three optional callbacks: the action button reports the position, the
 * whole row reports the bespeak id and type, and the portrait area reports the member id. The
 * serve state decides the display. State 4 shows the fee and an accept button, 1 shows a
 * start-service button with an overdue check, 2 shows in-service with an end-service button, and
 * other states hide the button and clear the status. Each bind reattaches every listener and sets
 * every state-dependent view, so recycled rows carry only the current item's data.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadero.app.R;
import com.quadero.app.domain.FindPendingOrder;
import com.quadero.app.util.Utils;

import java.util.List;

/**
 * 类描述：主页--item条目-adapter
 */
public class OrdersNewAdapter extends BaseAdapter {
	private List<FindPendingOrder> list;
	private Context mContext;

	/**
	 * All three listeners are null until set; each click handler checks for null and reads the
	 * field when clicked, so setters may run after rows are bound.
	 */
	OnClickReceivingListener onclickreceivinglistener;
	OnClickPortraitLayoutListener portraitLayoutClick;
	OnClickMainLayoutListener mainLayoutClick;

	public void setOnClickPortraitLayoutListener(
			OnClickPortraitLayoutListener onclickreceivinglistener) {
		this.portraitLayoutClick = onclickreceivinglistener;
	}

	public void setOnclickreceivinglistener(
			OnClickReceivingListener onclickreceivinglistener) {
		this.onclickreceivinglistener = onclickreceivinglistener;
	}

	public void setOnclickMainLayoutlistener(
			OnClickMainLayoutListener onclickreceivinglistener) {
		this.mainLayoutClick = onclickreceivinglistener;
	}

	public OrdersNewAdapter(Context mContext, List<FindPendingOrder> list) {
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
					R.layout.order_item, null);
			// HolderView's constructor tags the view, so the recycled branch can read it back.
			mHolder = new HolderView(convertView);
		} else {

			mHolder = (HolderView) convertView.getTag();
		}
		final FindPendingOrder bean = list.get(position);

		String userImage = bean.getUserImage();
		String customername = bean.getBookingName();
		String projects = bean.getItemText();
		long bookingTime = bean.getBookingTime();
		String bookingTimeText = bean.getBookingTimeText();
		String remark = bean.getRemarks();
		int state = bean.getServeState();

		mHolder.itemorder_customername.setText(customername);
		mHolder.itemorder_projects.setText(projects);

		// Shows morenzhuangtai while loading and new_portrait if the load fails.
		Glide.with(mContext).load(userImage).centerCrop().thumbnail(0.1f)
				.placeholder(R.drawable.morenzhuangtai)
				.error(R.drawable.new_portrait).into(mHolder.itemorder_heading);

		// The booking text is shown as given, with no special handling for today's bookings.
		mHolder.itemorder_ordertime.setText(bookingTimeText);

		if (Utils.isEmpty(remark)) {
			mHolder.itemorder_remarklayout.setVisibility(View.GONE);
		} else {
			mHolder.itemorder_remarklayout.setVisibility(View.VISIBLE);
			mHolder.itemorder_remark.setText(remark);
		}

		if (4 == state) {
			mHolder.itemorder_orderstate.setVisibility(View.VISIBLE);
			mHolder.itemorder_consume.setVisibility(View.VISIBLE);
			mHolder.itemorder_receiving.setVisibility(View.VISIBLE);
			// A zero fee shows blank instead of a price: 0 gives "", 120 gives "¥120".
			if (bean.getTotalFee() != 0) {
				mHolder.itemorder_consume.setText("¥" + bean.getTotalFee());
			} else {
				mHolder.itemorder_consume.setText("");
			}
			// The status stays visible but empty in state 4.
			mHolder.itemorder_orderstate.setText("");
			mHolder.itemorder_receiving.setText("接单");

		} else {
			// Other states hide the fee; states 1 and 2 keep the action button. State 1 labels it "start
			// service" and turns the state text orange once the booking time (ms) has passed.
			// State 2 labels it "end service".
			mHolder.itemorder_orderstate.setVisibility(View.VISIBLE);
			mHolder.itemorder_consume.setVisibility(View.GONE);
			mHolder.itemorder_receiving.setVisibility(View.VISIBLE);
			if (1 == state) {

				// The test is strict, so a booking time equal to the current time still counts as
				// pending.
				if (System.currentTimeMillis() > bean.getBookingTime()) {
					mHolder.itemorder_orderstate.setTextColor(mContext
							.getResources().getColor(R.color.textcolor_ff7f02));
					mHolder.itemorder_orderstate.setText("超时未服务");
				} else {
					mHolder.itemorder_orderstate.setTextColor(mContext
							.getResources().getColor(R.color.textcolor_484848));
					mHolder.itemorder_orderstate.setText("待服务");
				}
				mHolder.itemorder_receiving.setText("开始服务");
			} else if (2 == state) {
				mHolder.itemorder_orderstate.setTextColor(mContext
						.getResources().getColor(R.color.textcolor_a4a4a4));
				mHolder.itemorder_orderstate.setText("服务中");
				mHolder.itemorder_receiving.setText("结束服务");
			} else {
				mHolder.itemorder_orderstate.setTextColor(mContext
						.getResources().getColor(R.color.textcolor_000000));
				mHolder.itemorder_orderstate.setText("");
				mHolder.itemorder_receiving.setVisibility(View.GONE);
			}
		}

		// Attached in every state, even when the button is hidden, and captures this row's
		// position.
		mHolder.itemorder_receiving.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onclickreceivinglistener != null) {
							onclickreceivinglistener.onClick(v, position);
						}
					}
				});

		// Captures the final bean, so the row reports its own bespeak id and type at click time.
		mHolder.mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mainLayoutClick != null) {
					mainLayoutClick.onClick(arg0, bean.getBespeakId(),bean.getBespeakType());
				}
			}
		});
		
		// A memberId of 0 leaves the portrait area without a click listener and hides the arrow
		// image; any other value attaches a listener that reports getMemberId() and shows the
		// arrow.
		if( bean.memberId != 0 ){
			mHolder.portraitLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if( portraitLayoutClick!=null ){
						portraitLayoutClick.onClick(arg0,bean.getMemberId());
					}
				}
			});
			mHolder.orderCustomerStateImage.setVisibility(View.VISIBLE);
		}else{
			mHolder.portraitLayout.setOnClickListener(null);
			mHolder.orderCustomerStateImage.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Looks up every child view once, in the constructor, and stores itself as the row's tag.
	 */
	private class HolderView {
		TextView itemorder_ordertime, itemorder_consume, itemorder_orderstate,
				itemorder_customername, itemorder_projects, itemorder_remark;
		ImageView itemorder_heading;
		Button itemorder_receiving;
		LinearLayout itemorder_remarklayout,mainLayout;
		ImageView orderCustomerStateImage;
		RelativeLayout portraitLayout;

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

			mainLayout = (LinearLayout) view.findViewById(R.id.order_item_main_layout);
			
			orderCustomerStateImage = (ImageView) view.findViewById(R.id.order_right_arrow);
			portraitLayout = (RelativeLayout) view.findViewById(R.id.order_portrait_layout);
			
			view.setTag(this);
		}
	}

	/**
	 * Receives the action button and the adapter position captured at bind time.
	 */
	public interface OnClickReceivingListener {
		public void onClick(View view, int position);
	}
	
	/**
	 * Receives the tapped row together with the bound order's bespeak id and bespeak type.
	 */
	public interface OnClickMainLayoutListener{
		public void onClick(View view,String bespeakId,int bespeakType);
	}
	
	/**
	 * Receives the portrait area and the member id, which is called only for nonzero ids.
	 */
	public interface OnClickPortraitLayoutListener{
		public void onClick(View view,long memberId);
	}
}
