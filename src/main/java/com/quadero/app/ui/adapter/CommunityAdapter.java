/*
 * Renders CommunityModel entries as cards and loads each cover image asynchronously with Universal
 * Image Loader. Each card's height follows the model's own height-to-width ratio, or a 320:180
 * ratio when the model gives none. getView sizes the card and its inner layout and sets padding
 * based on the row's place in the list. It then calls initView to fill the text, the audit-state
 * badge, the image and the click handler. listFlag, set through setFlag, chooses whether rows show
 * the text block or the image block, and a static list shared by all image listeners makes each
 * URI fade in only on its first display.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quadero.app.R;
import com.quadero.app.domain.CommunityModel;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CommunityAdapter extends BaseAdapter {

	private final static String TAG= "CommunityAdapter";
	private Context mContext;
	private ArrayList<CommunityModel> mModels;
	private DisplayMetrics mMetrics;
	
	private OnItemClickListener mOnItemClickListener;
	private DisplayImageOptions options;
	/**
	 * 0 shows the image block and hides the text block, and 1 does the reverse; any other value
	 * leaves both as the recycled view had them.
	 */
	private int listFlag = 0;

	public CommunityAdapter(Context context, ArrayList<CommunityModel> models) {
		super();
		this.mContext = context;
		this.mModels = models;
		// Screen metrics are read once here, and card width is derived from widthPixels on every
		// bind. The image options use the same placeholder drawable while loading, for an empty
		// URI and on failure, cache images in memory and on disk, and apply EXIF orientation.
		mMetrics = context.getResources().getDisplayMetrics();
		// 显示图片的配置
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.common_img_forpic_normal)
		.showImageForEmptyUri(R.drawable.common_img_forpic_normal)
		.showImageOnFail(R.drawable.common_img_forpic_normal)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}

	@Override
	public int getCount() {
		// The list given to the constructor must not be null, since its size is read directly.
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates a new row only when there is no view to reuse, caching its child views in a
		// holder stored as the view's tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_community_item, null);
			viewHolder = new ViewHolder();
			viewHolder.cardView = convertView.findViewById(R.id.card);
			viewHolder.coverImage =  (ImageView) convertView.findViewById(R.id.image_cover);
			viewHolder.showNum = (TextView) convertView.findViewById(R.id.txt_show_num);
			viewHolder.upNum = (TextView) convertView.findViewById(R.id.txt_up_num);
			viewHolder.commentNum = (TextView) convertView.findViewById(R.id.txt_comment_num);
         	viewHolder.flexLayout = (RelativeLayout) convertView.findViewById(R.id.flex_rela);
         	viewHolder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.work_item_text);
		    viewHolder.nLinearLayout = (RelativeLayout) convertView.findViewById(R.id.work_item_images);	
		    viewHolder.stateImage = (ImageView) convertView.findViewById(R.id.work_state_image);
		    viewHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.works_list_item_loading);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CommunityModel communityModel = mModels.get(position);

		ViewGroup.LayoutParams params = viewHolder.cardView
				.getLayoutParams();
		// j2 is the usable card width: screen width minus the card's left and right padding.
		int j2 = (mMetrics.widthPixels - (viewHolder.cardView.getPaddingLeft() + viewHolder.cardView.getPaddingRight()));
		// Default height keeps a 320:180 ratio; for example, j2 = 1080 gives 180 * 1080 / 320.0 =
		// 607.5, truncated to 607.
		int j = (int) (180 * j2 / 320.0f);
		
		if (communityModel != null) {
			
		 // When getWight returns anything but -1, the height is scaled by the model's own ratio in
		 // integer arithmetic. For example, height 600, width 800 and j2 1080 give 600 * 1080 /
		 // 800 = 810.
		 if (communityModel.getWight() != -1) {
			 int i2 = communityModel.getHeight() * j2
						/ communityModel.getWight();
					j = i2;
					
					Log.i(TAG, j2 + "--j2---" + j + "---i2---"
							+ communityModel.getHeight() + "--"
							+ communityModel.getWight());
				}
		 }
		
			// The card and the inner flex layout get the same height so the image area fills the
			// card. This also applies with the default height when the model is null.
			params.height = j;
			params.width = j2;

			Log.i(TAG, j2 + "--j2---" + j + "---i2---");

			viewHolder.cardView.setLayoutParams(params);

			ViewGroup.LayoutParams params1 = viewHolder.flexLayout
					.getLayoutParams();
			params1.height = j;
			viewHolder.flexLayout.setLayoutParams(params1);

			int padding = mContext.getResources().getDimensionPixelOffset(
					R.dimen.community_app_item_padding);
			int divHeight = mContext.getResources().getDimensionPixelOffset(
					R.dimen.community_list_view_divider_height);

			// The first row gets no top padding, the last row gets divider padding above and
			// below, and the others get it above only. With a single item, the position 0 branch
			// wins, so that row gets no divider padding.
			if (position == 0) {
				convertView.setPadding(padding, 0, padding, 0);
			} else if (position == (mModels.size() - 1)) {
				convertView.setPadding(padding, divHeight, padding, divHeight);
			} else {
				convertView.setPadding(padding, divHeight, padding, 0);
			}

			initView(communityModel, viewHolder, position, j2, j);

			return convertView;
	}

	private void initView(final CommunityModel communityModel,final ViewHolder viewHolder,final int postion, int j2, int j) {

		if (communityModel != null) {
			if (!Utils.isEmpty(communityModel.getAuthor())) {
				viewHolder.showNum.setText("" + communityModel.getAuthor());
			} else {
				viewHolder.showNum.setText("");
			}

			Log.i(TAG, postion + "===" + communityModel.getBelongs());

			if (!Utils.isEmpty(communityModel.getBelongs())) {
				viewHolder.upNum.setText(communityModel.getBelongs());
			} else {
				viewHolder.upNum.setText("");
			}

			if (!Utils.isEmpty(communityModel.getWorkFlowers() + "")) {
				viewHolder.commentNum.setText(communityModel.getWorkFlowers()
						+ "");
			} else {
				viewHolder.commentNum.setText("");
			}

			// Tags are set only when the id is non-empty; otherwise the recycled views keep the
			// tags from the item they showed before.
			if (!Utils.isEmpty(communityModel.getId())) {
				viewHolder.showNum.setTag("show_" + communityModel.getId());
				viewHolder.upNum.setTag("up_" + communityModel.getId());
				viewHolder.commentNum.setTag("comment_"
						+ communityModel.getId());
			}
			
		// Only states 1 to 3 set an image. Any other state clears the image the recycled view
		// had.
		viewHolder.stateImage.setImageDrawable(null);
		if (communityModel.getAuditingState() == 1) {
			viewHolder.stateImage.setImageResource(R.drawable.examine_verify_1);
		}
		if (communityModel.getAuditingState() == 2) {
			viewHolder.stateImage.setImageResource(R.drawable.examine_verify_2);
		}
		if (communityModel.getAuditingState() == 3) {
			viewHolder.stateImage.setImageResource(R.drawable.examine_verify_3);
		}
		
         if (listFlag == 0) {
    	   viewHolder.mLinearLayout.setVisibility(View.GONE);
    	   viewHolder.nLinearLayout.setVisibility(View.VISIBLE);
         } 
         
		 if (listFlag == 1) {
			viewHolder.mLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.nLinearLayout.setVisibility(View.GONE);
         }
         
		String image = communityModel.getBgUrl();
		Log.i(TAG, "image===" + image);
		// The progress bar is shown when loading starts and hidden on failure or completion.
		ImageLoader.getInstance().displayImage(image,
						viewHolder.coverImage, options,
						new AnimateFirstDisplayListener() {
							@Override
							public void onLoadingStarted(
									String imageUri, View view) {
								super.onLoadingStarted(imageUri, view);
								viewHolder.mProgressBar
										.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(
									String imageUri, View view,
									FailReason failReason) {
								viewHolder.mProgressBar
										.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(
									String imageUri, View view,
									Bitmap loadedImage) {
								// The super call already fades in a first-time URI and records it,
								// so the check below then finds the URI and does not animate a
								// second time.
								super.onLoadingComplete(imageUri,
										view, loadedImage);
								viewHolder.mProgressBar
										.setVisibility(View.GONE);
								if (loadedImage != null) {
									ImageView imageView = (ImageView) view;
									boolean firstDisplay = !displayedImages.contains(imageUri);
									if (firstDisplay) {
										FadeInBitmapDisplayer.animate(imageView, 500);
										displayedImages.add(imageUri);
									}
								}
							}

				});
		
		}

		// The click listener is attached even when the model is null and reports the row position.
		// Taps are ignored until setOnItemClickListener registers a listener.
		viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.i(TAG, "---");

				if (mOnItemClickListener != null)
					mOnItemClickListener.onItemClick(postion);

			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}
	
	public void setFlag(int l) {
		listFlag = l;
	}

	class ViewHolder {
		View cardView;
		ImageView coverImage;
		TextView showNum;
		TextView upNum;
		TextView commentNum;
		RelativeLayout flexLayout;
		ImageView stateImage;
		LinearLayout mLinearLayout;
        RelativeLayout nLinearLayout;	
		ProgressBar mProgressBar;
	}

	public interface OnItemClickListener {
		public void onItemClick(int position);
	}
	
	/**
	 * displayedImages is static, so one list is shared by every listener in the process. A URI is
	 * added the first time a non-null bitmap for it finishes loading, and this class never removes
	 * entries. The synchronized wrapper guards each individual contains and add call.
	 */
	private  static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		/**
		 * The first display of a URI fades in over 500 ms, and later displays of the same URI
		 * appear without animation.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
