/*
 * Shows a two-tab sales performance screen, with a structure page and a trend page, built from
 * values in the launching Intent. onCreate sets the layout, initLayout reads the extras into
 * fields and builds the pager, and then the title bar is set. One adapter drives both the
 * ViewPager and the TabPageIndicator, and it takes its page count from a list of string resource
 * ids. When the pager asks for a page, getItem reads the fields into that fragment's arguments, so
 * they must already be set. The first page gets the full date range and filters, and the second
 * page gets only staffId.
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
import com.quadero.app.fragment.SaleStrucFragment;
import com.quadero.app.fragment.SaleTrandFragment;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 销售业绩分析
 */
public class SalePerfActivity extends SwipeBackActivity {
    private final static String TAG = SalePerfActivity.class.getSimpleName();

    private int mCurrentTab;
    private TabPageIndicator indicator;
    private ViewPager mPager;
    private MyPagerAdapter mAdapter;
    /**
     * Tab label resource ids in page order; setData copies them, and that copy decides how many
     * pages exist.
     */
    private List<Integer> titles = new ArrayList<Integer>();
    /**
     * These fields start null and are set only from non-empty Intent extras; getItem passes them
     * on to the structure fragment.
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
        // The layout is shared with other screens and must provide the pager and indicator ids
        // used below.
        setContentView(R.layout.cash_perf_analysis);
        initLayout();
        initTitleBar();
    }

    protected void initLayout() {
        // An extra is read twice: once to test with Utils.isEmpty and once to store. A null or
        // empty value leaves the field untouched.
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
        // isDry is true unless the caller passes false explicitly.
        isDry = getIntent().getBooleanExtra("isDry", true);

        initDefaultViews();

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Only the top title differs from the average-per-customer screen; the button visibility
        // is the same.
        mTitleBar.setTopTitle(getString(R.string.sale_performance));
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitleSubState(View.INVISIBLE);
        mTitleBar.setTitleBackGround();
    }

    private void initDefaultViews() {
        // titles is reset before the two ids are added, which keeps the page count at 2 even if
        // this runs again.
        titles.clear();
        titles.add(R.string.cash_performance_structure);
        titles.add(R.string.cash_performance_trend);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        MyPagerAdapter localMainAdapter = new MyPagerAdapter(getSupportFragmentManager());
        // The attached adapter gets its own copy of the ids, so it reports two pages.
        localMainAdapter.setData(titles);
        mPager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        mPager.setAdapter(localMainAdapter);
        // A limit above the page count keeps both fragments alive after their first creation.
        mPager.setOffscreenPageLimit(4);
        // Binding follows setAdapter because the indicator takes its tab titles from the pager's
        // adapter.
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
     * getItem assigns these when it creates pages 0 and 1; until then they are null.
     */
    private SaleStrucFragment localNACategoryFragment;
    private SaleTrandFragment localNAFeaturedFragment;

    /**
     * getItem runs only for positions that have no fragment in the FragmentManager, so the
     * arguments are set once per created fragment.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Records each fragment by position so getFragment can return it; an uncreated page yields
         * null.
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
            // Positions other than 0 and 1 fall through and return null.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    localNACategoryFragment = SaleStrucFragment.newInstance(SalePerfActivity.this);
                    fragmentMap.put(0, localNACategoryFragment);
                    // The arguments carry the date range, time range, isDry and staffId exactly as
                    // read from the Intent, nulls included.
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
                    localNAFeaturedFragment = SaleTrandFragment.newInstance(SalePerfActivity.this);
                    fragmentMap.put(1, localNAFeaturedFragment);
                    Bundle bundle2 = new Bundle();
                    // The trend fragment's Bundle holds staffId alone.
                    bundle2.putString("staffId", staffId);
                    localNAFeaturedFragment.setArguments(bundle2);
                    fragment = localNAFeaturedFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Resolves the resource id at this position into the tab label.
            return getString(titleList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        public void setData(List<Integer> titlesRes) {
            // The old titles are dropped so the list mirrors the argument exactly.
            titleList.clear();
            titleList.addAll(titlesRes);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
