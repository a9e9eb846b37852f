/*
 * Drives a grid of works in which position 0 is always an upload tile and every later position
 * shows a FindWorks cover with its like count and audit state. Holders are cached as view tags, so
 * each bind sets every visibility it depends on, undoing whatever a recycled row last showed. Taps
 * go out through two optional callbacks: OnUpLoadListener for the upload tile, and
 * OnClickWorkListener for a cover, which also receives the position and audit status. Covers load
 * through Glide and are sized from the screen width and the cover's stored dimensions.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadero.app.R;
import com.quadero.app.domain.FindWorks;
import com.quadero.app.ui.view.ScaleImageView;
import com.quadero.app.util.ImageFetcher;

import java.util.List;

public class Works1Adapter extends BaseAdapter {

	private Context mContext;
	private List<FindWorks> list;
	private DisplayMetrics mMetrics;
	private ImageFetcher mImageFetcher;

	
	public Works1Adapter(Context mContext,List<FindWorks> list){
		this.list = list;
		this.mContext=mContext;
		mMetrics = mContext.getResources().getDisplayMetrics();
		mImageFetcher = new ImageFetcher(mContext, 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
	}
	
	public void setOnuploadlistener(OnUpLoadListener onuploadlistener) {
		this.onuploadlistener = onuploadlistener;
	}
	
	public void setOnclickworklistener(OnClickWorkListener onclickworklistener) {
		this.onclickworklistener = onclickworklistener;
	}
	/**
	 * Either listener may be null; each click handler checks before calling it.
	 */
	OnUpLoadListener onuploadlistener;
	OnClickWorkListener onclickworklistener;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_works1, null);
			mHolder = new HolderView(convertView);
		} else {
			mHolder = (HolderView) convertView.getTag();
		}

		// The item at index 0 is fetched but never displayed, because the upload tile takes that
		// slot.
		final FindWorks bean = list.get(position);
		if (position == 0) {
			mHolder.uploadlayout.setVisibility(View.VISIBLE);
			mHolder.itemlayout.setVisibility(View.GONE);
			mHolder.uploadlayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onuploadlistener != null) {
						onuploadlistener.OnUpLoad();
					}
				}
			});
			mHolder.lovenum.setVisibility(View.GONE);
		} else {
			mHolder.uploadlayout.setVisibility(View.GONE);
			mHolder.itemlayout.setVisibility(View.VISIBLE);
			// Clears the upload click that a recycled upload row may still carry.
			mHolder.uploadlayout.setOnClickListener(null);
			mHolder.lovenum.setVisibility(View.VISIBLE);
			String imgurl = bean.getCoverImagePath();
			
			final int auditStatus = bean.getAuditingState();
			final String auditStatusText = bean.getAuditingStateText();
			int lovenum = bean.getGoodCount();
			// Glide shows a tenth-size thumbnail first, a placeholder while loading and an error
			// drawable on failure.
			Glide.with(mContext).load(imgurl).centerCrop().thumbnail(0.1f).placeholder(R.drawable.morenzhuangtai)
					.error(R.drawable.jiazaishibai).into(mHolder.img);
			
			mHolder.lovenum.setText(lovenum + "");
			mHolder.checktext.setText(auditStatusText);
			
			// position and auditStatus are captured on each bind, so a recycled cover reports the
			// current item.
			mHolder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onclickworklistener != null) {
						onclickworklistener.OnClickWork(bean, position, auditStatus);
					}
				}
			});


			// The check layout is hidden in every state, and only state 2 shows the checked icon.
			// States 2 and 3 keep the server's text, while any other state replaces it with a
			// fixed label.
			if (auditStatus == 1) {
				mHolder.checklayout.setVisibility(View.GONE);
				mHolder.checktext.setText("未审核");
				mHolder.checkedImage.setVisibility(View.GONE);
			} else if (auditStatus == 2) {
				mHolder.lovenum.setVisibility(View.VISIBLE);
				mHolder.checklayout.setVisibility(View.GONE);
				mHolder.checkedImage.setVisibility(View.VISIBLE);
			} else if (auditStatus == 3) {
				mHolder.checklayout.setVisibility(View.GONE);
				mHolder.checkedImage.setVisibility(View.GONE);
			} else {
				mHolder.checklayout.setVisibility(View.GONE);
				mHolder.checktext.setText("未审核");
				mHolder.checkedImage.setVisibility(View.GONE);
			}
			// Fits the cover to half the screen width while keeping its aspect ratio: a 1080 px
			// screen and an 800 x 1200 cover give 540 x 810. Integer division truncates the
			// result, and a cover lacking either dimension skips the resize.
			if (bean.getCoverImageWidth() > 0 && bean.getCoverImageHeight() > 0) {
				int imageWidth = mMetrics.widthPixels / 2;
				int imageHeight = (imageWidth * bean.getCoverImageHeight()) / bean.getCoverImageWidth();
				mHolder.img.setImageWidth(imageWidth);
				mHolder.img.setImageHeight(imageHeight);
			}

		}
		return convertView;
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

	public interface OnUpLoadListener {
		void OnUpLoad();
	}

	public interface OnClickWorkListener {
		void OnClickWork(FindWorks bean, int position, int auditStatus);
	}

	/**
	 * Looks up every child once and stores itself as the row's tag, which getView reads back when
	 * a row is recycled.
	 */
	private class HolderView {
		LinearLayout uploadlayout;
		FrameLayout itemlayout;
		ScaleImageView img;
		RelativeLayout checklayout;
		TextView checktext;
		TextView lovenum;
		ImageView checkedImage;

		public HolderView(View view) {
			uploadlayout = (LinearLayout) view.findViewById(R.id.work1_uploadlayout);
			itemlayout = (FrameLayout) view.findViewById(R.id.work1_itemlayout);
			img = (ScaleImageView) view.findViewById(R.id.work1_img);
			lovenum = (TextView) view.findViewById(R.id.work1_lovenum);
			checklayout = (RelativeLayout) view.findViewById(R.id.work1_checklayout);
			checktext = (TextView) view.findViewById(R.id.work1_checktext);
			checkedImage = (ImageView) view.findViewById(R.id.work_check_imageView);
			view.setTag(this);
		}
	}

}
