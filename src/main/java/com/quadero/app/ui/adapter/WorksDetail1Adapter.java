/*
 * Shows a list of photo paths as rounded image cells, where the ADDMOREPHOTO sentinel string
 * stands for an add-photo cell. Each other entry is either an http URL or a local file path, and
 * both kinds load through Glide. A tap on a photo passes a copy of the list without the sentinel
 * to PhotoClickListeren. A tap on the add cell goes to AddPhotoClickListeren.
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
import com.quadero.app.ui.view.CircleCornerImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WorksDetail1Adapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	public int maxcount;

	public WorksDetail1Adapter(Context context, List<String> list,int maxcount) {
		this.list = list;
		this.context = context;
		this.maxcount = maxcount;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_worksdetail1, null);
			mHolder = new HolderView(convertView);
		} else {
			mHolder = (HolderView) convertView.getTag();
		}

		final String bean = list.get(position);

		if (isShowAddMore(bean)) {
			Glide.with(context).load(R.drawable.tianjiazuopin_jianhao).centerCrop().thumbnail(0.1f)
					.placeholder(R.drawable.tianjiazuopin_jianhao).error(R.drawable.tianjiazuopin_jianhao)
					.into(mHolder.img);
			mHolder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (addphotoclicklisteren != null) {
						// Reports the last index, which is the sentinel's own position only when
						// the sentinel sits at the end: for [a, b, addmorephoto] it passes 2.
						addphotoclicklisteren.OnAddPhotoClickListeren(getCount() - 1);
					}
				}
			});
		} else {
			Uri uri;
			// Any string starting with http, https included, is parsed as a URI; anything else is
			// treated as a file path.
			if (bean.startsWith("http")) {
				uri = Uri.parse(bean);
			} else {
				File file = new File(bean);
				uri = Uri.fromFile(file);
			}
			Glide.with(context).load(uri).centerCrop().thumbnail(0.1f).placeholder(R.drawable.tianjiazuopin_jianhao)
					.error(R.drawable.tianjiazuopin_jianhao).into(mHolder.img);

			mHolder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (photoclicklisteren != null) {
						// The listener gets a fresh copy of the list. remove(Object) drops only
						// the first sentinel, and indices before it stay the same, so with [a, b,
						// addmorephoto] a tap on b gives ([a, b], 1).
						ArrayList<String> photoPaths = new ArrayList<String>();
						photoPaths.addAll(list);
						photoPaths.remove(ADDMOREPHOTO);
						photoclicklisteren.OnPhotoClickListeren(photoPaths, position);
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	/**
	 * The sentinel is compared with equals, so a real path with exactly this text would be shown
	 * as the add cell.
	 */
	public static final String ADDMOREPHOTO = "addmorephoto";

	private boolean isShowAddMore(String bean) {
		return ADDMOREPHOTO.equals(bean);
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public interface PhotoClickListeren {
		public void OnPhotoClickListeren(ArrayList<String> photos, int position);
	}

	PhotoClickListeren photoclicklisteren;

	public void setPhotoClickListeren(PhotoClickListeren photoclicklisteren) {
		this.photoclicklisteren = photoclicklisteren;
	}

	public interface AddPhotoClickListeren {
		void OnAddPhotoClickListeren(int position);
	}

	AddPhotoClickListeren addphotoclicklisteren;

	public void setAddPhotoClickListeren(AddPhotoClickListeren addphotoclicklisteren) {
		this.addphotoclicklisteren = addphotoclicklisteren;
	}

	private class HolderView {
		CircleCornerImageView img;

		public HolderView(View view) {
			img = (CircleCornerImageView) view.findViewById(R.id.itemworksdetail1_img);
			view.setTag(this);
		}
	}

}
