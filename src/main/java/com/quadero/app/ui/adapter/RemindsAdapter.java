/*
 * Binds Reminds records to list rows that show client name, start and end times and items, with a
 * tick image and an action area. getView inflates or recycles a row, keeps its child views in a
 * ColleagueViewHolder stored as the row's tag, and calls setColleagueInfos to fill them. The
 * attached handlers pass the record to the item listener when the tick is tapped and to the detail
 * listener when the action area is tapped. Both listeners come from setters and must be set before
 * rows are tapped, because the handlers call them without null checks.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.Reminds;

import java.util.List;

public class RemindsAdapter extends BaseAdapter {

	public interface RemindsItemListener {
		public void onItemClick(Reminds colleague);
	}

	public interface RemindsDetailListener {
		public void onItemClick(Reminds colleague);
	}

	private Context mContext;
	/**
	 * Held by reference, not copied, so the caller's later edits show on the next redraw.
	 */
	private List<Reminds> addressBooks;
	private RemindsItemListener mRemindsItemListener = null;
	private RemindsDetailListener mRemindsDetailListener = null;

	public RemindsAdapter(Context context, List<Reminds> list) {
		super();

		mContext = context;
		addressBooks = list;
	}

	/**
	 * Sets every text, the tick background and both handlers on each bind, so a recycled row shows
	 * only the current record. A null record leaves the row unchanged.
	 */
	private void setColleagueInfos(ColleagueViewHolder holder, final Reminds reminds,int position) {
		if (reminds != null) {
			holder.clientNameText.setText(reminds.getClientName());
			holder.startTimeText.setText(reminds.getStartTime());
			holder.itemsText.setText(reminds.getItems());
			holder.endTimeText.setText(reminds.getEndTime());
			// The checked flag only picks the background. Tapping does not toggle it here, so the
			// image changes only on a later bind that sees a changed flag.
			if (reminds.isChecked()) {
				holder.tickButton.setBackgroundResource(R.drawable.common_btn_tick_down_new);
			}else {
				holder.tickButton.setBackgroundResource(R.drawable.common_btn_tick_normal);
			}
			holder.tickButton.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View v) {
					mRemindsItemListener.onItemClick(reminds);
				}
			});
			holder.actionLayout.setOnClickListener( new OnClickListener() {

				@Override
				public void onClick(View v) {
					mRemindsDetailListener.onItemClick(reminds);
				}
			});
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not asked for rows.
		return addressBooks != null ? addressBooks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return addressBooks != null ? addressBooks.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColleagueViewHolder holder;
		if (convertView == null) {
			holder = new ColleagueViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.reminds_list_item, null);

			holder.clientNameText = (TextView) convertView.findViewById(R.id.reminds_item_name);
			holder.startTimeText = (TextView) convertView.findViewById(R.id.reminds_item_starttime);
			holder.itemsText = (TextView) convertView.findViewById(R.id.reminds_item_items);
			holder.endTimeText = (TextView) convertView.findViewById(R.id.reminds_item_endtime);
			holder.tickImage = (ImageView) convertView.findViewById(R.id.reminds_tick_img);
			// The tick handler is attached to the image found under the portrait id.
			holder.tickButton = (ImageView) convertView.findViewById(R.id.portrait);
			holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.reminds_item_action_layout);
			convertView.setTag(holder);
		} else {
			holder = (ColleagueViewHolder) convertView.getTag();
		}
		setColleagueInfos(holder, addressBooks.get(position), position);
		return convertView;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged to refresh the rows.
	 */
	public void setDataSet(List<Reminds> list) {
		addressBooks = list;
	}

	public void setItemStrsAndListeners(RemindsItemListener remindsItemListener) {
		mRemindsItemListener = remindsItemListener;
	}

	public void setItemDetailListeners(RemindsDetailListener remindsDetailListener) {
		mRemindsDetailListener = remindsDetailListener;
	}

	private class ColleagueViewHolder {
		ImageView tickButton, tickImage;
		TextView clientNameText;
		TextView startTimeText;
		TextView itemsText;
		TextView endTimeText;
		LinearLayout actionLayout;
	}
}
