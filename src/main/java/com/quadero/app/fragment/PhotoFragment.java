/*
 * A fragment that inflates a pull-to-refresh list, reads the screen size once its activity exists,
 * and hides two title-bar buttons when it is shown inside MainActivity. Pulling down or up sets
 * the loading texts and a timestamp on the list's loading layout, then starts a GetDataTask. That
 * task waits about three seconds off the UI thread. Back on the UI thread it ends the refresh
 * indicator and shows nodata_view if one has been set.
 */
package com.quadero.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.ui.WMBaseFragment;
import com.quadero.app.ui.view.TitleBar;

public class PhotoFragment extends WMBaseFragment implements PullToRefreshBase.OnRefreshListener2 {

	private static final String TAG = "PhotoFragment";
	
	public RelativeLayout headRL;
	
	private Context mContext;
	private View nodata_view;
	private TitleBar mTitleBar;
	
	private PullToRefreshListView mPullRefreshListView;

	
	/**
	 * Filled in onActivityCreated with the display's pixel size.
	 */
	private int width;
	private int height;
	private float desity;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		//获取屏幕宽度，用于照片列表中自适应改变照片宽高
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		Log.i(TAG, width + "------" + height);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Taken here because the fragment is attached to its activity by the time onCreateView
		// runs.
		mContext = getActivity();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; passing true would add it twice.
		View v = inflater.inflate(R.layout.fag_photo_body,container, false);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onShowInParentActivity(Activity activity) {
		// The cast assumes the host is a MainActivity; any other activity makes it throw
		// ClassCastException.
		MainActivity ma = (MainActivity) activity;
		mTitleBar = ma.getTitleBar();
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_add);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registering this fragment as the listener sends both pull directions to the two
		// callbacks below.
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		
		// Update the LastUpdatedLabel
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), 131584);
		
		// These labels are set again on every pull because the pull-down and pull-up handlers
		// overwrite each other's texts on the same proxy.
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);
		// Both directions start the same load, so a pull-down and a pull-up behave the same apart
		// from their labels.
		onPullUpListView();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), 131584);
		
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
		onPullUpListView();
	}
	
	public void onPullUpListView(){
		// A new task is created on each call because one AsyncTask instance can be executed only
		// once.
		new GetDataTask().execute();
		Log.i("UP", "UP=====");
	}
	
	
	@SuppressLint("NewApi")
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		
		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// An interruption is swallowed, so the task still finishes normally after however
				// long it slept.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String[] result) {
			// onPostExecute runs on the UI thread, so it can touch views; this call hides the
			// refresh indicator so the user can pull again.
			mPullRefreshListView.onRefreshComplete();
			
			// The null check means nothing is shown until a no-data view has been assigned.
			if (nodata_view != null) {
				nodata_view.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}
	

}
