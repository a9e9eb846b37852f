/*
 * Adapts a list of Estimate records to an AdapterView. Each row shows a nickname; a comment's
 * date, type and content; and a consumption date and content. For new rows, getView inflates the
 * estimate row layout and caches its six TextViews in a ColleagueViewHolder. It then hands the
 * holder and the entry at that position to setColleagueInfos for binding. setDataSet swaps the
 * list without redrawing, so the caller must notify the adapter afterwards.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.Estimate;

import java.util.List;

public class EstimateAdapter extends BaseAdapter {

	private Context mContext;
	private List<Estimate> addressBooks = null;
	private String _str = "app_month";

	private int clickTemp = 0;

	public EstimateAdapter(Context context, List<Estimate> addressBooks) {
		mContext = context;
		this.addressBooks = addressBooks;

	}

	public void setSeclection(int position) {
		clickTemp = position;
	}

	private void setColleagueInfos(ColleagueViewHolder viewHolder,
			Estimate dialog, int position) {
		// A null entry skips binding, leaving the recycled row's previous texts in place.
		if (dialog != null) {
			viewHolder.nickname.setText(dialog.getNickname());

			viewHolder.commentDate.setText(dialog.getCommTime());
			viewHolder.commentType.setText(dialog.getCometType());
			viewHolder.commentContent.setText(dialog.getCommContent());

			viewHolder.consumeDate.setText(dialog.getCusTime());
			viewHolder.consumeContent.setText(dialog.getCusContent());

		}
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never calls getView and the unguarded get in
		// getView is not reached.
		return addressBooks != null ? addressBooks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return addressBooks != null ? addressBooks.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fetch a reusable view if one exists (or create one if not) and
		// update its contents.
		ColleagueViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ColleagueViewHolder();

			// Inflate convertView from XML
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.estimate_list_item, null);

			viewHolder.nickname = (TextView) convertView
					.findViewById(R.id.client_item_nickname);
			viewHolder.commentDate = (TextView) convertView
					.findViewById(R.id.client_item_comment_date);
			viewHolder.commentType = (TextView) convertView
					.findViewById(R.id.client_item_comment);
			viewHolder.commentContent = (TextView) convertView
					.findViewById(R.id.client_item_contents);

			viewHolder.consumeDate = (TextView) convertView
					.findViewById(R.id.client_item_consume_date);
			viewHolder.consumeContent = (TextView) convertView
					.findViewById(R.id.client_item_consume_items);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ColleagueViewHolder) convertView.getTag();
		}

		setColleagueInfos(viewHolder, addressBooks.get(position), position);
		return convertView;
	}

	/**
	 * Replaces only the list reference. Nothing redraws until notifyDataSetChanged is called, and
	 * passing null empties the list through getCount.
	 */
	public void setDataSet(List<Estimate> dialogs) {
		addressBooks = dialogs;
		
	}

	private class ColleagueViewHolder {
		TextView nickname;
		TextView commentDate;
		TextView commentType;
		TextView commentContent;
		TextView consumeDate;
		TextView consumeContent;

	}
}
