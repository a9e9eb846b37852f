/*
 * Feeds a list of Waiters records into rows that show a name, an organisation line and a portrait.
 * getView inflates or recycles a row, keeping its child views in a holder stored as the view tag.
 * setColleagueInfos then fills the row and hands the portrait URI to the Universal Image Loader
 * singleton, using options built once in the constructor. A process-wide record of URIs already
 * shown makes each portrait fade in only the first time it finishes loading.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quadero.app.R;
import com.quadero.app.domain.Waiters;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class WaitersAdapter extends BaseAdapter {
	private static final String TAG = "WaitersAdapter";
	private Context mContext;
	private List<Waiters> customers;
	private DisplayImageOptions options;

	public WaitersAdapter(Context context, List<Waiters> customers) {
		this.mContext = context;
		this.customers = customers;

		// Built once and reused for every row: 16-bit RGB_565 bitmaps, exact scaling to the view,
		// memory and disk caching, and EXIF orientation applied. The same placeholder drawable is
		// used while loading, for an empty or null URI, and on failure.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				 .imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.new_portrait)
				.showImageForEmptyUri(R.drawable.new_portrait)
				.showImageOnFail(R.drawable.new_portrait).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return customers != null ? customers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return customers != null ? customers.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ColleagueViewHolder viewHolder;
		// A null convertView means there is no row to recycle; otherwise the holder saved as its
		// tag spares repeated findViewById lookups.
		if (convertView == null) {
			viewHolder = new ColleagueViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.waiter_list_item, null);
			viewHolder.waiterName = (TextView) convertView.findViewById(R.id.waiter_name);
			viewHolder.waiterPost = (TextView) convertView.findViewById(R.id.waiter_position);
			viewHolder.waiterPortraint = (ImageView) convertView.findViewById(R.id.waiter_portrait);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ColleagueViewHolder) convertView.getTag();
		}

		setColleagueInfos(viewHolder, customers.get(position), position);
		return convertView;
	}

	private void setColleagueInfos(ColleagueViewHolder viewHolder, Waiters customer, int position) {
		// A null entry leaves a recycled row showing whatever the previous item put there.
		if (customer != null) {
			viewHolder.waiterName.setText(customer.getWaiterName());
			viewHolder.waiterPost.setText(customer.getWaiterOrg());
			// The empty failure override does nothing, so a failed load just shows the fail
			// drawable from options; the other two overrides defer to the shared fade-in logic.
			ImageLoader.getInstance().displayImage(customer.getWaiterPortrait(), viewHolder.waiterPortraint, options,
					new AnimateFirstDisplayListener() {
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
						}

					});
			
		}

	}

	private class ColleagueViewHolder {
		ImageView waiterPortraint;
		TextView waiterName;
		TextView waiterPost;
	}

	/**
	 * Replaces the backing list without notifying observers, so notifyDataSetChanged must be
	 * called afterwards for the list to redraw.
	 */
	public void setDataSet(List<Waiters> data) {
		this.customers = data;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every adapter instance and every loader callback thread
		 * shares one record. Nothing here removes entries, so each URI fades in at most once per
		 * process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap, or a URI already in the record, skips the 500 ms fade.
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
}
