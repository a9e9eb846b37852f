/*
 * Shows the given photo paths or http addresses as swipeable full-screen pages, starting at the
 * passed index, with a title of the current page number and the total. The activity owns mPaths
 * and the adapter reads it directly, so the delete handler first removes from the list and then
 * notifies the adapter, whose POSITION_NONE makes every page be rebuilt. When deleting is enabled,
 * every call to finish hands the remaining list back as the result.
 */
package com.quadero.app.ui.view.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadero.app.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片浏览: 左右滑动查看传入的图片 (本地路径或 http 地址), 从传入的下标开始.
 * 可删除时 ({@link #EXTRA_SHOW_DEL}), 关闭页面时以 RESULT_OK 返回剩下的图片,
 * 路径在 {@link PhotoPickerActivity#KEY_SELECTED_PHOTOS} 中.
 */
public class PhotoPagerActivity extends Activity {

	/**
	 * Extra keys read in onCreate: the path list, the first page index (default 0), and whether
	 * the delete button is shown (default false).
	 */
	public static final String EXTRA_PHOTOS = "PHOTOS";
	public static final String EXTRA_POSITION = "POSITION";
	public static final String EXTRA_SHOW_DEL = "SHOW_DEL";

	private ArrayList<String> mPaths;
	private boolean mShowDel;
	private ViewPager mPager;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photopager_activity);
		// The intent must carry EXTRA_PHOTOS, because the adapter's getCount and updateTitle call
		// size() on this list.
		mPaths = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
		mShowDel = getIntent().getBooleanExtra(EXTRA_SHOW_DEL, false);

		mTitle = (TextView) findViewById(R.id.photopager_title);
		findViewById(R.id.photopager_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View delete = findViewById(R.id.photopager_delete);
		delete.setVisibility(mShowDel ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the page on screen from the same list that finish returns, so deleting
				// the last photo finishes with an empty list.
				mPaths.remove(mPager.getCurrentItem());
				if (mPaths.isEmpty()) {
					finish();
					return;
				}
				// The page count and the current item are read again from the shortened list
				// before the title is rebuilt.
				mPager.getAdapter().notifyDataSetChanged();
				updateTitle();
			}
		});

		mPager = (ViewPager) findViewById(R.id.photopager_pager);
		mPager.setAdapter(new PhotoPagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle();
			}
		});
		// The title is set after moving to the first page; for example, position 1 of 3 photos
		// passes 2 and 3 to the title string.
		mPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
		updateTitle();
	}

	private void updateTitle() {
		mTitle.setText(getString(R.string.photopager_title, mPager.getCurrentItem() + 1, mPaths.size()));
	}

	@Override
	public void finish() {
		// The result is only set in delete mode, so a plain viewer returns nothing.
		if (mShowDel) {
			setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS, mPaths));
		}
		super.finish();
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView added in instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(PhotoPagerActivity.this);
			String path = mPaths.get(position);
			// Paths starting with "http" (which includes https) are parsed as URIs, and anything
			// else is taken as a local file path.
			Uri uri = path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(path));
			Glide.with(PhotoPagerActivity.this).load(uri).fitCenter().into(image);
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/** 删除后让所有页重新创建 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

}
