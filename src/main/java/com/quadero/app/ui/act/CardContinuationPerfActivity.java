/*
 * Hosts two swipeable tab fragments under a title bar, with a tab indicator above the pager. The
 * optional beginDate, endDate, time_range and staffId extras and the isDry flag are read from the
 * launching intent into fields. When the pager adapter creates a tab fragment, it copies those
 * fields into the fragment's arguments: the first tab gets all five values and the second tab gets
 * only staffId. initLayout reads the intent before initDefaultViews builds the pager, so the
 * fields are already filled when the adapter first asks for a fragment.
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
import com.quadero.app.fragment.CardContinuationStrucFragment;
import com.quadero.app.fragment.CardContinuationTrandFragment;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardContinuationPerfActivity extends SwipeBackActivity {
    private static final String TAG = "CardContinuationPerfActivity";

    private int mCurrentTab;
    private String beginDate;
    private String endDate;
    private String time_range;
    private String staffId;
    private boolean isDry;


    private List<Integer> titles = new ArrayList<Integer>();

    private MyPagerAdapter mAdapter;
    private TabPageIndicator indicator;
    private ViewPager mPager;

    private CardContinuationStrucFragment structFragment;
    private CardContinuationTrandFragment trendFragment;


    @SuppressLint("NewApi")

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initLayout runs, because initDefaultViews looks up the
        // pager and the indicator in it.
        setContentView(R.layout.cash_perf_analysis);
        initLayout();
        initTitleBar();
    }

    protected void initLayout() {
        // An extra that Utils.isEmpty rejects leaves its field null, and that null is what the
        // fragment later receives under the same key.
        if (!Utils.isEmpty(getIntent().getStringExtra("beginDate")))
            beginDate = getIntent().getStringExtra("beginDate");
        if (!Utils.isEmpty(getIntent().getStringExtra("endDate")))
            endDate = getIntent().getStringExtra("endDate");
        if (!Utils.isEmpty(getIntent().getStringExtra("time_range")))
            time_range = getIntent().getStringExtra("time_range");
        if (!Utils.isEmpty(getIntent().getStringExtra("staffId")))
            staffId = getIntent().getStringExtra("staffId");
        // With no isDry extra, the flag defaults to true.
        isDry = getIntent().getBooleanExtra("isDry", true);
        initDefaultViews();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.card_continuation_performance));
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitleSubState(View.INVISIBLE);

        mTitleBar.setTitleBackGround();
    }


    private void initDefaultViews() {

        // Clearing first keeps tabs from being duplicated if this runs again. The order of the
        // list sets the tab positions: 0 is structure and 1 is trend, and these must match the
        // cases in getItem.
        titles.clear();
        titles.add(R.string.cash_performance_structure);
        titles.add(R.string.cash_performance_trend);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        // setData copies the title ids into the adapter's own list, and the size of that list
        // becomes the page count, which is two here.
        adapter.setData(titles);
        mPager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        mPager.setAdapter(adapter);
        // A limit of 4 is above the two pages, so neither fragment is torn down while it is off
        // screen.
        mPager.setOffscreenPageLimit(4);
        // The indicator builds its tabs from the pager's adapter, so the adapter has to be set
        // before this call.
        indicator.setViewPager(mPager);
        indicator.setCurrentItem(0);
        indicator.setBackgroundResource(R.drawable.tab_indicator);
        // The listener is set on the indicator, which takes the pager's page events and passes
        // them on.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case 0:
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
     * Maps tab positions to fragments and keeps each created fragment in fragmentMap, so
     * getFragment can return it by position. titleList holds string resource ids and gives both
     * the tab count and the tab labels.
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

        /**
         * FragmentPagerAdapter calls this only when the fragment manager has no fragment yet for
         * the position. The argument Bundle therefore captures the activity's fields as they are
         * at that moment. Positions other than 0 and 1 return null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            switch (position) {
                case 0:
                    structFragment = CardContinuationStrucFragment.newInstance(CardContinuationPerfActivity.this);
                    fragmentMap.put(0, structFragment);
                    Bundle bundle_struct = new Bundle();
                    bundle_struct.putString("beginDate", beginDate);
                    bundle_struct.putString("endDate", endDate);
                    bundle_struct.putString("time_range", time_range);
                    bundle_struct.putBoolean("isDry", isDry);
                    bundle_struct.putString("staffId", staffId);
                    structFragment.setArguments(bundle_struct);
                    f = structFragment;
                    break;
                case 1:
                    trendFragment = CardContinuationTrandFragment.newInstance(CardContinuationPerfActivity.this);
                    fragmentMap.put(1, trendFragment);
                    Bundle bundle_trend = new Bundle();
                    bundle_trend.putString("staffId", staffId);
                    trendFragment.setArguments(bundle_trend);
                    f = trendFragment;
                    break;
            }
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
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
