/*
 * Reads the query parameters (date range, time range, staff id, a dry flag) from the launching
 * intent and shows them as a two-tab pager with a TabPageIndicator. The adapter builds a
 * PieFragment for the first tab and a VipGrowFragment for the second, passing the parameters to
 * each as fragment arguments. The fragments read the activity's fields when they are created, so
 * the fields must be filled before the adapter is attached. initLayout therefore reads the extras
 * first and calls initDefaultViews last.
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
import com.quadero.app.fragment.PieFragment;
import com.quadero.app.fragment.VipGrowFragment;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashPerfActivity extends SwipeBackActivity
{
	private static final String TAG = "CashPerfActivity";

	/** TabPageIndicator */
	private TabPageIndicator indicator;

	/** ViewPager */
	private ViewPager mPager;
	private MyPagerAdapter mAdapter;
	
	private int mCurrentTab;
	/**
	 * String resource ids, one per tab; setData copies them into the adapter, where their count
	 * sets the number of pages.
	 */
	private List<Integer> titles = new ArrayList<Integer>();
	
	/////查询参数////////
	private String beginDate, endDate;
	/**
	 * Each query field stays null when its extra is missing or empty, and is passed on to the
	 * fragments as null.
	 */
	private String time_range;
	private String staffId;
	/**
	 * Defaults to true when the intent carries no isDry extra.
	 */
	private boolean isDry;
	
	/**
	 * Reassigned each time the adapter's getItem builds the fragment for its tab.
	 */
	private PieFragment categoryFragment;
	
	private VipGrowFragment featuredFragment;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.cash_perf_analysis);
		initLayout();
		initTitleBar();
	}

	protected void initLayout()
	{
		// Each string extra is copied only when Utils.isEmpty rejects it as non-empty.
		if (!Utils.isEmpty(getIntent().getStringExtra("beginDate")))
		{
			beginDate = getIntent().getStringExtra("beginDate");
		}
		
		if (!Utils.isEmpty(getIntent().getStringExtra("endDate")))
		{
			endDate = getIntent().getStringExtra("endDate");
		}
		
		if (!Utils.isEmpty(getIntent().getStringExtra("time_range")))
		{
			time_range = getIntent().getStringExtra("time_range");
		}
		
		if (!Utils.isEmpty(getIntent().getStringExtra("staffId")))
		{
			staffId = getIntent().getStringExtra("staffId");
		}
		
		isDry = getIntent().getBooleanExtra("isDry", true);
		
		// Must come after the extras are read, because the adapter's getItem reads these fields
		// when it builds each tab.
		initDefaultViews();
	}
	
	@Override
	protected void initTitleBar()
	{
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.cash_performance));
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitleSubState(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
	}
	
	

	/**
	 * Description：初始化view
	 */
	private void initDefaultViews()
	{
		titles.clear();
		titles.add(R.string.cash_performance_structure);
		titles.add(R.string.cash_performance_trend);
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		
		// This local adapter is the one attached to the pager, and it receives the tab titles.
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
		adapter.setData(titles);

		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPager.setAdapter(adapter);
		// With only two pages, a limit of 4 keeps both fragments alive when switching tabs, so
		// neither is rebuilt.
		mPager.setOffscreenPageLimit(4);
		// The indicator draws one tab per page, labelled by getPageTitle.
		indicator.setViewPager(mPager);
		indicator.setCurrentItem(0);
		indicator.setBackgroundResource(R.drawable.tab_indicator);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				switch (position)
				{

					default:
						break;
				}
			}
		});
	}

	/**
	 * Description：点击事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{

				default:
					break;
			}

		}

	};

	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

	
	/**
	 * 
	* Description：ViewPager的adapter
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter
	{
		private List<Integer> titleList = new ArrayList<Integer>();
		/**
		 * Filled in getItem, keyed by position. getFragment returns null for a position whose
		 * fragment has not been built yet.
		 */
		private Map<Integer, BaseFragment> fragmentMap = new HashMap<Integer, BaseFragment>();

		public MyPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			return titleList.size();
		}

		public BaseFragment getFragment(int position)
		{
			return fragmentMap.get(position);
		}

		/**
		 * FragmentPagerAdapter calls this only when the fragment manager holds no fragment for the
		 * position. Tab 0 receives both dates, time_range, isDry and staffId. Tab 1 receives only
		 * staffId. Other positions return null, but getCount is 2, so they are not requested.
		 */
		@Override
		public Fragment getItem(int arg0)
		{
			BaseFragment fragment = null;
			switch (arg0)
			{
				case 0:
					categoryFragment = PieFragment.newInstance(CashPerfActivity.this);
					fragmentMap.put(0, categoryFragment);
					Bundle b = new Bundle();
					b.putString("beginDate", beginDate);
					b.putString("endDate", endDate);
					b.putString("time_range", time_range);
					b.putBoolean("isDry", isDry);
					b.putString("staffId", staffId);
					categoryFragment.setArguments(b);
					fragment = categoryFragment;
					break;

				case 1:
					featuredFragment = VipGrowFragment.newInstance(CashPerfActivity.this);
					fragmentMap.put(1, featuredFragment);
					Bundle bundle = new Bundle();
					bundle.putString("staffId", staffId);
					featuredFragment.setArguments(bundle);
					fragment = featuredFragment;
					break;

				default:
					break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// Entries are resource ids, so each one is resolved to text here.
			return getString(titleList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1)
		{
			return super.instantiateItem(arg0, arg1);
		}

		public void setData(List<Integer> d)
		{
			// Replaces the titles rather than appending to them, so repeated calls do not add
			// extra pages.
			this.titleList.clear();
			this.titleList.addAll(d);
		}
	}


}
