/*
 * Shows three treatment-course performance pages in a ViewPager with a tab indicator. initLayout
 * copies the filter values from the starting Intent into fields. MyPagerAdapter later copies those
 * fields into each fragment's arguments when the pager first asks for that page, so the fields
 * must be set before the adapter creates fragments. Page titles are string resource ids held in
 * the titles list.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.TabPageIndicator;
import com.quadero.app.R;
import com.quadero.app.base.BaseFragment;
import com.quadero.app.fragment.TreatmentCourseAverageFragment;
import com.quadero.app.fragment.TreatmentStrucFragment;
import com.quadero.app.fragment.TreatmentTrandFragment;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreatmentCoursePerfActivity extends SwipeBackActivity {
	private static final String TAG = "TreatmentCoursePerfActivity";
	private MyPagerAdapter mAdapter;
	private ViewPager mPager;
	private TabPageIndicator indicator;
	/**
	 * Holds string resource ids, not text. getPageTitle resolves them, and the list's size gives
	 * the adapter's page count.
	 */
	private List<Integer> titles = new ArrayList<Integer>();
	View.OnClickListener _OnClickL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			v.getId();

		}

	};
	private int mCurrentTab;
	private TreatmentCourseAverageFragment averageFragment;
	private TreatmentStrucFragment strucFragment;
	private TreatmentTrandFragment trendFragment;
	private String beginDate;
    private String endDate;
    private String time_range;
    private String staffId;
    /**
     * Defaults to true when the Intent lacks the extra.
     */
    private boolean isDry;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.cash_perf_analysis);
		initLayout();
		initTitleBar();
	}
	

	protected void initLayout() {
		// Each extra is copied only when non-empty. A missing or empty value leaves the field
		// null, and the fragments then receive null for that key.
		if(!Utils.isEmpty(getIntent().getStringExtra("beginDate"))){
			beginDate = getIntent().getStringExtra("beginDate");
		}
		if(!Utils.isEmpty(getIntent().getStringExtra("endDate"))){
			endDate = getIntent().getStringExtra("endDate");
		}
		if(!Utils.isEmpty(getIntent().getStringExtra("time_range"))){
			time_range = getIntent().getStringExtra("time_range");
		}
		if(!Utils.isEmpty(getIntent().getStringExtra("staffId"))){
			staffId = getIntent().getStringExtra("staffId");
		}
		isDry = getIntent().getBooleanExtra("isDry", true);
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.treatment_course_performance));
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitleSubState(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
	}

	private void initDefaultViews() {

		// Clearing first keeps a repeated call from duplicating tabs.
		titles.clear();
		titles.add(R.string.treatment_ourse_average_performanc);
		titles.add(R.string.cash_performance_structure);
		titles.add(R.string.cash_performance_trend);
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		// The pager is given this local adapter. setData copies the titles into it, so later
		// changes to titles do not reach it.
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());

		adapter.setData(titles);
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPager.setAdapter(adapter);
		// A limit of 4 is above the three pages, so every created page stays alive and switching
		// tabs does not rebuild it.
		mPager.setOffscreenPageLimit(4);
		indicator.setViewPager(mPager);
		indicator.setCurrentItem(0);
		indicator.setBackgroundResource(R.drawable.tab_indicator);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only logs the selected position; selecting a page triggers nothing else.
				Log.i(TAG, "SalePerfActivity---------------------" + position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	private class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Keyed by page position and filled only as getItem creates fragments. getFragment returns
		 * null for a page not yet created.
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

		public BaseFragment getFragment(int position) {
			return fragmentMap.get(position);
		}

		/**
		 * Each position gets a new fragment and a fresh Bundle built from the current field
		 * values. Pages 0 and 1 receive the dates, time_range, isDry and staffId, page 2 receives
		 * only staffId, and any other position returns null.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {

			case 0:
				averageFragment = TreatmentCourseAverageFragment.newInstance(TreatmentCoursePerfActivity.this);
				fragment = averageFragment;
				fragmentMap.put(0, averageFragment);
				
				Bundle bundle = new Bundle();
				bundle.putString("beginDate", beginDate);
				bundle.putString("endDate", endDate);
				bundle.putString("time_range", time_range);
				bundle.putBoolean("isDry", isDry);
				bundle.putString("staffId", staffId);
				// Arguments are attached right after creation, before the pager adds the fragment.
				averageFragment.setArguments(bundle);
				break;

			case 1:

				strucFragment = TreatmentStrucFragment.newInstance(TreatmentCoursePerfActivity.this);
				fragment = strucFragment;
				fragmentMap.put(1, strucFragment);
				
				Bundle bd = new Bundle();
				bd.putString("beginDate", beginDate);
				bd.putString("endDate", endDate);
				bd.putString("time_range", time_range);
				bd.putBoolean("isDry", isDry);
				bd.putString("staffId", staffId);
				strucFragment.setArguments(bd);

				break;
			case 2:

				trendFragment = TreatmentTrandFragment.newInstance(TreatmentCoursePerfActivity.this);
				fragment = trendFragment;
				fragmentMap.put(2, trendFragment);
				
				Bundle bdle = new Bundle();
				bdle.putString("staffId", staffId);
				trendFragment.setArguments(bdle);

				break;

			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The position must be below titleList's size; the id there is resolved to text.
			return getString(titleList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		/**
		 * Replaces the titles. In initDefaultViews it is called before setAdapter, so the pager
		 * sees all three titles from the start.
		 */
		public void setData(List<Integer> data) {
			titleList.clear();
			titleList.addAll(data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
