/*
 * Shows a two-tab screen whose pages are fragments about average sale performance, fed by values
 * passed in the launching Intent. onCreate sets the layout, then initLayout copies the Intent
 * extras into fields and builds the pager, and finally the title bar is configured. The ViewPager
 * and TabPageIndicator share one adapter, whose page count comes from a list of string resource
 * ids. The fields must hold the extras before the adapter's getItem runs, because getItem copies
 * them into each fragment's arguments. Page 0 receives the dates, time range, isDry flag and
 * staffId, while page 1 receives only staffId.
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
import com.quadero.app.fragment.SaleAverageClassifyFragment;
import com.quadero.app.fragment.SaleAverageTrandFragment;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平均客单
 */
public class SaleAveragePerfActivity extends SwipeBackActivity {
    private final static String TAG = SaleAveragePerfActivity.class.getSimpleName();

    private int mCurrentTab;
    private TabPageIndicator indicator;
    private ViewPager mPager;
    private MyPagerAdapter mAdapter;
    /**
     * String resource ids, one per tab, in page order; the adapter copies them in setData and the
     * copy's size becomes the page count.
     */
    private List<Integer> titles = new ArrayList<Integer>();
    /**
     * Filled from the Intent in initLayout and read by getItem when page 0 is built; each string
     * stays null when its extra is missing or empty.
     */
    private String beginDate;
    private String endDate;
    private boolean isDry;
    private String staffId;
    private String time_range;


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain views with ids pager and indicator, which initDefaultViews looks
        // up.
        setContentView(R.layout.cash_perf_analysis);
        initLayout();
        initTitleBar();
    }

    protected void initLayout() {
        // Each string extra is assigned only when Utils.isEmpty reports it non-empty, so an absent
        // extra leaves the field at null.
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
        // With no isDry extra the flag defaults to true, and page 0 receives that value.
        isDry = getIntent().getBooleanExtra("isDry", true);

        initDefaultViews();

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title comes from a string resource; only the left button is shown, and the right
        // button and subtitle are hidden.
        mTitleBar.setTopTitle(getString(R.string.sale_average_performance));
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitleSubState(View.INVISIBLE);
        mTitleBar.setTitleBackGround();
    }

    private void initDefaultViews() {
        // Clearing first means a second call rebuilds the same two entries instead of appending
        // two more pages.
        titles.clear();
        titles.add(R.string.classify_average_performance_structure);
        titles.add(R.string.cash_performance_trend);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        MyPagerAdapter localMainAdapter = new MyPagerAdapter(getSupportFragmentManager());
        // setData copies the ids into the adapter's own list, so getCount returns 2 here; later
        // edits to titles do not reach this adapter.
        localMainAdapter.setData(titles);
        mPager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        mPager.setAdapter(localMainAdapter);
        // With two pages, a limit of 4 keeps both fragments alive once created, so switching tabs
        // does not recreate them.
        mPager.setOffscreenPageLimit(4);
        // The pager already has its adapter here; TabPageIndicator reads that adapter's page
        // titles to draw the tabs.
        indicator.setViewPager(mPager);
        indicator.setCurrentItem(0);
        indicator.setBackgroundResource(R.drawable.tab_indicator);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:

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

    /**
     * tab点击
     */
    View.OnClickListener _OnClickL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {


            }
        }
    };

    /**
     * Set by getItem each time the pager creates the page, so they point at the latest fragment
     * instance.
     */
    private SaleAverageClassifyFragment localNACategoryFragment;//销售平均客单  分类结构
    private SaleAverageTrandFragment localNAFeaturedFragment;//销售平均客单  历史趋势

    /**
     * FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for a
     * position; after that the stored fragment is reused.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Maps page position to the fragment getItem created; getFragment returns null for a page
         * not yet built.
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

        public BaseFragment getFragment(int key) {
            return fragmentMap.get(key);
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 have a case, so any other position returns null.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    localNACategoryFragment = SaleAverageClassifyFragment.newInstance(SaleAveragePerfActivity.this);
                    fragmentMap.put(0, localNACategoryFragment);
                    // The Bundle is attached before the fragment is returned, so the fragment can
                    // read these values once it starts.
                    Bundle bundle = new Bundle();
                    bundle.putString("beginDate", beginDate);
                    bundle.putString("endDate", endDate);
                    bundle.putString("time_range", time_range);
                    bundle.putBoolean("isDry", isDry);
                    bundle.putString("staffId", staffId);
                    localNACategoryFragment.setArguments(bundle);
                    fragment = localNACategoryFragment;
                    break;
                case 1:
                    localNAFeaturedFragment = SaleAverageTrandFragment.newInstance(SaleAveragePerfActivity.this);
                    fragmentMap.put(1, localNAFeaturedFragment);
                    Bundle bundle2 = new Bundle();
                    // The trend page receives only staffId, not the date range or isDry.
                    bundle2.putString("staffId", staffId);
                    localNAFeaturedFragment.setArguments(bundle2);
                    fragment = localNAFeaturedFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes titleList, and the resource id is resolved to text for the tab
            // label.
            return getString(titleList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        public void setData(List<Integer> titlesRes) {
            // Replaces rather than appends, so the page count equals the size of the list passed
            // in.
            titleList.clear();
            titleList.addAll(titlesRes);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
