/*
 * Builds a contacts screen: a list view whose first row is a separately inflated header holding a
 * search field and menu entries. The lifecycle order matters. onCreateView inflates the root, and
 * onViewCreated then locates the list, attaches the header and caches its children.
 * onActivityCreated attaches listeners using those cached fields. Each onResume puts back the
 * default search hint, and refColleagues and refUI update the header from string values.
 */
package com.quadero.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.ui.WMBaseFragment;

/**
 * 联系人界面fragment
 */
public class ColleagueFragment extends WMBaseFragment implements AdapterView.OnItemClickListener {

	public static final int REQ_PERSON_ALL = 1;

	/**
	 * Inflated with no parent and added to the list as a header view; every cached menu field is
	 * looked up inside this layout.
	 */
	private LinearLayout mHeaderLayout;

	private TextView searchET;// 人员搜索
	private View navOrgMenu;// 通讯录
	private View myGroupMenu;// 群组
	private View publicAccountMenu;// 公共账号
	private View my_collection_layout;// 我的收藏
	/**
	 * Starts hidden in onViewCreated; only refColleagues with a parsed count of at least 1 makes
	 * it visible.
	 */
	private View new_colleagues_lay_line;

	private LinearLayout no_recent_contact_data_layout;
	private TextView common_no_data_hint;

	// 最近联系人数据适配
	private ListView searchListView;

	/**
	 * Called on every onResume, so a count-bearing hint set by refUI is overwritten by the plain
	 * hint each time.
	 */
	private void initData() {
		// 填人搜索默认值
		searchET.setHint("搜索全公司联系人");
	}

	/**
	 * Uses fields assigned in onViewCreated and must not run before it. Registering this fragment
	 * as item listener sends header and data row clicks alike to onItemClick.
	 */
	private void initViewsEvent() {
		searchListView.setOnItemClickListener(this);

		// 我的收藏
		my_collection_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 人员搜索表单提交
		mHeaderLayout.findViewById(R.id.txtSearchedit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// 通讯录
		navOrgMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		myGroupMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		publicAccountMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	public void gotoNewColleaguesActivity() {
	}

	public void gotoMyFavsActivity() {
	}

	public void gotoOrgActivity() {
	}

	public void gotoMyGroupActivity() {
	}

	private void gotoPublicSubscriptionActivity() {
	}

	// 新加入联事人
	private void refColleagues(String string) {
		// A null or non-numeric string makes parseInt throw NumberFormatException. Traced: "1"
		// shows the row, and "0" hides it.
		int integer = Integer.parseInt(string);
		if (integer < 1) {
			// 隐藏显示
			new_colleagues_lay_line.setVisibility(View.GONE);
		} else {
			new_colleagues_lay_line.setVisibility(View.VISIBLE);
		}
	}

	public void gotoInvitesColleaguesActivity() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

	}

	private void gotoPersonAllSreachActivity() {
	}

	private void refUI(String searchFieldHint) {
		// Builds the hint by concatenation, so "45" yields 搜索全公司联系人  (45人), and null yields the
		// text null inside the brackets.
		searchET.setHint("搜索全公司联系人  (" + searchFieldHint + "人)");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here because the views they bind were stored during
		// onViewCreated, which precedes this callback.
		initViewsEvent();
	}

	/**
	 * The container supplies layout parameters only; with attachToRoot false the fragment manager
	 * adds the returned view itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 指定fragment使用的布局
		View rootView = inflater.inflate(R.layout.act_fag_colleague, container, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The header row reports the header layout as the clicked view. Data row positions are
		// shifted by the header count, so with one header the first data row has position 1.
		if (view == mHeaderLayout) {
			// 点击头部部分
		} else {
			searchListView.getHeaderViewsCount();// 获取头部的数量
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		searchListView = (ListView) view.findViewById(R.id.colleague_list);

		// 绑定数据与界面
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 绑定头部
		mHeaderLayout = (LinearLayout) inflater.inflate(R.layout.act_colleague_list_header, null);
		searchListView.addHeaderView(mHeaderLayout);
		System.out.println("header==");

		// 人员搜索
		searchET = (TextView) mHeaderLayout.findViewById(R.id.txtSearchedit);
		// 通讯录
		navOrgMenu = mHeaderLayout.findViewById(R.id.navOrgMenu);
		myGroupMenu = mHeaderLayout.findViewById(R.id.my_group_layout);
		publicAccountMenu = mHeaderLayout.findViewById(R.id.public_account_layout);// 公共账号（主界面）
		new_colleagues_lay_line = mHeaderLayout.findViewById(R.id.new_colleagues_lay_line);

		// Hidden until a new-colleague count is known.
		new_colleagues_lay_line.setVisibility(View.GONE);
		my_collection_layout = mHeaderLayout.findViewById(R.id.my_collection_layout);
		no_recent_contact_data_layout = (LinearLayout) mHeaderLayout.findViewById(R.id.no_recent_contact_data_layout);
		common_no_data_hint = (TextView) mHeaderLayout.findViewById(R.id.common_no_data_hint);
		// The empty-state hint and its container start visible.
		common_no_data_hint.setVisibility(View.VISIBLE);
		no_recent_contact_data_layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onShowInParentActivity(Activity parentActivity) {
	}

	/**
	 * 接收最近联系人广播
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Compares the broadcast's action with a fixed action name, case-sensitively.
			if (!intent.getAction().equals("com.kingdee.xt.recent_contacts")) {
			}

		}
	};
}
