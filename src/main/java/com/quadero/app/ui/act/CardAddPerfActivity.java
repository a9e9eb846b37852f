/*
 * Shows a two-tab performance screen for a staff member. Date range, time range, staff id and a
 * dry flag are read from the launching intent, and the tabs are backed by a fragment pager with a
 * tab indicator. The structure tab receives all of these values as fragment arguments, while the
 * trend tab receives only the staff id. onCreate binds the pager before setting the title bar.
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
import com.quadero.app.fragment.CardAddStrucFragment;
import com.quadero.app.fragment.CardAddTrandFragment;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 充值业绩分析
 */
public class CardAddPerfActivity extends SwipeBackActivity {

	private static final String TAG = "CardAddPerfActivity";

	/** 与Widget有关 */
	private ViewPager mPager;
	private TabPageIndicator indicator;
	private MyPagerAdapter mAdapter;
	private List<Integer> titles = new ArrayList<Integer>();
	private int mCurrentTab;
	private CardAddStrucFragment categoryFragment;
	private CardAddTrandFragment featuredFragment;

	/**
	 * Staff id and the date and time values stay null unless the intent carries a non-empty extra
	 * for them.
	 */
	private String staffId;
	/**
	 * Defaults to true when the intent has no "isDry" extra; it is forwarded only to the structure
	 * tab.
	 */
	private boolean isDry;
	private String beginDate;
	private String endDate;
	private String time_range;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_perf_analysis);
		initLayout();
		initTitleBar();
	}

	/**
	 * Each string extra is copied only when it is non-empty, so an empty extra leaves the field
	 * null rather than empty. initDefaultViews runs last because the pager's fragments are built
	 * from these fields.
	 */
	protected void initLayout() {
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
		isDry = getIntent().getBooleanExtra("isDry", true);
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.card_add_performance));
		mTitleBar.setLeftBtnStatus(0);
		mTitleBar.setRightBtnStatus(4);
		mTitleBar.setTopTitleSubState(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
	}

	/**
	 * The order of the title ids fixes the tab order: index 0 is the structure tab and index 1 the
	 * trend tab, matching the cases in getItem.
	 */
	private void initDefaultViews() {
		titles.clear();
		titles.add(R.string.cash_performance_structure);
		titles.add(R.string.cash_performance_trend);

		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
		adapter.setData(titles);
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPager.setAdapter(adapter);
		// A limit of 4 is more than the two pages, so both fragments stay alive while the user
		// switches tabs.
		mPager.setOffscreenPageLimit(4);
		indicator.setViewPager(mPager);
		// Starts on the structure tab.
		indicator.setCurrentItem(0);
		indicator.setBackgroundResource(R.drawable.tab_indicator);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int state, float value1, int value2) {
			}

			@Override
			public void onPageSelected(int current) {
				switch (current) {
				}
			}
		});
	}

	View.OnClickListener _OnClickL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds the two tab fragments on demand and records each one in fragmentMap under its
	 * position so getFragment can return it later.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {

		private Map<Integer, BaseFragment> fragmentMap;
		private List<Integer> titleList;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentMap = new HashMap<Integer, BaseFragment>();
			titleList = new ArrayList<Integer>();
		}

		@Override
		public int getCount() {
			// The page count is the size of the title list, so setData must run before the pager
			// is given this adapter.
			return titleList.size();
		}

		public BaseFragment getFragment(int position) {
			return fragmentMap.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 and 1 return null, so the title list must never hold more
			// than two entries.
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				categoryFragment = CardAddStrucFragment.newInstance(CardAddPerfActivity.this);
				fragmentMap.put(0, categoryFragment);
				Bundle bundle = new Bundle();
				bundle.putString("beginDate", beginDate);
				bundle.putString("endDate", endDate);
				bundle.putString("time_range", time_range);
				bundle.putBoolean("isDry", isDry);
				bundle.putString("staffId", staffId);
				categoryFragment.setArguments(bundle);
				fragment = categoryFragment;
				break;

			case 1:
				featuredFragment = CardAddTrandFragment.newInstance(CardAddPerfActivity.this);
				fragmentMap.put(1, featuredFragment);
				Bundle args = new Bundle();
				args.putString("staffId", staffId);
				featuredFragment.setArguments(args);
				fragment = featuredFragment;
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are stored as string resource ids and resolved here on each call.
			return getString(titleList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		public void setData(List<Integer> data) {
			titleList.clear();
			titleList.addAll(data);
		}
	}

}
