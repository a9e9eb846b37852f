/*
 * Hosts a single trend fragment in a ViewPager with a tab indicator, under a title bar. The
 * optional beginDate, endDate and staffId extras and the isDry flag are read from the launching
 * intent into fields. The pager adapter copies the dates and staffId into the fragment's arguments
 * when it first creates the fragment. initLayout reads the intent before initDefaultViews builds
 * the pager, so those fields are set by then.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.TabPageIndicator;
import com.quadero.app.R;
import com.quadero.app.base.BaseFragment;
import com.quadero.app.fragment.CashAverageTrandFragment;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashAveragePerfActivity extends SwipeBackActivity {
	private static final String TAG = "CashAveragePerfActivity";

	private int mCurrentTab;
	private String beginDate;
	private String endDate;
	private String staffId;
	private boolean isDry;
	
	

	
	private List<Integer> titles = new ArrayList<Integer>();
	
	private MyPagerAdapter mAdapter;
	private TabPageIndicator indicator;
	private ViewPager mPager;
	
	
	@SuppressLint("NewApi") 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before initLayout, because initDefaultViews finds the pager
		// and the indicator in it.
		setContentView(R.layout.cash_perf_analysis);
		initLayout();
		initTitleBar();
	}

	protected void initLayout() {
		// When Utils.isEmpty rejects an extra, its field stays null, and the fragment receives
		// null under that key.
		if(!Utils.isEmpty(getIntent().getStringExtra("beginDate")))
			beginDate = getIntent().getStringExtra("beginDate");
		if(!Utils.isEmpty(getIntent().getStringExtra("endDate")))
			endDate =getIntent().getStringExtra("endDate");
		if(!Utils.isEmpty(getIntent().getStringExtra("staffId")))
			staffId =getIntent().getStringExtra("staffId");
		// If the caller sends no isDry extra, it defaults to true.
		isDry =getIntent().getBooleanExtra("isDry",true);
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();	
		mTitleBar.setTopTitle(getString(R.string.cash_average_performance));
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitleSubState(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
	}
	
	
	private void initDefaultViews() {
		
		// The single title id gives the adapter a page count of one, and its position 0 matches
		// the only case in getItem.
		titles.clear();
		titles.add(R.string.cash_performance_trend);
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
		// setData copies the ids into the adapter's own list, so the count and the tab labels come
		// from that copy.
		adapter.setData(titles);
		mPager = (ViewPager)findViewById(R.id.pager);
		indicator = (TabPageIndicator)findViewById(R.id.indicator);
		mPager.setAdapter(adapter);
		// The limit is above the single page, so the fragment stays alive.
		mPager.setOffscreenPageLimit(4);
		// The indicator reads its tabs from the pager's adapter, so the adapter is set first.
		indicator.setViewPager(mPager);
		indicator.setCurrentItem(0);
		indicator.setBackgroundResource(R.drawable.tab_indicator);
	}
	
	/**
	 * Creates the fragment by position and keeps it in fragmentMap for getFragment. titleList
	 * holds string resource ids for the tab labels and the page count.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		private Map<Integer, BaseFragment> fragmentMap = new HashMap<Integer, BaseFragment>();
		private List<Integer> titleList = new ArrayList<Integer>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return titleList.size();
		}
		
		public BaseFragment getFragment(int position) {
			return fragmentMap.get(position);
		}
		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			switch (position) {
			case 0:
				CashAverageTrandFragment trendFragment = CashAverageTrandFragment.newInstance(CashAveragePerfActivity.this);
				fragmentMap.put(0, trendFragment);
				Bundle bundle_trend = new Bundle();
				bundle_trend.putString("beginDate",beginDate);
				bundle_trend.putString("endDate",endDate);
				bundle_trend.putString("staffId", staffId);
				trendFragment.setArguments(bundle_trend);
				f = trendFragment;
				break;
			}
			return f;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Turns the stored resource id into the tab's label.
			return getString(titleList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object fragment = super.instantiateItem(container, position);
			return fragment;
		}

		public void setData(List<Integer> _imageList) {
			titleList.clear();
			titleList.addAll(_imageList);
		}

	}
	

	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.getId();
		}
	};
}
