/*
 * Binds a list of Reminds records to reusable list rows. Each row shows a customer's name, dates,
 * items, account text and portrait, plus tap areas for handling, consumption details, SMS and
 * calls. getView inflates or recycles a row, caches its child views in a ColleagueViewHolder, and
 * passes it to setColleagueInfos. That method fills the text, picks icons from the record's deal
 * and allow flags, and attaches click handlers that forward the record to listeners held in
 * fields. Those listeners come from the setter methods and must be set before the user taps a row,
 * since the handlers call them without null checks.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quadero.app.R;
import com.quadero.app.domain.Reminds;
import com.quadero.app.util.Utils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RemindNewAdapter extends BaseAdapter {

	public interface RemindsItemListener {
		public void onItemClick(Reminds colleague);
	}

	public interface RemindsDetailListener {
		public void onItemClick(Reminds colleague);
	}
	public interface RemindDealListener {
		public void onItemClick(Reminds colleague,int position);
	}
	public interface RemindConsumeListener {
		public void onItemClick(Reminds colleague);
	}
	public interface RemindNextConsumeListener {
		public void onItemClick(Reminds colleague);
	}
	public interface RemindSMSListener {
		public void onItemClick(Reminds colleague);
	}
	public interface RemindCallListener {
		public void onItemClick(Reminds colleague);
	}
	public interface PortraitClickListener{
		void onItemClick(Reminds reminds,int position);
	}

	/**
	 * Used only to obtain a LayoutInflater when a new row has to be inflated.
	 */
	private Context mContext;
	/**
	 * Held by reference, not copied, so edits the caller makes to this list appear once the list
	 * view redraws.
	 */
	private List<Reminds> addressBooks;
	private RemindsItemListener mRemindsItemListener = null;
	private RemindsDetailListener mRemindsDetailListener = null;
	/**
	 * Receives the record and its row position when the handle area of a not-yet-handled row is
	 * tapped.
	 */
	private RemindDealListener mRemindDealListener = null;
	private RemindConsumeListener mRemindConsumeListener =null;
	private RemindNextConsumeListener mRemindNextConsumeListener = null;
	private RemindSMSListener mRemindSMSListener = null;
	private RemindCallListener mRemindCallListener =null;

	/**
	 * Called from the portrait area of every bound row, so it must be set before rows can be
	 * tapped.
	 */
	private PortraitClickListener portraitClickListener;
	private DisplayImageOptions options;

	public RemindNewAdapter(Context context, List<Reminds> list) {
		super();

		mContext = context;
		addressBooks = list;

		// One options object is shared by every row. RGB_565 stores two bytes per pixel instead of
		// four, and EXACTLY scales to the target view size. The new_portrait drawable shows while
		// loading, for an empty URI and on failure. Results are cached in memory and on disk so
		// rows scrolled back into view reuse them, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageOnLoading(R.drawable.new_portrait)
		.showImageForEmptyUri(R.drawable.new_portrait)
		.showImageOnFail(R.drawable.new_portrait)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}

	/**
	 * Rows are recycled across positions, so every bound field, icon and click handler is set
	 * again here to stop the previous record's state from showing. A null record skips all of this
	 * and leaves the row as it was.
	 */
	private void setColleagueInfos(final ColleagueViewHolder holder, final Reminds reminds,final int position) {
		if (reminds != null) {
			holder.customerName.setText(reminds.getClientName());
			holder.consumeDate.setText(reminds.getStartTime());
			holder.consumeItems.setText(reminds.getItems());
			holder.consumeAccount.setText(reminds.getMnemonics());
			holder.nextConsumeDate.setText(reminds.getEndTime());
			// Handled records get the normal icon and a click handler that does nothing. Replacing
			// the handler, rather than leaving it, overwrites any handler a recycled row kept from
			// an unhandled record.
			if (reminds.isDeal()) {
				holder.dealTextView.setText("已处理");
				holder.dealImage.setImageResource(R.drawable.remind_deal_normal);
				holder.dealRL.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View v) {
						//does not do anything
					}
				});
			}else {
				holder.dealImage.setImageResource(R.drawable.remind_deal_pressed_new);
				holder.dealTextView.setText("标为已处理");
				// Passes the captured position along with the record so the listener can find the
				// row it acted on.
				holder.dealRL.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mRemindDealListener.onItemClick(reminds,position);
					}
				});
			}
			holder.consumeRL.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View v) {
					mRemindConsumeListener.onItemClick(reminds);
				}
			});
			holder.nextConsumeRL.setOnClickListener( new OnClickListener() {
				@Override	
				public void onClick(View v) {
					mRemindNextConsumeListener.onItemClick(reminds);
				}
			});
			// Cleared first because the SMS and call handlers below are attached only in one
			// branch. Without this, a recycled row could keep the previous record's handlers.
			holder.smsRL.setOnClickListener(null);
			holder.mobileRL.setOnClickListener(null);
			// The allow flag picks the icon set, and a mobile number is also required for the
			// handlers. For example, an allowed record with an empty mobile shows the active
			// icons, but taps do nothing. A record that is not allowed shows the normal icons and
			// has no handlers.
			if (reminds.isAllow()) {
				holder.smsImage.setImageResource(R.drawable.remind_sms_pressed_new);
				holder.mobileImage.setImageResource(R.drawable.remind_call_pressed_new);
				if (!Utils.isEmpty(reminds.getClientMobile())) {
					holder.smsRL.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mRemindSMSListener.onItemClick(reminds);
						}
					});
					holder.mobileRL.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mRemindCallListener.onItemClick(reminds);
						}
					});
				}
			}else {
				holder.smsImage.setImageResource(R.drawable.remind_sms_normal);
				holder.mobileImage.setImageResource(R.drawable.remind_call_normal);
			}

			// Loads the portrait asynchronously into the cached ImageView; the listener adds a
			// fade-in the first time each image shows.
			ImageLoader.getInstance().displayImage(reminds.getCustomerImage(), holder.customerImage, options,
					new AnimateFirstDisplayListener() );
			holder.portraitLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					portraitClickListener.onItemClick(reminds,position);
				}
			});
		}
	}


	/**
	 * Fades an image in only the first time its URI loads successfully. displayedImages is static
	 * and synchronized, so all listener instances and load callbacks share it, and a URI seen once
	 * appears without animation on later rows or after rescrolling. Entries are only ever added
	 * here.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is not recorded, so a later successful load of the same URI still
			// fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade lasts 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}


	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks getView for no rows in that case.
		return addressBooks != null ? addressBooks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return addressBooks != null ? addressBooks.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so an item's id changes whenever the list order or size
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ColleagueViewHolder holder;
		// For a new row, each child view is looked up once and stored in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			holder = new ColleagueViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.remind_new_list_item, null);

			holder.customerName = (TextView) convertView.findViewById(R.id.remind_customer_name);
			holder.consumeDate = (TextView) convertView.findViewById(R.id.reminds_consume_time);
			holder.consumeItems = (TextView) convertView.findViewById(R.id.remind_consume_items);
			holder.consumeAccount = (TextView) convertView.findViewById(R.id.remind_consume_account);
			holder.nextConsumeDate = (TextView) convertView.findViewById(R.id.remind_next_time);
			holder.dealTextView = (TextView) convertView.findViewById(R.id.remind_deal_textview);
			holder.customerImage = (ImageView) convertView.findViewById(R.id.remind_customer_image);
			holder.smsImage = (ImageView) convertView.findViewById(R.id.remind_sms_imageview);
			holder.mobileImage = (ImageView) convertView.findViewById(R.id.remind_mobile_imageview);
			holder.dealImage = (ImageView) convertView.findViewById(R.id.remind_deal_imageview);
			holder.consumeRL = (RelativeLayout) convertView.findViewById(R.id.remind_last_relatlayout);
			holder.nextConsumeRL = (RelativeLayout) convertView.findViewById(R.id.remind_next_detail_relatlayout);
			holder.smsRL = (RelativeLayout) convertView.findViewById(R.id.remind_sms_ralaLayout);
			holder.mobileRL = (RelativeLayout) convertView.findViewById(R.id.remind_mobile_ralaLayout);
			holder.dealRL = (RelativeLayout) convertView.findViewById(R.id.remind_deal_ralaLayout);
			holder.portraitLayout = (LinearLayout) convertView.findViewById(R.id.remind_left_linearlayout);

			convertView.setTag(holder);
		} else {
			holder = (ColleagueViewHolder) convertView.getTag();
		}
		// Reads the list directly; a null list never reaches this point because getCount reports
		// zero rows.
		setColleagueInfos(holder, addressBooks.get(position),position);
		return convertView;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to rebuild.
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
	public void setItemDealListeners(RemindDealListener remindsDealListener) {
		mRemindDealListener = remindsDealListener;
	}
	public void setItemConsumeListeners(RemindConsumeListener remindsConsumeListener) {
		mRemindConsumeListener = remindsConsumeListener;
	}
	public void setItemNextConsumeListeners(RemindNextConsumeListener remindNextConsumeListener) {
		mRemindNextConsumeListener = remindNextConsumeListener;
	}
	public void setItemSMSListener (RemindSMSListener remindSMSListener) {
		mRemindSMSListener = remindSMSListener;
	}
	public void setItemCallListener (RemindCallListener remindCallListener) {
		mRemindCallListener = remindCallListener;
	}
	public void setPortraitClickListener(PortraitClickListener portraitClickListener){
		this.portraitClickListener=portraitClickListener;
	}

	/**
	 * Holds one row's child views; a holder is created per inflated row and stored as that row's
	 * tag.
	 */
	private class ColleagueViewHolder {
		ImageView smsImage, mobileImage, dealImage , customerImage;
		TextView customerName , consumeDate , consumeItems , consumeAccount , nextConsumeDate , dealTextView;
		RelativeLayout consumeRL, nextConsumeRL, smsRL, mobileRL, dealRL;
		LinearLayout portraitLayout;
	}
}
