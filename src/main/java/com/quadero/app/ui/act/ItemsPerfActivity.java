/*
 * Shows a two-tab pager of item performance views inside a swipe-back screen, with a tab indicator
 * above it. onCreate sets the layout and runs initLayout, which copies the date, range, dry flag
 * and staff values from the launching Intent into fields and then calls initDefaultViews to build
 * the pager. The adapter creates each fragment lazily and passes those fields to it as arguments,
 * so the fields must be set before any page is created. The adapter also stores each created or
 * restored fragment in the activity's fields, and the indicator's page-change listener uses those
 * fields to call setItemState on the tab just selected.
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
import com.quadero.app.fragment.ItemsClassifyFragment;
import com.quadero.app.fragment.ItemsTrandFragment;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemsPerfActivity extends SwipeBackActivity
{

    /**
     * String resource ids used as tab titles; the adapter copies this list, so its order fixes the
     * tab order: index 0 is the classify tab and index 1 the trend tab, matching the cases in
     * getItem and onPageSelected.
     */
    private List<Integer> titles = new ArrayList<Integer>();
    private MyPagerAdapter mAdapter;
    private ViewPager mPager;
    private TabPageIndicator indicator;
    private static final String TAG = "ItemsPerfActivity";
    /**
     * Null until page 0 is first instantiated; afterwards it is refreshed both by getItem and by
     * instantiateItem, so it points at the fragment the pager is actually showing, even one the
     * fragment manager restored.
     */
    private ItemsClassifyFragment localNACategoryFragment;
    private ItemsTrandFragment localNAFeaturedFragment;
    private int mCurrentTab;
    private String beginDate;
    private String endDate;
    /**
     * Defaults to true when the launching Intent carries no "isDry" extra.
     */
    private boolean isDry;
    private String time_range;
    private String staffId;
    
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_perf_analysis);
        
        initLayout();
        initTitleBar();
    }

    View.OnClickListener _OnClickL = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {

            }
        }
    };

    /**
     * A string extra is copied only when Utils.isEmpty says it is not empty, so a missing extra
     * leaves its field null and null is what the fragment bundle later receives. This must finish
     * before initDefaultViews, because getItem reads these fields when it builds the pages.
     */
    protected void initLayout() {
        if(!Utils.isEmpty(getIntent().getStringExtra("beginDate"))){
            beginDate=getIntent().getStringExtra("beginDate");
        }
        if(!Utils.isEmpty(getIntent().getStringExtra("endDate"))){
            endDate=getIntent().getStringExtra("endDate");
        }
        if(!Utils.isEmpty(getIntent().getStringExtra("time_range"))){
            time_range=getIntent().getStringExtra("time_range");
        }
        if(!Utils.isEmpty(getIntent().getStringExtra("staffId"))){
            staffId=getIntent().getStringExtra("staffId");
        }
        isDry=getIntent().getBooleanExtra("isDry", true);
        Log.i(TAG, "ORGID==--"+time_range+isDry);
        initDefaultViews();
       
    }
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.hot_dry_performance));
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitleSubState(View.INVISIBLE);
        mTitleBar.setTitleBackGround();
    }
    private void initDefaultViews() {
       
        // Clearing first keeps a repeated call from adding the two titles a second time and
        // doubling the tab count.
        titles.clear();
        titles.add(R.string.items_classify_perf);
        titles.add(R.string.cash_performance_trend);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());

        MyPagerAdapter localMainAdapter = new MyPagerAdapter(getSupportFragmentManager());
        // Titles must be loaded before the adapter is attached, because getCount returns the title
        // list size (two here) and the adapter copies the list only inside setData.
        localMainAdapter.setData(titles);

        mPager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);

        mPager.setAdapter(localMainAdapter);
        // A limit of 4 is above the page count of 2, so once both fragments exist neither is torn
        // down when the user switches tabs.
        mPager.setOffscreenPageLimit(4);
        indicator.setViewPager(mPager);
        indicator.setCurrentItem(0);

        indicator.setBackgroundResource(R.drawable.tab_indicator);

        // Registered on the indicator, which is bound to the pager, so page-selection events
        // arrive here.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrollStateChanged(int position)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                Log.i(TAG,"SalePerfActivity---------------------"+position);
                // Positions follow the titles order; the null checks cover a selection that
                // happens before that page's fragment has been instantiated, and any other
                // position is ignored.
                switch (position)
                {
                    case 0:
                        if (localNACategoryFragment != null)
                            localNACategoryFragment.setItemState();
                        break;
                    case 1:
                        if (localNAFeaturedFragment != null)
                            localNAFeaturedFragment.setItemState();
                        break;
                }

            }

        });
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for a
     * position; otherwise instantiateItem returns the existing one.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter
    {

        /**
         * Filled only by getItem, so a fragment the manager restored without calling getItem is
         * not in this map and getFragment returns null for its position.
         */
        private Map<Integer, BaseFragment> fragmentMap = new HashMap<Integer, BaseFragment>();
        private List<Integer> titleList = new ArrayList<Integer>();

        public MyPagerAdapter(FragmentManager fm)
        {
            super(fm);

        }

        @Override
        public int getCount()
        {
            return titleList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof ItemsClassifyFragment) {
                localNACategoryFragment = (ItemsClassifyFragment) item;
            } else if (item instanceof ItemsTrandFragment) {
                localNAFeaturedFragment = (ItemsTrandFragment) item;
            }
            return item;
        }

        public BaseFragment getFragment(int position)
        {
            return fragmentMap.get(position);
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment = null;
            // Only positions 0 and 1 build a fragment; any other position returns null.
            switch (position)
            {
                case 0:
                    localNACategoryFragment = ItemsClassifyFragment.newInstance(ItemsPerfActivity.this);
                    fragmentMap.put(0, localNACategoryFragment);
                    // Page 0 receives all five values read in initLayout, while page 1 below
                    // receives only staffId.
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
                    localNAFeaturedFragment = ItemsTrandFragment.newInstance(ItemsPerfActivity.this);
                    fragmentMap.put(1, localNAFeaturedFragment);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("staffId", staffId);
                    localNAFeaturedFragment.setArguments(bundle2);
                    fragment = localNAFeaturedFragment;
                    break;
                    
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Looks up the title's string resource id by position, so titleList must hold valid
            // string ids for every position up to getCount.
            return getString(titleList.get(position));
        }

        /**
         * Copies the caller's list into the adapter's own list, so later changes to the caller's
         * list do not reach the adapter; nothing notifies the pager here, so it is called before
         * setAdapter.
         */
        public void setData(List<Integer> titleList)
        {
            this.titleList.clear();
            this.titleList.addAll(titleList);
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    
    }

 
}
