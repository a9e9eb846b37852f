/*
 * Binds RangeItem ranking entries into top_new_list_item rows. Each row shows a number, a name, a
 * department, a results figure picked by a selectable metric, an avatar loaded through Universal
 * Image Loader, and a background that alternates by position. getView inflates or recycles a row
 * through a holder kept in the view tag, then setColleagueInfos fills it. setSelectedStr and
 * setPercent change how results is rendered for rows bound afterwards. A static list makes each
 * avatar URI fade in only on its first display.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quadero.app.R;
import com.quadero.app.domain.RangeItem;
import com.quadero.app.ui.view.CircleImageView;
import com.quadero.app.util.Utils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RankItemAdapter extends BaseAdapter {
	private final static String TAG = "RankItemAdapter";
	private List<RangeItem> rangeItems;

	/**
	 * Decides whether the "actual" metric gets a "%" suffix. The constructor sets it and
	 * setPercent overwrites it.
	 */
	private boolean isNeedAlphabet = false;
	/**
	 * The metric key that setColleagueInfos matches against "actual", "mom", "completion" or
	 * "yoy". It starts as "actual".
	 */
	private String selectedType="actual";
	private Context mContext;
	// 显示图片
	private DisplayImageOptions options;

	public RankItemAdapter(Context c, List<RangeItem> list, boolean need) {
		this.mContext = c;
		this.rangeItems = list;
		this.isNeedAlphabet = need; 

		// Avatars decode as RGB_565 and are cached in memory and on disk. new_portrait is shown
		// while loading, for an empty URI and on failure, so a recycled row is reset to the
		// placeholder while the new avatar loads.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.new_portrait)
				.showImageForEmptyUri(R.drawable.new_portrait)
				.showImageOnFail(R.drawable.new_portrait).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	public void setPercent(boolean need) {
		this.isNeedAlphabet = need;
	}

	private void setColleagueInfos(RankItemViewHolder colleague,
			RangeItem rangeItem, int position) {
		colleague.id = rangeItem.id;
		colleague.num.setText(rangeItem.getNum());
		colleague.top.setText(rangeItem.getNum());
		
		// The "actual" metric shows the raw string, while the other three metrics pass through
		// Utils.fmtMicrometerNew3 and always get "%". An empty value in any branch shows "--". Any
		// other selectedType leaves results untouched, so a recycled row keeps its earlier text.
		if(selectedType.equals("actual")){
			if(!Utils.isEmpty(rangeItem.getActualValue())){
				if (isNeedAlphabet) {
					colleague.results.setText((rangeItem.getActualValue()) + "%");
				}else{
					colleague.results.setText(rangeItem.getActualValue());
				}
			}else{
				colleague.results.setText("--");
			}
		}else if(selectedType.equals("mom")){
			if(!Utils.isEmpty(rangeItem.getMonthOnMonthValue())){
				colleague.results.setText(Utils.fmtMicrometerNew3((rangeItem.getMonthOnMonthValue()))+"%");
			}else{
				colleague.results.setText("--");
			}
		}else if(selectedType.equals("completion")){
			if(!Utils.isEmpty(rangeItem.getCompletionRateValue())){
				colleague.results.setText(Utils.fmtMicrometerNew3(rangeItem.getCompletionRateValue())+"%");
			}else{
				colleague.results.setText("--");
			}
		}else if(selectedType.equals("yoy")){
			if(!Utils.isEmpty(rangeItem.getYearToYearValue())){
				colleague.results.setText(Utils.fmtMicrometerNew3(rangeItem.getYearToYearValue())+"%");
			}else{
				colleague.results.setText("--");
			}
		}
	
		String department = rangeItem.getDepartment();
		colleague.dapartment.setText(department);
		colleague.name.setText(rangeItem.getName());
		// Positions 0, 2, 4 use selector_listview_item and positions 1, 3, 5 use paihang_back.
		// Setting the background on every bind keeps a recycled row from carrying the previous
		// position's background.
		if(position%2 == 0){
			colleague.mLinearLayout.setBackgroundResource(R.drawable.selector_listview_item);
		}else{
			colleague.mLinearLayout.setBackgroundResource(R.drawable.paihang_back);
		}
		// A new listener is created on each bind. Its start and complete overrides defer to the
		// parent class, so the first-display fade still runs. Its empty failure override leaves
		// only the configured fail image.
		ImageLoader.getInstance().displayImage(rangeItem.getTop_avatars(),
				colleague.mI, options,
				new AnimateFirstDisplayListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
				});
	}

	@Override
	public int getCount() {
		return null != rangeItems ? rangeItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != rangeItems ? rangeItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		RankItemViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new RankItemViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.top_new_list_item, null);
			viewholder.top = ((TextView) convertView
					.findViewById(R.id.top_down));
			viewholder.num = ((TextView) convertView.findViewById(R.id.num));
			viewholder.name = ((TextView) convertView
					.findViewById(R.id.user_name));
			viewholder.dapartment = ((TextView) convertView
					.findViewById(R.id.department));
			viewholder.results = ((TextView) convertView.findViewById(R.id.results));
			viewholder.mLinearLayout = ((LinearLayout) convertView
					.findViewById(R.id.employee_linear));
			viewholder.mI = ((CircleImageView) convertView
					.findViewById(R.id.top_list_item_avatars));
			convertView.setTag(viewholder);
		} else {
			viewholder = (RankItemViewHolder) convertView.getTag();
		}
		setColleagueInfos(viewholder, this.rangeItems.get(position), position);
		return convertView;
	}

	public void setDataSet(List<RangeItem> dataSet) {
		this.rangeItems = dataSet;
	}
	
	public void setSelectedStr(String selected){
		this.selectedType=selected;
	}

	/**
	 * displayedImages is static, so every listener in this class shares it for the life of the
	 * process. A URI that has faded in once is shown without animation afterwards, for example
	 * when scrolling back to a row.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap skips both the fade and the recording, so a later successful load of
			// that URI still fades in.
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

	private class RankItemViewHolder {
		String id;
		TextView top, name, num, dapartment,results;
		LinearLayout mLinearLayout;
		CircleImageView mI;
	}

}
