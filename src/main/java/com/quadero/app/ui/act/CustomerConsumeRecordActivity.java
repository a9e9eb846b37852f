/*
 * Shows a customer's consume records as a tabbed pager with one tab per card level. onCreate reads
 * the card levels and the starting tab from the launching intent, then calls initLayout and
 * initTitleBar. initLayout sets up the tab strip and ViewPager. MyPagerAdapter reads
 * mCustomerCardLevels for the page count, the tab titles and each page's fragment, so that list
 * must be filled before the adapter is attached.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.quadero.app.R;
import com.quadero.app.domain.ConsumeHistory;
import com.quadero.app.domain.CustomerCardLevel;
import com.quadero.app.fragment.ConsumeRecordFragment;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.ConsumeRecordAdapter;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CustomerConsumeRecordActivity extends SwipeBackActivity {

    private LinkedList<ConsumeHistory> mDatasComment;
    private ConsumeRecordAdapter mAdapter;
    private static final String TAG = CustomerConsumeRecordActivity.class.getSimpleName();

    View.OnClickListener _OnClickL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            switch (id) {
                default:
                    break;
            }
        }
    };

    private List<CustomerCardLevel> mCustomerCardLevels;

    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private MyPagerAdapter adapter;
    /**
     * Read from the "index" extra, which defaults to 0 (the first tab). It is used only once, as
     * the pager's initial page.
     */
    private int positionIndex;//标记点当前所在选项卡

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceStance) {
        super.onCreate(savedInstanceStance);
        setContentView(R.layout.consume_record_list);

            // The first element of the "cardList" extra holds the card level list
            ArrayList cardlists = getIntent().getExtras().getParcelableArrayList("cardList");
            mCustomerCardLevels = (List<CustomerCardLevel>) cardlists.get(0);
            // positionIndex must be a valid page, from 0 to mCustomerCardLevels.size() - 1, for
            // setCurrentItem to land on the intended tab.
            positionIndex=getIntent().getIntExtra("index",0);
            initLayout();
            initTitleBar();


    }

    protected void initLayout() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setUnderlineColorResource(R.color.customer_total_num);
        tabs.setIndicatorColorResource(R.color.customer_total_num);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 4 dp to pixels for the screen density, e.g. 8 px at density 2.0. The int cast
        // drops any fraction.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
        pager.setPageMargin(pageMargin);
        initDefaultViews();

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("消费记录");
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTitleBackGround();
        mTitleBar.setRightBtnIcon(R.drawable.appoint_date_normal);
    }

    @SuppressLint("NewApi")
    private void initDefaultViews() {
        mDatasComment = new LinkedList<ConsumeHistory>();
        mAdapter = new ConsumeRecordAdapter(CustomerConsumeRecordActivity.this, mDatasComment);
        pager.setAdapter(adapter);
        // setCurrentItem comes after setAdapter because a pager with no adapter has no pages to
        // select.
        pager.setCurrentItem(positionIndex);
        // The strip builds its tabs from the pager's adapter (count and page titles), so this must
        // come after setAdapter.
        tabs.setViewPager(pager);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * One page per card level, where a position indexes straight into mCustomerCardLevels.
     * FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem runs
     * only for a page whose fragment is not already there.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCustomerCardLevels.get(position).getCardLevelName();
        }

        @Override
        public int getCount() {
            return mCustomerCardLevels.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is keyed only by its level's card id.
            return ConsumeRecordFragment.newInstance(mCustomerCardLevels.get(position).getCardId());
        }

    }
}
