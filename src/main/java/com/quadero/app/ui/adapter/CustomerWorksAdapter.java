/*
 * Lists a customer's photos, each row showing an image loaded through Glide and a description.
 * Rows are reused through a tag holder. A tap on the image reports the row's position to the
 * listener, if one is set, and the caller decides what to open.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadero.app.R;
import com.quadero.app.domain.CustomerPhoto;

import java.util.List;

/**
 * 客户历史照片行：照片和描述，点照片回调 OnItemClickListener。
 */
public class CustomerWorksAdapter extends BaseAdapter {

	private Context mContext;
	private List<CustomerPhoto> customerPhotos;
	/**
	 * Optional; while it is null, taps on photos do nothing.
	 */
	private OnItemClickListener mOnItemClickListener;

	public CustomerWorksAdapter(Context context, List<CustomerPhoto> list) {
		mContext = context;
		customerPhotos = list;
	}

	@Override
	public int getCount() {
		return customerPhotos != null ? customerPhotos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return customerPhotos != null ? customerPhotos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.customer_works_list_item, null);
			mHolder = new HolderView();
			mHolder.photo = (ImageView) convertView.findViewById(R.id.customer_works_photo);
			mHolder.description = (TextView) convertView.findViewById(R.id.customer_works_description);
			convertView.setTag(mHolder);
		} else {
			mHolder = (HolderView) convertView.getTag();
		}
		CustomerPhoto bean = customerPhotos.get(position);
		// Glide first shows a tenth-size thumbnail and the placeholder while loading, crops the
		// image to fill the view, and shows the error image if loading fails.
		Glide.with(mContext).load(bean.getPhotoPath()).centerCrop().thumbnail(0.1f)
				.placeholder(R.drawable.morenzhuangtai)
				.error(R.drawable.jiazaishibai).into(mHolder.photo);
		mHolder.description.setText(bean.getDescription());
		// A new listener is set on every bind, so a recycled row reports its current position, not
		// the one it was first built for.
		mHolder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(position);
				}
			}
		});
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	private class HolderView {
		ImageView photo;
		TextView description;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
