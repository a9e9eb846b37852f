/*
 * Binds AddressBook entries into range_list_other rows, copying each entry's num, top, today and
 * yesteday strings into four TextViews. getView inflates a row the first time and keeps its views
 * in a holder set as the view's tag. Recycled rows reuse that holder before setColleagueInfos
 * copies the values in.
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
import com.quadero.app.domain.AddressBook;

import java.util.List;

public class RangeAdapter extends BaseAdapter {

	private List<AddressBook> addressBooks;

	private boolean isNeedAlphabet = false;

	private Context mContext;

	public RangeAdapter(Context c, List<AddressBook> list, boolean need) {
		this.mContext = c;
		this.addressBooks = list;
		this.isNeedAlphabet = need;
	}

	private void setColleagueInfos(ColleagueViewHolder colleague,
								   AddressBook addressBook, int position) {
		// There is no null check here, so every element of the list must be non-null or this line
		// throws.
		colleague.id = addressBook.id;
		colleague.num.setText(addressBook.getNum());
		colleague.top.setText(addressBook.getTop());
		colleague.today.setText(addressBook.getToday());
		colleague.yesteday.setText(addressBook.getYesteday());
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView never reaches its unguarded get call.
		return null != addressBooks ? addressBooks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != addressBooks ? addressBooks.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ColleagueViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ColleagueViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.range_list_other, null);
			viewholder.top = ((TextView) convertView.findViewById(R.id.top));
			viewholder.num = ((TextView) convertView.findViewById(R.id.num));
			viewholder.today = ((TextView) convertView.findViewById(R.id.today));
			viewholder.yesteday = ((TextView) convertView.findViewById(R.id.yesteday));

			viewholder.portrait_icon = ((ImageView) convertView
					.findViewById(R.id.portrait_icon));
			// Keeping the holder in the tag is what lets the else branch skip the findViewById
			// lookups when a view is reused.
			convertView.setTag(viewholder);
		} else {
			viewholder = (ColleagueViewHolder) convertView.getTag();
		}
		setColleagueInfos(viewholder, this.addressBooks.get(position), position);
		return convertView;
	}

	/**
	 * The adapter holds the caller's list itself. Call notifyDataSetChanged after replacing it or
	 * changing its contents.
	 */
	public void setDataSet(List<AddressBook> dataSet) {
		this.addressBooks = dataSet;
	}

	private class ColleagueViewHolder {
		ImageView portrait_icon;

		TextView colleagueName, top, num, today,yesteday;
		
		
		String id;
	}

}
