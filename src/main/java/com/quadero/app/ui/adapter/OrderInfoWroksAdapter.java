/*
 * Shows work thumbnails from ImageUrlModel items in rounded image views. Each shrink-image string
 * that starts with "http" is loaded as a URI, and any other string as a local file path. Glide
 * center-crops the image and shows the same drawable while loading and on failure. Tapping an
 * image forwards the view and its position to the optional OnPhotoClickListener.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.quadero.app.R;
import com.quadero.app.domain.ImageUrlModel;
import com.quadero.app.ui.view.CircleCornerImageView;

import java.io.File;
import java.util.List;

public class OrderInfoWroksAdapter extends BaseAdapter {

	private Context context;
	private List<ImageUrlModel> list;
	OnPhotoClickListener onPhotoClickListener;

	public OrderInfoWroksAdapter(Context context, List<ImageUrlModel> list) {
		this.list = list;
		this.context = context;
	}

	public void setOnPhotoClickListener(
			OnPhotoClickListener onPhotoClickListener) {
		this.onPhotoClickListener = onPhotoClickListener;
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

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_orderinfoworks, null);
			mHolder = new HolderView(convertView);
		} else {
			mHolder = (HolderView) convertView.getTag();
		}

		ImageUrlModel bean = list.get(position);
		// getShrinkImage must return non-null here, since startsWith is called on it directly.
		String shrinkImage = bean.getShrinkImage();

		// Remote images are loaded by URL, anything else is treated as a local file path
		Uri uri;
		if (shrinkImage.startsWith("http")) {
			uri = Uri.parse(shrinkImage);
		} else {
			uri = Uri.fromFile(new File(shrinkImage));
		}

		Glide.with(context).load(uri).centerCrop().thumbnail(0.1f)
				.placeholder(R.drawable.tianjiazuopin_jianhao)
				.error(R.drawable.tianjiazuopin_jianhao).into(mHolder.works);

		// The listener is recreated on every bind so a recycled image reports the current
		// position; it reads the listener field at click time, so the field may be set after
		// binding.
		mHolder.works.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onPhotoClickListener != null) {
					onPhotoClickListener.onClick(v, position);
				}
			}
		});
		return convertView;
	}

	private class HolderView {
		CircleCornerImageView works;

		/**
		 * Tags the row with the holder so later binds can fetch it with getTag.
		 */
		public HolderView(View convertView) {
			works = (CircleCornerImageView) convertView
					.findViewById(R.id.orderinfoworks_works);
			convertView.setTag(this);
		}
	}

	public interface OnPhotoClickListener {
		public void onClick(View view, int position);
	}
}
