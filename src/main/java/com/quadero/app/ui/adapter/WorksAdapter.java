/*
 * Shows CommunityModel works in a list whose rows carry a cover image, author, shop name, like
 * count and an audit-state icon. getView recycles rows through a ViewHolder kept in the view tag,
 * sizes the cover from the screen width, and loads it through an ImageFetcher created in the
 * constructor. A flag set by setFlag picks which of two row areas is visible. Image taps pass the
 * row position to an optional OnItemClickListener.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.CommunityModel;
import com.quadero.app.ui.view.ScaleImageView;
import com.quadero.app.ui.view.XListView;
import com.quadero.app.util.ImageFetcher;
import com.quadero.app.util.Utils;

import java.util.ArrayList;

public class WorksAdapter extends BaseAdapter {
	private static final String TAG = "WorksAdapter";
	private Context mContext;
	/**
	 * 0 shows the image area and hides the text area, and 1 does the reverse. Any other value
	 * leaves both areas as the recycled row had them.
	 */
	private int _Flag = 0;
	private ArrayList<CommunityModel> mModels;
	private DisplayMetrics mMetrics;
	private ImageFetcher mImageFetcher;
	private XListView mListView;

	class ViewHolder {
		ScaleImageView imageView;
		TextView nickName;
		TextView shopName;
		TextView loveNum;
		LinearLayout mLinearLayout;
		RelativeLayout nLinearLayout;
		ImageView stateImage;
	}

	/**
	 * Receives only the row position, so the model has to be looked up through getItem.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	private OnItemClickListener mOnItemClickListener;

	public WorksAdapter(Context context, ArrayList<CommunityModel> models, XListView mListView) {
		mContext = context;
		mModels = models;
		this.mListView = mListView;
		mMetrics = context.getResources().getDisplayMetrics();
		// One fetcher serves every row, with the empty-photo drawable as its loading image.
		mImageFetcher = new ImageFetcher(context, 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
	}

	@Override
	public int getCount() {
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
		final CommunityModel mWorks = mModels.get(position);

		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.infos_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
			viewHolder.nickName = (TextView) convertView.findViewById(R.id.txt_nickname);
			viewHolder.shopName = (TextView) convertView.findViewById(R.id.txt_shopname);
			viewHolder.loveNum = (TextView) convertView.findViewById(R.id.txt_love_num);
			viewHolder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.work_item_text);
			viewHolder.nLinearLayout = (RelativeLayout) convertView.findViewById(R.id.work_item_images);
			viewHolder.stateImage = (ImageView) convertView.findViewById(R.id.work_state_image);

			convertView.setTag(viewHolder);
		}

		// Reads the tag back in both cases, since a freshly inflated row has just had its tag set.
		viewHolder = (ViewHolder) convertView.getTag();

		// Half the screen width, with the height scaled by the model's ratio: a 720 px screen and
		// a 600 x 900 model give 360 x 540. Missing dimensions skip this step.
		if (mWorks.getWidth() > 0 && mWorks.getHeight() > 0) {
			int imageWidth = mMetrics.widthPixels / 2;
			int imageHeight = (imageWidth * mWorks.getHeight()) / mWorks.getWidth();
			viewHolder.imageView.setImageWidth(imageWidth);
			viewHolder.imageView.setImageHeight(imageHeight);
		}
		// An empty value sets an empty string explicitly, so a recycled row drops the previous
		// author.
		if (!Utils.isEmpty(mWorks.getAuthor())) {
			viewHolder.nickName.setText(mWorks.getAuthor());
		} else {
			viewHolder.nickName.setText("");
		}

		if (!Utils.isEmpty((mWorks.getBelongs()))) {
			viewHolder.shopName.setText(mWorks.getBelongs());
		} else {
			viewHolder.shopName.setText("");
		}

		if (!Utils.isEmpty(mWorks.getWorkFlowers() + "")) {
			viewHolder.loveNum.setText(mWorks.getWorkFlowers() + "");
		} else {
			viewHolder.loveNum.setText("");
		}
		mImageFetcher.loadImage(mWorks.getBgUrl(), viewHolder.imageView);

		// A new listener on each bind keeps the reported position in step with the recycled row.
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(position);
				}
			}
		});

		// Only states 1 to 3 set an icon. Any other state shows no icon.
		viewHolder.stateImage.setImageDrawable(null);
		if (mWorks.getAuditingState() == 1) {
			viewHolder.stateImage.setImageResource(R.drawable.examine_verify_1);
		}
		if (mWorks.getAuditingState() == 2) {
			viewHolder.stateImage.setImageResource(R.drawable.examine_verify_2);
		}
		if (mWorks.getAuditingState() == 3) {
			viewHolder.stateImage.setImageResource(R.drawable.examine_verify_3);
		}
		if (_Flag == 0) {
			viewHolder.mLinearLayout.setVisibility(View.GONE);
			viewHolder.nLinearLayout.setVisibility(View.VISIBLE);
		}
		if (_Flag == 1) {
			viewHolder.mLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.nLinearLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		mOnItemClickListener = itemClickListener;
	}

	/**
	 * Changes only the field; rows already on screen change only after the adapter is notified or
	 * the rows rebind.
	 */
	public void setFlag(int _FLag) {
		this._Flag = _FLag;
	}

}
