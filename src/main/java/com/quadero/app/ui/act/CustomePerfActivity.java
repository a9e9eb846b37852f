/*
 * Hosts three customer-performance analysis tabs in a ViewPager driven by a TabPageIndicator. It
 * forwards the begin date, end date, time range, staff id and isDry flag from the launching intent
 * to the tab fragments as arguments. initLayout reads the extras before initDefaultViews builds
 * the adapter, so the values are set by the time getItem creates the fragments. The title resource
 * ids given to the adapter set both the page count and the tab labels.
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
import com.quadero.app.fragment.CustomeClassifyFragment;
import com.quadero.app.fragment.CustomeStrucFragment;
import com.quadero.app.fragment.CustomeTrandFragment;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomePerfActivity extends SwipeBackActivity {
	private final static String TAG = "CustomePerfActivity";
	private List<Integer> titles = new ArrayList<Integer>();
	private TabPageIndicator indicator;
	private CustomeClassifyFragment classifyFragment;
	private CustomeTrandFragment trendFragment;
	private CustomeStrucFragment strucFragment;
	private int mCurrentTab;
	private ViewPager mPager;
	private MyPagerAdapter mAdapter;
	private String beginDate;
	private String endDate;
	private String time_range;
	private String staffId;
	private boolean isDry;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cash_perf_analysis);

		initLayout();
		initTitleBar();
	}

	protected void initLayout() {
		// Missing or empty extras leave the matching field null, and that null is then passed on
		// in the fragment arguments.
		if (!Utils.isEmpty(getIntent().getStringExtra("beginDate"))) {
			beginDate = getIntent().getStringExtra("beginDate");
		}
		if (!Utils.isEmpty(getIntent().getStringExtra("endDate"))) {
			endDate = getIntent().getStringExtra("endDate");
		}
		if (!Utils.isEmpty(getIntent().getStringExtra("time_range"))) {
			time_range = getIntent().getStringExtra("time_range");
		}

		if (!Utils.isEmpty(getIntent().getStringExtra("staffId"))) {
			staffId = getIntent().getStringExtra("staffId");
		}
		// isDry defaults to true when the intent does not carry it.
		isDry = getIntent().getBooleanExtra("isDry", true);
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		mTitleBar.setTopTitle(getString(R.string.customer_performance));// 设置标题
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitleSubState(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
	}

	/**
	 * 初始化分页标题、ViewPager及指示器
	 */
	private void initDefaultViews() {
		// Clearing first keeps repeated calls from duplicating the three tabs.
		if (titles.size() > 0) {
			titles.clear();
		}
		titles.add(R.string.custome_performance_classify);// 分类分析
		titles.add(R.string.cash_performance_structure);//结构分析
		titles.add(R.string.cash_performance_trend);//趋势分析
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		MyPagerAdapter mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		// setData copies the titles, so three pages result: classify, structure and trend.
		mAdapter.setData(titles);
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPager.setAdapter(mAdapter);
		// A limit of 4 is more than the three pages, so each page stays alive once created.
		mPager.setOffscreenPageLimit(4);
		indicator.setViewPager(mPager);
		// Opens on the first (classification) tab.
		indicator.setCurrentItem(0);
		// 这样可以设置对应的背景
		indicator.setBackgroundResource(R.drawable.tab_indicator);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				switch (index) {
				default:
					break;

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	View.OnClickListener _OnClickL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Maps a page position to the fragment getItem last created for it. getFragment returns
		 * null for positions not created yet.
		 */
		private Map<Integer, BaseFragment> fragmentMap = new HashMap<Integer, BaseFragment>();
		private List<Integer> titleList = new ArrayList<Integer>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return titleList.size();
		}

		public BaseFragment getFragment(int id) {
			return fragmentMap.get(id);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 and 1 get the full argument set; position 2 gets only staffId. Any other
			// position yields null.
			switch (position) {
			case 0:
				classifyFragment = CustomeClassifyFragment.newInstance(CustomePerfActivity.this);
				fragmentMap.put(0, classifyFragment);
				Bundle bundle=new Bundle();
				bundle.putString("beginDate", beginDate);
				bundle.putString("endDate",endDate);
				bundle.putString("time_range", time_range);
				bundle.putBoolean("isDry", isDry);
				bundle.putString("staffId", staffId);
				classifyFragment.setArguments(bundle);
				return classifyFragment;
			case 1:
				strucFragment = CustomeStrucFragment.newInstance(CustomePerfActivity.this);
				fragmentMap.put(1, strucFragment);
				Bundle bundle1=new Bundle();
				bundle1.putString("beginDate", beginDate);
				bundle1.putString("endDate",endDate);
				bundle1.putString("time_range", time_range);
				bundle1.putBoolean("isDry", isDry);
				bundle1.putString("staffId", staffId);
				strucFragment.setArguments(bundle1);
				return strucFragment;
			case 2:
				trendFragment = CustomeTrandFragment.newInstance(CustomePerfActivity.this);
				fragmentMap.put(2, trendFragment);
				Bundle bundle2=new Bundle();
				bundle2.putString("staffId", staffId);
				trendFragment.setArguments(bundle2);
				return trendFragment;

			}
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Turns the title resource id stored at this position into the tab text.
			return getString(titleList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		/**
		 * Copies the list, so later changes to the caller's list do not alter the page count until
		 * setData is called again.
		 */
		public void setData(List<Integer> titles) {
			this.titleList.clear();
			this.titleList.addAll(titles);
		}
	}

}
