/*
 * Shows a list of Topic items in a list view, one row per item, built from the
 * notifications_list_item layout. getView inflates a row only when no recycled view is passed in,
 * caches the row's text views in a holder stored as the view's tag, and then fills the row from
 * the Topic at that position. The backing list can be replaced with setDataSet. The two listener
 * setters store the listeners in fields.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.Reminds;
import com.quadero.app.domain.Topic;

import java.util.List;

public class NotificationsAdapter extends BaseAdapter {

	private Context mContext;
	private static final String TAG = "NotificationsAdapter";
	private List<Topic> addressBooks;
	private NotificationItemListener mRemindsItemListener = null;
	private RemindsDetailListener mRemindsDetailListener = null;

	public NotificationsAdapter(Context context, List<Topic> colleagueList) {
		mContext = context;
		addressBooks = colleagueList;
	}

	private void setColleagueInfos(ColleagueViewHolder holder,
			Topic addressbook, int position) {
		// A null Topic leaves the row untouched, so a recycled row keeps the text of the item it
		// showed before.
		if (addressbook != null) {
			// Every row gets the same fixed title string; only the time and content come from the
			// Topic.
			holder.titleTextView.setText("新预约");
			Log.i(TAG,"----------------"+addressbook.getCreatedAt());
			holder.timeTextView.setText(addressbook.getCreatedAt());
			holder.contentTextView.setText(addressbook.getContent());
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return addressBooks != null ? addressBooks.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return addressBooks != null ? addressBooks.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		// The row position serves as the item id, so ids are not stable if the list is reordered
		// or replaced.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColleagueViewHolder viewHolder;
		// A recycled view already carries its holder as its tag, so lookups by id run only once
		// per inflated row.
		if (convertView == null) {
			viewHolder = new ColleagueViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.notifications_list_item, null);
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.notifications_item_title);
			viewHolder.timeTextView = (TextView) convertView
					.findViewById(R.id.notifications_item_ctime);
			viewHolder.contentTextView = (TextView) convertView
					.findViewById(R.id.notifications_item_content);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ColleagueViewHolder) convertView.getTag();

		setColleagueInfos(viewHolder, addressBooks.get(position), position);
		return convertView;
	}

	public void setDataSet(List<Topic> mDataSet) {
		// This only swaps the reference; the list redraws with the new data once
		// notifyDataSetChanged is called on the adapter.
		this.addressBooks = mDataSet;
	}

	public void setItemStrsAndListeners(NotificationItemListener listener) {
		mRemindsItemListener = listener;
	}
	
	public void setItemDetailListeners(RemindsDetailListener listener){
		mRemindsDetailListener = listener;
	}

	private class ColleagueViewHolder {
		TextView titleTextView;
		TextView timeTextView;
		TextView contentTextView;
		ImageView imageView;
	}

	public interface NotificationItemListener {
		public void onItemClick(Reminds remind);
	}
	
	public interface RemindsDetailListener{
		public void onItemClick(Reminds remind);
	}

}
