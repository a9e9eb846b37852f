/*
 * Shows the detail page of one work. onCreate sets up the pager and image options, reads the work
 * id and isSelf flag from the launching intent, and posts a detail request. A successful reply
 * flows through completeTask and initText into bgUrl, and initValue then builds one pager page per
 * image URL, attaches the adapter and draws the dot row. Page selections move the position field
 * and redraw the dots. When isSelf is set, a title-bar button posts a delete request and, on
 * success, finishes with a result; both requests store their client in one field that onDestroy
 * cancels.
 */
package com.quadero.app.ui.act;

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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quadero.app.R;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.MyViewPager;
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

public class WDActivity extends SwipeBackActivity {
	private TitleBar mTitleBar;
	private LayoutInflater inflater; 
	private MyViewPager myPager;
	private MyPagerAdapter pagerAdapter;
	private List<View> mListViews;
	/**
	 * Set in findViews from the display metrics through Utils.px2dip, and read only by the load
	 * listener that initValue attaches to each page.
	 */
	private int weight;
	private int height;
	private View layout;
	/**
	 * Index of the page whose dot is highlighted; it starts at 0 to match the loadImageDot(0) call
	 * in initValue.
	 */
	private int position = 0;
	private String id;
	private AsyncHttpClient client;
	private String nickName;
	private String storeName;
	private String summary;
	private String imagePaths;
	/**
	 * Stays null until a reply carries non-empty imagePaths; initValue, loadImageDot and
	 * instantiateItem all index into it, so they must only run after initText has filled it.
	 */
	private String[] bgUrl = null;
	private View personView;
	private DisplayImageOptions options;
	private static final String TAG = "WDActivity";
	private boolean isSelf = false;

	private void findViews() {
		// dm is filled here, but the sizes below come from the application resources' display
		// metrics instead.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		weight = Utils.px2dip(getApplicationContext(), getApplicationContext()
				.getResources().getDisplayMetrics().widthPixels);
		height = Utils.px2dip(getApplicationContext(), getApplicationContext()
				.getResources().getDisplayMetrics().heightPixels);
		myPager = (MyViewPager) findViewById(R.id.vPager);
		// 设置myPager切换时的动画效果
		myPager.setTransitionEffect(MyViewPager.TransitionEffect.CubeOut);
		// The same placeholder drawable covers loading, an empty URI and a failure; results are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_img_forpic_normal)
				.showImageForEmptyUri(R.drawable.common_img_forpic_normal)
				.showImageOnFail(R.drawable.common_img_forpic_normal)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();

	}

	private void initListener() {
		mTitleBar = getTitleBar();
		mTitleBar.setTopTitle(R.string.photo_detail);
		mTitleBar.setTitleBackGround();
	
		// Read from the "index" extra and sent as worksId by both the detail and delete requests,
		// so it must be set before queryFromServer runs.
		this.id = getIntent().getStringExtra("index");
		isSelf = getIntent().getBooleanExtra("isSelf", false);
		if(isSelf){
			mTitleBar.setRightBtnStatus(View.VISIBLE);
			mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_delete);
			mTitleBar.setTopRightClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					deleteWorks();
				}
			});
		}else{
			mTitleBar.setRightBtnStatus(View.INVISIBLE);
		}
		queryFromServer();
	}

	private void initValue() {


		// Obtained on each call; initValue only runs from initText after a successful reply.
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 
		// One page per URL: imagePaths "a,b,c" gives three pages here and three dots in
		// loadImageDot.
		for (int i = 0; i < bgUrl.length; i++) {
			// The layout field is overwritten on every pass; the listener below captures the local
			// image, spinner and photoDetailLayout, so each callback updates its own page.
			layout = inflater.inflate(R.layout.welcome_image_item, null);
			final ImageView image = (ImageView) layout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) layout
					.findViewById(R.id.loading);
			
			TextView nickname = (TextView) layout.findViewById(R.id.work_text_nikename);
			TextView orgname = (TextView) layout.findViewById(R.id.work_text_orgname);
			
			if(!Utils.isEmpty(nickName)){
				nickname.setText(nickName);
			}
			if(!Utils.isEmpty(storeName)){
				orgname.setText("["+storeName+"]");
			}
			
			final LinearLayout photoDetailLayout = (LinearLayout) layout
					.findViewById(R.id.photo_detail_linear);
			// The "@75q" suffix is appended here and again in instantiateItem, so a page reload
			// requests the same URI string.
			ImageLoader.getInstance().displayImage(
					bgUrl[i] + "@75q",
					image, options, new AnimateFirstDisplayListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
							spinner.setVisibility(View.VISIBLE);
						}
		
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							spinner.setVisibility(View.GONE);
						}
		
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// The superclass call fades the image in on its first display and
							// records the URI in the shared displayedImages list.
							super.onLoadingComplete(imageUri, view, loadedImage);
							spinner.setVisibility(View.GONE);
							if (loadedImage != null) {
								ImageView imageView = (ImageView) view;
								// weight and height hold the screen size in dp. Images smaller
								// than the screen in both directions are centred unscaled;
								// anything else is fitted whole.
								if (Utils.px2dip(getApplicationContext(), loadedImage.getWidth()) < weight
										&& Utils.px2dip(getApplicationContext(), loadedImage.getHeight()) < height) {
									imageView.setScaleType(ImageView.ScaleType.CENTER);
		
								} else {
									imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
								}
		
								boolean firstDisplay = !displayedImages.contains(imageUri);
								if (firstDisplay) {
									FadeInBitmapDisplayer.animate(imageView, 500);
									displayedImages.add(imageUri);
								}
							}
							// The name and store overlay shows only after a load completes; after
							// a failure it keeps the visibility it was inflated with.
							photoDetailLayout.setVisibility(View.VISIBLE);
						}
					});
		
			// Created on first use and kept; each page view is appended in URL order, so list
			// index equals bgUrl index.
			if (mListViews == null) {
				mListViews = new ArrayList<View>();
			}
			mListViews.add(layout);
		}
		pagerAdapter = new MyPagerAdapter(mListViews);
		// 动态加载图片圆点
		loadImageDot(0);
		myPager.setAdapter(pagerAdapter);
		myPager.setOnPageChangeListener(new myPageChangeListener());
	}

	/**
	 * Rebuilds the whole dot row each time: all children are removed, then one dot per URL is
	 * added, the one at selectItems using the pressed drawable. With three URLs and selectItems 1
	 * the row is normal, pressed, normal; an index outside the range leaves every dot normal.
	 */
	public void loadImageDot(int selectItems) {
		int lenth = bgUrl.length;
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.image_dot);// 图片动态加载点适配器
		dotLayout.removeAllViews();

		final ImageView[] image = new ImageView[lenth];
		for (int i = 0; i < lenth; i++) {
			image[i] = new ImageView(this);
			if (i == selectItems) {
				image[i].setImageResource(R.drawable.pic_img_dot2_down);
			} else {
				image[i].setImageResource(R.drawable.pic_img_dot2_normal);
			}
			image[i].setPadding(5, 0, 5, 0);
			image[i].setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			dotLayout.addView(image[i]);
		}
	}

	class myPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageSelected(int item) {
			// Only indices inside the page list are handled.
			if (item >= 0 && item <= mListViews.size() - 1) {
				if (position != item) {
					// position moves one step toward item; from position 2 with item 1 it becomes
					// 1, and the dots are redrawn with index 1 pressed.
					if (position < item) {
						position = position + 1;
					} else if (position > item) {
						position = position - 1;
					}
					loadImageDot(position);
				}
			}
		}
	}

	/**
	 * Serves the page views built in initValue; instantiateItem reads bgUrl, so the outer field
	 * must still match this list.
	 */
	class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> listview) {
			mListViews = listview;
		}

		public void setData(List<View> listview) {
			mListViews = listview;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// With a single page nothing is cleared or removed, so that page stays attached.
			if (this.getCount() > 1) {
				ImageView image = (ImageView) mListViews.get(position)
						.findViewById(R.id.image);
				// Clearing the image drops this view's reference to the loaded bitmap before the
				// page is detached; instantiateItem loads it again.
				image.setImageResource(0);
				((ViewPager) container).removeView(mListViews.get(position));// 删除页卡
			}

		}

		@Override
		public Object instantiateItem(View container, int position) {

			((MyViewPager) container).addView(mListViews.get(position));
			((MyViewPager) container).setObjectForPosition(mListViews
					.get(position), position);
			ImageView image = (ImageView) mListViews.get(position)
					.findViewById(R.id.image);
			// A drawable cleared by destroyItem is loaded again here; this call passes no
			// listener, so the spinner and scale-type handling from initValue do not run for it.
			if (image.getDrawable() == null) {
				ImageLoader.getInstance().displayImage(bgUrl[position] + "@75q", image, options);
			}
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return arg0 == (arg1);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE tells the pager to treat every page as changed whenever the
			// data set is reported changed.
			return POSITION_NONE;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, and restoreState ignores what it is given.
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews looks up vPager, and findViews must run before
		// initListener because the reply eventually uses myPager and options.
		setContentView(R.layout.act_work_detail);
		findViews();
		initListener();
	}
 

	private void queryFromServer() {
		// Without a network only a toast is shown; no request is sent and no pages are built.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		} else {

			RequestParams rp = new RequestParams();
			rp.put("staffId", UserUtil.getStaffId(this));
			rp.put("visitId",UserUtil.getVisitId(this));
			rp.put("tenantId", UserUtil.getTenantId(this));
			rp.put("userId", UserUtil.getUserId(this));
			rp.put("deviceCode", UserUtil.getDeviceId(this));
			
			rp.put("worksId", id);
			client = new AsyncHttpClient();
			client.setTimeout(15 * 1000);
			// Passing the activity as context lets onDestroy cancel this request by context.
			client.post(WDActivity.this, ClientApi.worksDetail, rp, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							ProgressDialogUtil.showCustomProgressDialog(WDActivity.this);
						}
						@Override
						public void onFinish() {
							ProgressDialogUtil.dismiss();
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							ProgressDialogUtil.dismiss();
							// A connect timeout gets its own message; every other failure shares
							// one.
							if (error instanceof ConnectTimeoutException) {// 网络超时
								ToastUtils.showMessage(WDActivity.this, "网络超时，请刷新！",
										1);
							} else {
								ToastUtils.showMessage(WDActivity.this, "未获取到数据，请刷新！",
										0);
							}
						}
		
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							JSONObject jb;
							try {
								// The body is decoded with the platform default charset; a missing
								// "state" key throws into the catch below.
								jb = new JSONObject(new String(responseBody));
								if (jb != null) {
									Boolean isSuccess=jb.getBoolean("state");
									if(isSuccess){
										
										// "works" is read as a string and parsed again in
										// completeTask; when state is false nothing is shown and
										// onFinish dismisses the dialog.
										String result= jb.getString("works");
										if(result!=null){
											completeTask(result);
										}
									} 
								} else {
									ToastUtils.showMessage(WDActivity.this, "暂无数据！", 1);
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showMessage(WDActivity.this, "未获取到数据，请刷新！", 0);
							}
		
						}
		
					});
		
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// client stays null when no request was ever started, such as when there was no network.
		if (client != null) {
			client.cancelRequests(this, true);
		}
	}
	
	/**
	 * Each getString throws JSONException if its key is absent, which leads to the toast and
	 * leaves the page empty.
	 */
	private void completeTask(String result) {
		if (result != null) {
			try {
				JSONObject worksJb = new JSONObject(result);
				if (worksJb != null) {
					nickName = worksJb.getString("nickName");
					storeName = worksJb.getString("storeName");
					summary = worksJb.getString("summary");
					imagePaths = worksJb.getString("imagePaths");
					initText();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showMessage(WDActivity.this, "未获取到数据，请刷新！", 0);
			}
		}
	}

	private void initText() {
		// Splitting "u1,u2" gives two URLs; empty imagePaths leaves bgUrl null, so initValue is
		// skipped.
		if (!Utils.isEmpty(imagePaths)) {
			bgUrl = imagePaths.split(",");
		}

		if (bgUrl != null && bgUrl.length > 0) {
			initValue();
		}

	}
	
	private void deleteWorks() {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		} else {

			RequestParams rp = new RequestParams();
			rp.put("staffId", UserUtil.getStaffId(this));
			rp.put("visitId", UserUtil.getVisitId(this));
			rp.put("tenantId", UserUtil.getTenantId(this));
			rp.put("userId", UserUtil.getUserId(this));
			rp.put("deviceCode", UserUtil.getDeviceId(this));
			
			rp.put("worksId", id);
			// Replaces the client from the detail request, so onDestroy cancels through this newer
			// instance.
			client = new AsyncHttpClient();
			client.setTimeout(15 * 1000);
			client.post(WDActivity.this, ClientApi.deleteWorks, rp, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							ProgressDialogUtil.showCustomProgressDialog(WDActivity.this);
						}
		
						@Override
						public void onFinish() {
							ProgressDialogUtil.dismiss();
							Log.i("hck", "onFinish");
						}
		
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							ProgressDialogUtil.dismiss();
							// Every delete failure shows the same message regardless of status
							// code.
							ToastUtils.showMessage(WDActivity.this, "暂无数据！", 1);
						}
		
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							JSONObject jb;
							try {
								jb = new JSONObject(new String(responseBody));
								if (jb != null) {
									Boolean isSuccess=jb.getBoolean("state");
									if(isSuccess){
										ToastUtils.showMessage(WDActivity.this, "作品删除成功！", 0);
										Intent intent = new Intent();
										// The caller receives result code 1155 with an empty
										// intent, then this activity closes.
										setResult(1155, intent);
										WDActivity.this.finish();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showMessage(WDActivity.this, "作品删除失败！", 1);
							}
						}
					});
		}
  }

	/**
	 * displayedImages is static and synchronized, shared by every instance, so each URI fades in
	 * only on its first display in the process.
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
}
