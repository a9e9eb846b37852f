/*
 * Binds birthday-reminder entries into remind_birth_list_item rows showing customer name, consume
 * date, card code and name, birth date and photo. Each row has three tap areas: one marks the
 * entry handled, one sends an SMS and one places a call. getView inflates or recycles a row
 * through a holder in the view tag. setColleagueInfos then sets the texts and icons, attaches the
 * click listeners and starts the photo load. Taps are forwarded to three callback interfaces that
 * the caller registers through the setItem…Listener methods, so these must be set before a row can
 * be tapped.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quadero.app.R;
import com.quadero.app.domain.BirthRemindModel;
import com.quadero.app.util.Utils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RemindBirthAdapter extends BaseAdapter {

	private List<BirthRemindModel> birthRemindModels;
	private Context mContext;
	private DisplayImageOptions options;

	public RemindBirthAdapter(Context c, List<BirthRemindModel> list) {
		this.mContext = c;
		this.birthRemindModels = list;
		// Photos decode as RGB_565 and are cached in memory and on disk. new_portrait covers
		// loading, an empty URI and failure.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.new_portrait)
				.showImageForEmptyUri(R.drawable.new_portrait)
				.showImageOnFail(R.drawable.new_portrait).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	private void setColleagueInfos(ColleagueViewHolder colleague,
			BirthRemindModel birthRemind, int position) {
		// A null model leaves the whole row as last bound, including its click listeners.
		if (null != birthRemind) {
			colleague.customerName.setText(birthRemind.getCustomerName());
			colleague.consumeDate.setText(birthRemind.getConsumeDate());
			colleague.cardCode.setText(birthRemind.getCardCode());
			colleague.cardName.setText(birthRemind.getCardName());
			colleague.birthDate.setText(birthRemind.getConsumerBirthDay());

			// The deal icon and its fixed label are set on every bind regardless of the entry, so
			// rows all look the same here.
			colleague.dealImage
					.setImageResource(R.drawable.remind_deal_pressed_new);
			colleague.dealTextView.setText("标为已处理");
			// Each bind installs a new listener that captures this row's model and position,
			// replacing the listener left by the item the view showed before. The position passed
			// on is the one at bind time.
			colleague.dealRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mRemindDealListener.onItemClick(birthRemind, position);
				}
			});

			// With a mobile number, both icons switch to the pressed artwork and both areas
			// forward the model to the SMS and call callbacks.
			if (!Utils.isEmpty(birthRemind.getMobile())) {
				// has mobile to call/sms
				colleague.smsImage
						.setImageResource(R.drawable.remind_sms_pressed_new);
				colleague.mobileImage
						.setImageResource(R.drawable.remind_call_pressed_new);

				// also set listener
				colleague.smsRL.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mRemindSMSListener.onItemClick(birthRemind);
					}
				});
				colleague.mobileRL
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								mRemindCallListener.onItemClick(birthRemind);
							}
						});
			} else {
				// don't have mobile
				colleague.smsImage
						.setImageResource(R.drawable.remind_sms_normal);
				colleague.mobileImage
						.setImageResource(R.drawable.remind_call_normal);
				// drop listeners left over from a recycled row
				colleague.smsRL.setOnClickListener(null);
				colleague.mobileRL.setOnClickListener(null);
			}

			// The anonymous subclass defers to AnimateFirstDisplayListener on start and
			// completion, so a URI fades in the first time it is shown. Its empty failure override
			// leaves only the configured failure image.
			ImageLoader.getInstance().displayImage(
					birthRemind.getCustomerImage(), colleague.customerImage,
					options, new AnimateFirstDisplayListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
						}
					});
		}
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, which keeps getView from indexing it.
		return null != birthRemindModels ? birthRemindModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != birthRemindModels ? birthRemindModels.get(position) : null;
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
					R.layout.remind_birth_list_item, null);
			viewholder.customerName = ((TextView) convertView
					.findViewById(R.id.remind_customer_name));
			viewholder.consumeDate = ((TextView) convertView
					.findViewById(R.id.remind_consume_date));
			viewholder.dealTextView = ((TextView) convertView
					.findViewById(R.id.remind_deal_textview));
			viewholder.cardCode = ((TextView) convertView
					.findViewById(R.id.remind_consume_cardCode));
			viewholder.cardName = ((TextView) convertView
					.findViewById(R.id.remind_consume_cardName));
			viewholder.birthDate = ((TextView) convertView
					.findViewById(R.id.remind_consume_birthdate));

			viewholder.customerImage = (ImageView) convertView
					.findViewById(R.id.remind_customer_image);
			viewholder.smsImage = (ImageView) convertView
					.findViewById(R.id.remind_sms_imageview);
			viewholder.mobileImage = (ImageView) convertView
					.findViewById(R.id.remind_mobile_imageview);
			viewholder.dealImage = (ImageView) convertView
					.findViewById(R.id.remind_deal_imageview);

			viewholder.smsRL = (RelativeLayout) convertView
					.findViewById(R.id.remind_sms_ralaLayout);
			viewholder.mobileRL = (RelativeLayout) convertView
					.findViewById(R.id.remind_mobile_ralaLayout);
			viewholder.dealRL = (RelativeLayout) convertView
					.findViewById(R.id.remind_deal_ralaLayout);

			// Keeping the holder in the tag lets recycled rows skip all eleven findViewById
			// lookups.
			convertView.setTag(viewholder);
		} else {
			viewholder = (ColleagueViewHolder) convertView.getTag();
		}
		setColleagueInfos(viewholder, this.birthRemindModels.get(position),
				position);
		return convertView;
	}

	public void setDataSet(List<BirthRemindModel> dataSet) {
		this.birthRemindModels = dataSet;
	}

	/**
	 * This stays null until setItemDealListeners is called, and the deal area's click handler
	 * calls it without a check.
	 */
	private RemindBirthDealListener mRemindDealListener = null;

	public interface RemindBirthDealListener {
		public void onItemClick(BirthRemindModel birthRemind, int position);
	}

	public void setItemDealListeners(RemindBirthDealListener l) {
		this.mRemindDealListener = l;
	}

	private RemindBirthSMSListener mRemindSMSListener = null;

	public interface RemindBirthSMSListener {
		public void onItemClick(BirthRemindModel birthRemind);
	}

	public void setItemSMSListener(RemindBirthSMSListener l) {
		this.mRemindSMSListener = l;
	}

	private RemindBirthCallListener mRemindCallListener = null;

	public interface RemindBirthCallListener {
		public void onItemClick(BirthRemindModel birthRemind);
	}

	public void setItemCallListener(RemindBirthCallListener l) {
		this.mRemindCallListener = l;
	}

	/**
	 * Its static displayedImages list is separate from the list in RankItemAdapter's nested class
	 * of the same name. Each adapter therefore tracks first displays on its own, for the life of
	 * the process.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Holds the views found once per inflated row. dealRL, smsRL and mobileRL are the tap targets
	 * whose listeners are replaced on every bind.
	 */
	private class ColleagueViewHolder {

		TextView customerName, consumeDate, cardCode, cardName, birthDate,
				dealTextView;
		ImageView customerImage, smsImage, mobileImage, dealImage;
		RelativeLayout smsRL, mobileRL, dealRL;

	}
}
