/*
 * Shows a customer's photos full-screen one page at a time. onCreate reads the list and start
 * index from the intent and gives them to a ViewPager. The inner adapter inflates a page for each
 * position on demand, loads its image and description, and removes the page when the pager
 * releases it.
 */
package com.quadero.app.ui.act;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.CustomerPhoto;
import com.quadero.app.images.ImageLoaderUtils;
import com.quadero.app.ui.SwipeBackActivity;

import java.util.ArrayList;

/**
 * 客户历史照片详情：左右滑动逐张查看照片与描述，从点中的那张开始。
 * 需要 "worksList"（CustomerPhoto 的 ArrayList）与 "paramIndex"。
 */
public class CustomerWorksDetailActivity extends SwipeBackActivity {

	private ArrayList<CustomerPhoto> worksList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_works_detail);
		// Must be present, because getCount reads its size directly.
		worksList = (ArrayList<CustomerPhoto>) getIntent().getSerializableExtra("worksList");
		ViewPager pager = (ViewPager) findViewById(R.id.customer_works_pager);
		pager.setAdapter(new PhotoPagerAdapter());
		// ViewPager clamps the index to the list: with 5 photos, an index of 7 opens page 4, and a
		// missing index opens page 0.
		pager.setCurrentItem(getIntent().getIntExtra("paramIndex", 0));
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("照片详情");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return worksList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its inflated view, so identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(CustomerWorksDetailActivity.this).inflate(
					R.layout.customer_works_detail_item, container, false);
			CustomerPhoto photo = worksList.get(position);
			ImageLoaderUtils.displayImage(photo.getPhotoPath(),
					(ImageView) view.findViewById(R.id.customer_works_detail_image), R.drawable.common_img_forpic_normal);
			((TextView) view.findViewById(R.id.customer_works_detail_description)).setText(photo.getDescription());
			// The adapter must add the page to the container itself; destroyItem removes that same
			// view object.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
