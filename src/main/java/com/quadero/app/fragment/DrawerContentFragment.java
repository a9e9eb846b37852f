/*
 * Builds a navigation drawer with a user header (portrait, display name, company name) above a
 * list of menu items that open other screens. onCreateView runs initViews, initEvents and initMenu
 * in that order. initEvents needs the views found by initViews, and initMenu appends to the list
 * and notifies the adapter that initEvents creates. onResume reloads the portrait and display name
 * on every resume. onActivityResult reacts only to request code 108, showing the returned phone
 * number in a toast.
 */
package com.quadero.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.images.ImageLoaderUtils;
import com.quadero.app.ui.WMBaseFragment;
import com.quadero.app.ui.adapter.DrawerContentListAdapter;
import com.quadero.app.ui.view.StatusPopWindowItem;
import com.quadero.app.util.ActivityIntentTools;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;

import java.util.ArrayList;

public class DrawerContentFragment extends WMBaseFragment {

	/**
	 * Log tag used by initUserInfo.
	 */
	private static final String TAG = "DrawerContentFragment";

	/**
	 * Set from getActivity() in initViews and used as the adapter's context; the other calls use
	 * mActivity from the base class.
	 */
	private Activity activity;

	private ImageView user_portrait;
	private TextView drawerheader_desprication;
	private TextView username;
	private ImageView im;
	private TextView msg_count;
	private RelativeLayout headerlayout;
	public int cacheTotalSize = 0;

	/**
	 * Must run before initEvents, which uses the list view and portrait assigned here. The company
	 * name is written once here, not on resume.
	 */
	public void initViews(View rootView) {
		activity = getActivity();
		user_portrait = (ImageView) rootView.findViewById(R.id.drawerheader_user_portrait);
		drawerheader_desprication = (TextView) rootView.findViewById(R.id.drawerheader_desprication);
		username = (TextView) rootView.findViewById(R.id.drawerheader_username);
		im = (ImageView) rootView.findViewById(R.id.drawerheader_jiantou);
		msg_count = (TextView) rootView.findViewById(R.id.drawerheader_statusconut);
		headerlayout = (RelativeLayout) rootView.findViewById(R.id.drawerheader_relativelayout);

		// 公司名显示
		drawerheader_desprication.setText(UserUtil.getCOMPANYNAME(mActivity));

		drawer_content_listview = (ListView) rootView.findViewById(R.id.drawer_list);
	}

	private boolean isLoadEnterprise = false;

	private ListView drawer_content_listview;
	private ArrayList<StatusPopWindowItem> conten_list;
	private DrawerContentListAdapter content_dcta;

	private ListView drawerheader_font_list;

	/**
	 * Creates the fragment without an arguments bundle, so its content comes from the views and
	 * stored user data.
	 */
	public static DrawerContentFragment newInstance() {
		DrawerContentFragment fragment = new DrawerContentFragment();
		return fragment;
	}

	/**
	 * 添加侧滑的item
	 * 
	 * @param activity：目标activity
	 * @param text：item的文字描述
	 * @param drawable：item图标
	 * @return 添加的item
	 */
	public StatusPopWindowItem addDrawerContentListItem(Context activity, String text, int drawable) {
		// Requires conten_list, which exists only after initEvents. It appends without notifying
		// the adapter, so callers must call notifyDataSetChanged afterwards, and equal items are
		// not rejected.
		StatusPopWindowItem item = new StatusPopWindowItem(activity, text, drawable);
		conten_list.add(item);
		return item;
	}

	private void initMenu() {
		// 系统设置
		addDrawerContentListItem(mActivity, "系统设置", R.drawable.menu_img_setting_normal);
		// 个人设置
		addDrawerContentListItem(mActivity, "个人设置", R.drawable.menu_img_setting_normal);
		// A single notification after both additions refreshes the list once.
		content_dcta.notifyDataSetChanged();

		drawer_content_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Routing keys on the clicked row view's id, compared with drawable resource ids.
				// A row whose view id matches none of them, such as one left at View.NO_ID (-1),
				// takes the default branch and opens SearchFragment.
				int id1 = view.getId();
				switch (id1) {
				case R.drawable.menu_img_join_normal:
					ActivityIntentTools.gotoActivityNotFinish(mActivity, SearchFragment.class);
					break;
				case R.drawable.menu_img_on_normal:
					ActivityIntentTools.gotoActivityNotFinish(mActivity, SearchFragment.class);

					break;
				case R.drawable.menu_img_tuijian_normal:
					ActivityIntentTools.gotoActivityNotFinish(mActivity, FeatureSettingFragment.class);

					break;
				case R.drawable.menu_img_new_normal:
					ActivityIntentTools.gotoActivityNotFinish(mActivity, SearchFragment.class);

					break;
				case R.drawable.menu_img_tuijian_duanxin_normal:
					ActivityIntentTools.gotoActivityNotFinish(mActivity, FeatureSettingFragment.class);

					break;
				case R.drawable.menu_img_team_normal:
					ActivityIntentTools.gotoActivityNotFinish(mActivity, FeatureSettingFragment.class);

					break;
				// 系统设置的功能
				case R.drawable.menu_img_setting_normal:
					ActivityIntentTools.gotoActivityNotFinish(mActivity, FeatureSettingFragment.class);

					break;
				case R.drawable.menu_img_todo_normal:
					ActivityIntentTools.gotoActivityNotFinish(mActivity, FeatureSettingFragment.class);

					break;

				default:
					ActivityIntentTools.gotoActivityNotFinish(mActivity, SearchFragment.class);
					break;
				}

			}
		});
	}

	/**
	 * Each call creates a new list and adapter, so a second call would drop items that initMenu
	 * added. conten_list is the same list object that addDrawerContentListItem appends to.
	 */
	public void initEvents() {
		conten_list = new ArrayList<StatusPopWindowItem>();
		content_dcta = new DrawerContentListAdapter(activity, conten_list);
		drawer_content_listview.setAdapter(content_dcta);

		// 设置
		user_portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Explicit intent naming SettingFragment as the target class, started from this
				// fragment.
				Intent intent = new Intent();
				intent.setClass(mActivity, SettingFragment.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 手机绑定
		switch (requestCode) {
		// Only request code 108 is handled. A result without data returns early, and a missing
		// MobileBindPhoneNumber extra makes getStringExtra return null, which shows as the text
		// null in the toast.
		case 108:
			if (data == null) {
				return;
			}
			String userName = data.getStringExtra("MobileBindPhoneNumber");
			ToastUtils.showMessage(mActivity, "绑定手机号码是 : " + userName);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's own XML layout parameters are not applied; the
		// fragment manager attaches the returned view.
		View rootView = inflater.inflate(R.layout.drawer_content_fragment, null);
		initViews(rootView);
		initEvents();
		initMenu();
		return rootView;
	}

	@Override
	public void onResume() {
		// Runs before super.onResume on every resume, so the header shows the user data stored at
		// that moment.
		initUserInfo();
		super.onResume();
	}

	private void initUserInfo() {
		// Logs the portrait URL at info level, then loads it into user_portrait and sets the
		// display name.
		Log.i(TAG, "IMG====" + UserUtil.getPROFILOIMAGEURL(mActivity));
		ImageLoaderUtils.displayImage(UserUtil.getPROFILOIMAGEURL(mActivity), user_portrait, R.drawable.portrait, false, 100);
		username.setText(UserUtil.getDISPLAYNAME(mActivity));
	}
}
