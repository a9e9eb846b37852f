/*
 * Shows a swipeable, full-screen pager of community works passed in through the launching Intent,
 * one inflated page per work, with each image loaded by the Universal Image Loader singleton.
 * onCreate runs findViews, initListener and initValue in that order: the first reads screen size
 * and builds display options, the second reads the Intent extras and places the back and delete
 * buttons, and the third builds the pages and jumps to the requested one. When the viewer owns the
 * works, the delete button posts the work id to the server. On success it returns result code 1155
 * to the caller and finishes.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quadero.app.R;
import com.quadero.app.domain.CommunityModel;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the extras "worksList" (serializable list of CommunityModel), "paramIndex" (start page),
 * "index" (work id as a string) and optionally "isSelf".
 */
public class WorksDetailActivity extends SwipeBackActivity {

	private static final String TAG = "WorksDetailActivity";
	/**
	 * Static, so it outlives a single activity instance in the process; a URI is added the first
	 * time its load completes, which limits the 500 ms fade-in to that first display.
	 */
	static final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());
	private ViewPager myPager;
	private MyPagerAdapter pagerAdapter;
	private TitleBar mTitleBar;
	private View personView;

	private List<View> mListViews;
	private int position = 0;
	private LayoutInflater inflater;
	private View layout;
	private String[] bgUrl = null;
	/**
	 * Work id sent as worksId by deleteWorks; it comes from the string extra "index", not from the
	 * int extra "paramIndex".
	 */
	private String id;
	private AsyncHttpClient client;
	/**
	 * Page to open first; -1 when the "paramIndex" extra is absent.
	 */
	private int index;
	private ArrayList<CommunityModel> worksList;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

	/**
	 * Screen size in pixels, compared with each loaded bitmap to choose its scale type.
	 */
	private int width, height; // 屏幕宽高

	private String nickName;
	private String storeName;
	private String summary;
	private String imagePaths;

	private boolean isSelf = false;// 是自己的作品就不一样显示

	private ImageView backImageView;// 返回
	private ImageView deleteImageView;// 删除

	private RelativeLayout backImageRela;
	private RelativeLayout deleteImageRela;

	/**
	 * Must run after setContentView so findViewById finds the views, and before initListener,
	 * which fills worksList created here.
	 */
	private void findViews() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = getApplicationContext()
				.getResources().getDisplayMetrics().widthPixels;
		height = getApplicationContext()
				.getResources().getDisplayMetrics().heightPixels;

		this.getSupportActionBar().hide();
		this.myPager = (ViewPager) findViewById(R.id.vPager);

		backImageView = (ImageView) findViewById(R.id.iv_line);
		deleteImageView = (ImageView) findViewById(R.id.remove_image);
		backImageRela = (RelativeLayout) findViewById(R.id.works_detail_image_back);
		deleteImageRela = (RelativeLayout) findViewById(R.id.works_detail_image_delete);

		// RGB_565 uses 2 bytes per pixel instead of 4, e.g. a 1080x1920 bitmap takes about 4.1 MB
		// instead of 8.3 MB; EXACTLY decodes to the target view size, and EXIF data is honoured so
		// rotated photos display upright.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.common_img_forpic_normal)
				// 设置图片在加载中显示
				.showImageForEmptyUri(R.drawable.common_img_forpic_normal)
				// 设置图片Uri为空或是错误的时候显示
				.showImageOnFail(R.drawable.common_img_forpic_normal)
				// 设置图片加载或解码过程中发生错误显示
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		worksList = new ArrayList<CommunityModel>();

		// Both buttons share one listener that dispatches on the view id.
		backImageView.setOnClickListener(_OnClickListener);
		deleteImageView.setOnClickListener(_OnClickListener);
	}

	/**
	 * NewApi is suppressed because RelativeLayout.LayoutParams.removeRule needs API 17.
	 */
	@SuppressLint("NewApi")
	private void initListener() {
		mTitleBar = getTitleBar();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitle(R.string.photo_detail);
		mTitleBar.setTitleBackGround();

		isSelf = getIntent().getBooleanExtra("isSelf", false);
		id = getIntent().getStringExtra("index");
		index = getIntent().getIntExtra("paramIndex", -1);
		// The caller must supply the "worksList" extra; a missing extra makes addAll throw
		// NullPointerException.
		worksList.addAll((ArrayList<CommunityModel>) getIntent()
					.getSerializableExtra("worksList"));
		// The opposite parent alignment is removed before the new one is added; a view aligned to
		// both parent edges would stretch across the width.
		if (isSelf) {
			RelativeLayout.LayoutParams relayoutParams1 = (RelativeLayout.LayoutParams) backImageRela
					.getLayoutParams();
			relayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			relayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			backImageRela.setLayoutParams(relayoutParams1);
			RelativeLayout.LayoutParams relayoutParams2 = (RelativeLayout.LayoutParams) deleteImageRela
					.getLayoutParams();
			relayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
			relayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			deleteImageRela.setLayoutParams(relayoutParams2);
		}else{
			// Viewers who do not own the works get no delete button, and back moves to the right
			// edge.
			deleteImageRela.setVisibility(View.GONE);
			RelativeLayout.LayoutParams relayoutParams1 = (RelativeLayout.LayoutParams) backImageRela
					.getLayoutParams();
			relayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
			relayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			backImageRela.setLayoutParams(relayoutParams1);
		}
	}

	/**
	 * Pages are appended in list order, so page i shows worksList.get(i); instantiateItem relies
	 * on that match when it reloads images.
	 */
	private void initValue() {
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mListViews == null) {
			mListViews = new ArrayList<View>();
		}

		if (worksList != null && worksList.size() > 0) {
			int size = worksList.size();
			for (int i = 0; i < size; i++) {
				final CommunityModel mCommunityModel = worksList.get(i);
				layout = inflater.inflate(R.layout.welcome_image_item, null);
				ImageView itemImage = (ImageView) layout
						.findViewById(R.id.image);
				final ProgressBar spinner = (ProgressBar) layout.findViewById(R.id.loading);
				TextView text1 = (TextView) layout
						.findViewById(R.id.work_text_nikename);
				TextView text2 = (TextView) layout
						.findViewById(R.id.work_text_orgname);
				// 昵称
				if (!Utils.isEmpty(mCommunityModel.getAuthor())) {
					text1.setText(mCommunityModel.getAuthor());
				}
				// 组织名
				if (!Utils.isEmpty(mCommunityModel.getBelongs())) {
					text2.setText("[" + mCommunityModel.getBelongs() + "]");
				}

				// The detail strip is shown only from onLoadingComplete, so a failed load leaves
				// it as the layout defines it.
				final LinearLayout detailLayout = (LinearLayout) layout.findViewById(R.id.photo_detail_linear);
	        	String imageUrl = mCommunityModel.getBgUrl();
				// The spinner is shown when loading starts and hidden on either failure or
				// completion.
				ImageLoader.getInstance().displayImage(imageUrl, itemImage,
						options, new AnimateFirstDisplayListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								super.onLoadingStarted(imageUri, view);
								spinner.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								spinner.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								spinner.setVisibility(View.GONE);
								// 图片小于屏幕则居中显示，不拉伸图片的情况
								if (loadedImage != null) {
									ImageView imageView = (ImageView) view;
									// Both sides must be smaller than the screen to show the
									// bitmap unscaled: on a 1080x1920 screen an 800x600 image gets
									// CENTER, while 1200x900 gets FIT_CENTER because 1200 is not
									// below 1080.
									if (loadedImage.getWidth() < width
											&& loadedImage.getHeight() < height) {
										imageView.setScaleType(ImageView.ScaleType.CENTER);
									} else {
										imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
									}
									boolean firstDisplay = !displayedImages
											.contains(imageUri);
									if (firstDisplay) {
										FadeInBitmapDisplayer.animate(
												imageView, 500);
										displayedImages.add(imageUri);
									}
								}
								detailLayout.setVisibility(View.VISIBLE);
							}
						});
				mListViews.add(layout);
			}
		}

		// The adapter keeps this same list reference rather than a copy.
		pagerAdapter = new MyPagerAdapter(mListViews);

		myPager.setAdapter(pagerAdapter);

		myPager.setOnPageChangeListener(new myPageChangeListener());

		// ViewPager clamps an out-of-range item, so the default index of -1 opens page 0.
		myPager.setCurrentItem(index, true);
	}

	/**
	 * The order of the three init calls matters: setContentView before findViews, worksList
	 * created before initListener fills it, and both before initValue builds pages.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.works_detail);
		findViews();
		initListener();
		initValue();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// client is non-null only after a delete was started; passing this cancels requests tied
		// to this activity and interrupts running ones.
		if (client != null) {
			client.cancelRequests(this, true);
		}
		// These clear the singleton loader's shared caches, so every image is fetched again from
		// the network the next time it is shown.
		ImageLoader.getInstance().clearMemoryCache();// 清除缓存
		ImageLoader.getInstance().clearDiskCache();
	}

	// 监听器
	class myPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * With 5 works, selecting page 4 shows the last-page toast; with one work, page 0 triggers
		 * both toasts.
		 */
		@Override
		public void onPageSelected(int arg0) {
			Log.i(TAG, arg0 + "----" + position);
			if (arg0 + 1 == worksList.size()) {
				ToastUtils.showMessage(WorksDetailActivity.this, "已到最后一页",
						Toast.LENGTH_SHORT);
			}
			if (arg0 == 0) {
				ToastUtils.showMessage(WorksDetailActivity.this,
						"已到第一页！",
						Toast.LENGTH_SHORT);
			}
		}
	}

	// viewPager适配器
	class MyPagerAdapter extends PagerAdapter {

		public List<View> mListViews;

		public MyPagerAdapter(List<View> listview) {
			this.mListViews = listview;
		}

		// 页面超出缓存范围时移除，并释放图片
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			// Pages are only torn down when there is more than one; a single page stays attached
			// with its image.
			if (getCount() > 1) {
				ImageView itemImage = (ImageView) mListViews.get(arg1)
						.findViewById(R.id.image);
				// Dropping the drawable releases the bitmap while the page is off screen; the
				// image is reloaded in instantiateItem when the page comes back.
				itemImage.setImageResource(0);
				((ViewPager) arg0).removeView(mListViews.get(arg1));
			}
		}

		public void finishUpdate(View container) {
		}

		// 返回数据的个数
		public int getCount() {
			return mListViews.size();
		}

		// 返回POSITION_NONE，刷新数据时重新创建所有页面
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}

		// 初始化View
		// 返回View到viewpager
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position));
			ImageView itemImage = (ImageView) mListViews.get(position)
					.findViewById(R.id.image);
			if (itemImage.getDrawable() == null) {
				ImageLoader.getInstance().displayImage(
						worksList.get(position).getBgUrl(), itemImage, options);
			}
			return mListViews.get(position);
		}

		// 主要是判断instantiateItem(ViewGroup, int)
		// 函数所返回来的Key与一个页面视图是否是 相同的。 在这个例子，是判断view和object的key是否相同，返回的是一个boolean类型
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		// 得到一个与页面相关的可保存的 Parcelable 状态， 如果不需要保存数据，则返回null
		public Parcelable saveState() {
			return null;
		}

		// 刷新数据
		public void setData(List<View> list) {
			mListViews = list;
		}

		public void startUpdate(View container) {
		}
	}

	/**
	 * Each getString throws JSONException if its key is missing, so fields read before the missing
	 * key stay assigned, later ones do not, and initText is skipped.
	 */
	private void completeTask(String result) {
		if (result != null) {
			try {
				JSONObject object = new JSONObject(result);
				if (object != null) {
					nickName = object.getString("nickName");
					storeName = object.getString("storeName");
					summary = object.getString("summary");
					imagePaths = object.getString("imagePaths");
					initText();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A comma-separated value such as "a.jpg,b.jpg" gives two entries; when imagePaths is empty,
	 * bgUrl keeps its earlier value, null at first, and the pages are not rebuilt.
	 */
	private void initText() {
		if (!Utils.isEmpty(imagePaths)) {
			bgUrl = imagePaths.split(",");
		}
		Log.i(TAG, "bgUrl====" + bgUrl);
		if (bgUrl != null && bgUrl.length > 0) {
			initValue();
		}
	}

	/**
	 * Keeps its own static URI list, separate from the outer class's, and fades each image in over
	 * 500 ms on its first completed load.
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
	 * Initialised as a field, so it already exists when findViews attaches it during onCreate.
	 */
	View.OnClickListener _OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_line:
				finish();
				break;
			case R.id.remove_image:
				deleteWorks();
				break;
			default:
				break;
			}
		}
	};

	// 删除作品
	private void deleteWorks() {
		// Without a connection only a prompt is shown and no request is made.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this,
					getString(R.string.no_connection));
			return;
		} else {
			RequestParams mParams = new RequestParams();
			mParams.put("staffId", UserUtil.getStaffId(this));
			mParams.put("visitId", UserUtil.getVisitId(this));
			mParams.put("tenantId", UserUtil.getTenantId(this));
			mParams.put("userId", UserUtil.getUserId(this));
			mParams.put("deviceCode", UserUtil.getDeviceId(this));
			mParams.put("worksId", id);
			// A fresh client per delete is stored in the field so onDestroy can cancel it; the
			// activity passed to post is the context used for that cancellation.
			client = new AsyncHttpClient();
			client.setTimeout(15000);// 设置连接超时
			client.post(WorksDetailActivity.this, ClientApi.deleteWorks, mParams,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							ProgressDialogUtil.showCustomProgressDialog(WorksDetailActivity.this);
						}

						@Override
						public void onFinish() {
							ProgressDialogUtil.dismiss();
						}

						@Override
						public void onFailure(int statusCode, Header[] arg1,
								byte[] arg2, Throwable error) {
							ProgressDialogUtil.dismiss();
							// A connection timeout gets its own, longer toast; every other failure
							// shares one message.
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(
										WorksDetailActivity.this, "网络超时，请刷新！",
										Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(
										WorksDetailActivity.this, "未获取到数据，请刷新！",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							// The body is decoded with the platform default charset; only "state"
							// true closes the activity, while false, a missing key or malformed
							// JSON leaves it open without any message.
							try {
								JSONObject object = new JSONObject(new String(
										arg2));
								if (object != null) {
									boolean what = object.getBoolean("state");
									if (what == true) {
										ToastUtils.showMessage(
												WorksDetailActivity.this, "作品删除成功！",
												Toast.LENGTH_SHORT);
										Intent intent = new Intent();
										// Result code 1155 tells the launching screen that this
										// work was deleted.
										WorksDetailActivity.this.setResult(1155, intent);
										finish();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

}
