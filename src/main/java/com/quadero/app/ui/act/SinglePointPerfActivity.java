/*
 * Single-point performance screen: a ViewPager with a tab indicator whose one tab is a trend
 * fragment. onCreate calls initLayout, which reads beginDate, endDate, staffId and isDry from the
 * launching intent and builds the pager, then configures the title bar. MyPagerAdapter receives
 * tab titles as string resource ids through setData, builds the fragment for position 0 with
 * staffId as its argument, and records it by position. Of the intent values, only staffId is
 * handed on to the fragment.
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
import com.quadero.app.fragment.SinglePointTrandFragment;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单点业绩分析
 * **/
public class SinglePointPerfActivity extends SwipeBackActivity {
    private static final String TAG = "SinglePointPerfActivity";
    
    private String beginDate;
    private String endDate;
    private String staffId;
    private boolean isDry;

    private MyPagerAdapter mAdapter;
    private ViewPager mPager;
    private TabPageIndicator indicator;
    private int mCurrentTab;
    
    private List<Integer> titles = new ArrayList<Integer>();

    View.OnClickListener _OnClickL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            default:
                break;
            }
        }
    };

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_perf_analysis);

        initLayout();

        initTitleBar();

    }

    protected void initLayout() {
        // Each string extra replaces the field only when Utils.isEmpty rejects it; otherwise the
        // field stays null.
        if (!Utils.isEmpty(getIntent().getStringExtra("beginDate"))) {
            beginDate = getIntent().getStringExtra("beginDate");
        }
        if (!Utils.isEmpty(getIntent().getStringExtra("endDate"))) {
            endDate = getIntent().getStringExtra("endDate");
        }
        if (!Utils.isEmpty(getIntent().getStringExtra("staffId"))) {
            staffId = getIntent().getStringExtra("staffId");
        }
        // isDry is true when the extra is absent.
        isDry = getIntent().getBooleanExtra("isDry", true);
        Log.i(TAG, "ORGID==--" + isDry);
        initDefaultViews();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.single_point_performance));
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitleSubState(View.INVISIBLE);
        mTitleBar.setTitleBackGround();
    }

    @SuppressWarnings("static-access")
    private void initDefaultViews() {
        // 初始化数据
        titles.clear();
        // Titles hold string resource ids; getCount returns their count, so one entry gives one
        // page.
        titles.add(R.string.cash_performance_trend);

        mAdapter = new MyPagerAdapter(getSupportFragmentManager());

        // This adapter, loaded with titles before attaching, is the one given to the pager.
        MyPagerAdapter mpAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mpAdapter.setData(titles);

        mPager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);

        mPager.setAdapter(mpAdapter);
        // Keeps up to four pages on each side alive; with a single page it changes nothing.
        mPager.setOffscreenPageLimit(4);
        // Bound after setAdapter because the indicator reads tabs and titles from the pager's
        // adapter.
        indicator.setViewPager(mPager);
        indicator.setCurrentItem(0);
        indicator.setBackgroundResource(R.drawable.tab_indicator);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds fragments built in getItem so getFragment can return them; positions getItem has
         * not built return null.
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

        @Override
        public Fragment getItem(int position) {
            // Only position 0 is built; any other position returns null, so titles must stay at
            // one entry unless cases are added here.
            switch (position) {
                case 0:
                    SinglePointTrandFragment bFragment = SinglePointTrandFragment.newInstance(SinglePointPerfActivity.this);
                    fragmentMap.put(0, bFragment);
                    Bundle mBundle = new Bundle();
                    // staffId may be null when the intent carried an empty value.
                    mBundle.putString("staffId", staffId);
                    bFragment.setArguments(mBundle);
                    return bFragment;
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titleList holds resource ids, resolved to text each time a title is needed.
            return getString(titleList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        /**
         * Copies the list into the adapter without notifying the pager, so it must be called
         * before setAdapter, as initDefaultViews does.
         */
        public void setData(List<Integer> list) {
            titleList.clear();
            titleList.addAll(list);
        }
    }
}
