/*
 * Binds a list of AddressBook1 records to list rows, writing four text fields per row and
 * expanding the detail layout only on the row whose position matches the stored selection. Rows
 * are recycled through a holder kept in each view's tag, so each bind must reset the visibility it
 * sets.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.AddressBook1;

import java.util.List;

public class ColleagueAdapter1 extends BaseAdapter {
	
	private Context mContext;
	private boolean isNeedAlphabet = false;
	private List<AddressBook1> addressBooks;
	/**
	 * Position of the single expanded row; starting at 0 means the first row is expanded until a
	 * selection is stored.
	 */
	private int clickTemp = 0; 
	
	public ColleagueAdapter1(Context context, List<AddressBook1> addressBooks, boolean needAlphabet) {
		this.mContext = context;
		this.addressBooks = addressBooks;
		this.isNeedAlphabet = needAlphabet;
	}
	


	/**
	 * Only stores the position. The adapter does not refresh itself, so the new expanded row
	 * appears once rows are bound again, for example after notifyDataSetChanged.
	 */
	public void setSeclection(int position) {
		clickTemp = position;
	}

    private void setColleagueInfos(ColleagueViewHolder holder, AddressBook1 addressBook, int position) {
    	holder.id = addressBook.id;
    	holder.num.setText(addressBook.getNum());
      	holder.top.setText(addressBook.getTop());
    	holder.today.setText(addressBook.getToday());
    	holder.yesteday.setText(addressBook.getYesteday());

    	// Both branches set visibility because a recycled view may still be expanded from the row
    	// it showed before.
    	if (clickTemp == position) {
    	   holder.mLinearLayout.setVisibility(View.VISIBLE);
    	} else {
    	   holder.mLinearLayout.setVisibility(View.GONE);
    	}
    }

	public int getCount() {
		return addressBooks != null ? addressBooks.size() : 0;
	}

	public Object getItem(int position) {
		return addressBooks != null ? addressBooks.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		 ColleagueViewHolder holder;
		 // A null convertView means there is nothing to reuse, so a new row is inflated and its
		 // child views are cached in the holder; later binds then skip findViewById.
		 if (convertView == null) {
			 holder = new ColleagueViewHolder();
			 convertView = LayoutInflater.from(mContext).inflate(R.layout.range_list_new, null);
			 holder.top = (TextView) convertView.findViewById(R.id.top);
			 holder.num = (TextView) convertView.findViewById(R.id.num);
			 holder.today = (TextView) convertView.findViewById(R.id.today);
			 holder.yesteday = (TextView) convertView.findViewById(R.id.yesteday);
			 holder.portrait_icon = (ImageView) convertView.findViewById(R.id.portrait_icon);
			 holder.open_icon = (ImageView) convertView.findViewById(R.id.range_open_visible);
		     holder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.range_visible_se);
		     holder.nLinearLayout = (LinearLayout) convertView.findViewById(R.id.open_left);
			 convertView.setTag(holder);
		 } else {
			 holder = (ColleagueViewHolder) convertView.getTag();
		 }
		 setColleagueInfos(holder, addressBooks.get(position), position);
		return convertView;
	}


	public class ColleagueViewHolder {
		TextView top;
		TextView num;
		TextView today;
		TextView yesteday;
	    String id;
		ImageView portrait_icon;
		LinearLayout mLinearLayout;
        LinearLayout nLinearLayout;	
		ImageView open_icon;
        TextView colleagueName;
	}
	
    /**
     * Swaps the backing list without notifying the list; getCount and getView read the new list
     * the next time rows are requested.
     */
    public void setDataSet(List<AddressBook1> addressBooks) {
    	this.addressBooks = addressBooks;
    }

}
