/*
 * Lets the user tick up to a maximum number of device photos in a three-column grid and returns
 * the ticked paths in the order they were ticked. onCreate wires the buttons and the grid, then
 * either loads at once or first asks for the read permission and loads in
 * onRequestPermissionsResult. loadPhotos queries MediaStore on a worker thread and appends the
 * results to mPhotos on the UI thread. Each tap toggles a path in mSelected, after which the
 * adapter redraws the check marks and updateDone refreshes the Done button's count and enabled
 * state.
 */
package com.quadero.app.ui.view.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quadero.app.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片: 网格显示手机里的图片 (MediaStore, 最新的在前), 最多勾选 {@link #EXTRA_MAX_COUNT} 张,
 * 点"完成"后以 RESULT_OK 返回, 所选路径在 {@link #KEY_SELECTED_PHOTOS} 中.
 */
public class PhotoPickerActivity extends Activity {

	/** 结果中所选图片路径 (ArrayList&lt;String&gt;) 的键 */
	public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
	/**
	 * When the caller does not set this extra, onCreate falls back to 9.
	 */
	public static final String EXTRA_MAX_COUNT = "MAX_COUNT";

	/**
	 * Request code that identifies the permission request; onRequestPermissionsResult does not
	 * check it.
	 */
	private static final int REQUEST_PERMISSION = 1;
	/**
	 * The grid width is divided by this to give each cell a height equal to its width.
	 */
	private static final int COLUMNS = 3;

	/**
	 * Filled only on the UI thread by loadPhotos, and read by the adapter and the click handler by
	 * position.
	 */
	private final ArrayList<String> mPhotos = new ArrayList<String>();
	/**
	 * The paths the user has ticked, in tap order; this is the list returned as the result.
	 */
	private final ArrayList<String> mSelected = new ArrayList<String>();
	private int mMaxCount;
	private Button mDone;
	private PhotoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photopicker_activity);
		mMaxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);

		findViewById(R.id.photopicker_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDone = (Button) findViewById(R.id.photopicker_done);
		mDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, ticking C, then A, then B returns [C, A, B].
				setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, mSelected));
				finish();
			}
		});
		// Called before any tap, so the button first shows 0 of the maximum and is disabled.
		updateDone();

		GridView grid = (GridView) findViewById(R.id.photopicker_grid);
		mAdapter = new PhotoAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPhotos.get(position);
				// Unticking is always allowed, while ticking a new photo is refused once the count
				// reaches the maximum; for example, with a maximum of 9 and 9 ticked, a tenth tap
				// only shows the toast and leaves the list unchanged.
				if (mSelected.contains(path)) {
					mSelected.remove(path);
				} else if (mSelected.size() >= mMaxCount) {
					Toast.makeText(PhotoPickerActivity.this, getString(R.string.photopicker_over_max, mMaxCount),
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					mSelected.add(path);
				}
				mAdapter.notifyDataSetChanged();
				updateDone();
			}
		});

		// Android 6.0 起读相册要先取得运行时权限 (13 起为 READ_MEDIA_IMAGES)
		String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		// Below API 23 there are no runtime permissions, so the photos are loaded directly.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, REQUEST_PERMISSION);
		} else {
			loadPhotos();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// If the permission is refused, the grid stays empty and nothing else happens.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadPhotos();
		}
	}

	private void updateDone() {
		mDone.setText(getString(R.string.photopicker_done, mSelected.size(), mMaxCount));
		// The button stays disabled with nothing ticked, so the result list is never empty.
		mDone.setEnabled(!mSelected.isEmpty());
	}

	/** 在后台线程查询相册中的图片路径 */
	private void loadPhotos() {
		new Thread() {
			@Override
			public void run() {
				final ArrayList<String> photos = new ArrayList<String>();
				// Asks only for the file path column, newest first by DATE_ADDED; a null cursor
				// leaves the list empty.
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA }, null, null,
						MediaStore.Images.Media.DATE_ADDED + " DESC");
				if (cursor != null) {
					while (cursor.moveToNext()) {
						photos.add(cursor.getString(0));
					}
					cursor.close();
				}
				// The list is built off the UI thread and only handed to mPhotos on the UI thread,
				// because the adapter reads mPhotos while drawing.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPhotos.addAll(photos);
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.photopicker_item, parent, false);
			}
			// 正方形格子
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					parent.getWidth() / COLUMNS));
			String path = mPhotos.get(position);
			ImageView photo = (ImageView) convertView.findViewById(R.id.photopicker_item_photo);
			// thumbnail(0.1f) shows a one-tenth-size version first while the full crop loads over
			// the placeholder.
			Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop().thumbnail(0.1f)
					.placeholder(R.drawable.photopicker_placeholder).into(photo);
			// The check view's selected state mirrors membership in mSelected and is reset on
			// every bind, so recycled cells do not keep a stale tick.
			convertView.findViewById(R.id.photopicker_item_check).setSelected(mSelected.contains(path));
			return convertView;
		}
	}

}
