/*
 * A screen with a search box and two tabs, users and posts, that extends SwipeBackActivity and so
 * is an activity. onCreate sets the search layout and then binds the views. Each tab click records
 * which tab is active in isSearchUser, highlights the pressed tab by swapping text colours and
 * backgrounds, shows the matching list, copies the current query into content, and calls
 * trackUmeng. The paging fields start at page 1 with count 20.
 */
package com.quadero.app.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.ui.SwipeBackActivity;

public class SearchFragment extends SwipeBackActivity implements View.OnClickListener {
	private EditText txtSearch;
	private ListView mWeiboListView;
	private ListView mUserListView;
	private int uPage = 1;
	private int wPage = 1;
	private int count = 20;
	private boolean isSearchUser = false;
	private Button searchBtn;
	private TextView search_user;
	private TextView search_weibo;
	private String content;
	private ProgressDialog mProgressDialog;

	/**
	 * All three callbacks have empty bodies, so attaching this watcher would not change how text
	 * edits are handled.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};


	@Override
	protected void initTitleBar() {
		// The title and the right-button state are set after super, so they are the last values
		// applied in this method.
		super.initTitleBar();
		mTitleBar.setTopTitle("搜索");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

	private void initEvent() {
	}

	private void initView() {
		// This lookup needs the layout set first; run before setContentView, findViewById would
		// return null.
		txtSearch = (EditText) findViewById(R.id.txtSearchedit);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		txtSearch.setHint("搜索");
		search_user = (TextView) findViewById(R.id.search_user);
		search_weibo = (TextView) findViewById(R.id.search_weibo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_user:
				// trackUmeng reads this flag, so it must be set before that call.
				isSearchUser = true;
				search_user
						.setTextColor(getResources().getColor(R.string.share));
				search_weibo.setTextColor(getResources().getColor(
						R.string.sorting_region));
				search_weibo.setBackgroundResource(R.drawable.type_weibo);
				search_user.setBackgroundResource(R.drawable.type_people_press);
				mWeiboListView.setVisibility(View.GONE);
				mUserListView.setVisibility(View.VISIBLE);
				// The query is read only when a tab is clicked, so text typed later is not in
				// content until the next click.
				content = txtSearch.getText().toString();
				trackUmeng();
				break;
			case R.id.search_weibo:
				isSearchUser = false;
				search_weibo.setTextColor(getResources().getColor(
						R.string.share));
				search_user
						.setTextColor(getResources().getColor(R.string.sorting_region));
				search_user.setBackgroundResource(R.drawable.type_people);
				search_weibo.setBackgroundResource(R.drawable.type_weibo_press);
				mWeiboListView.setVisibility(View.VISIBLE);
				mUserListView.setVisibility(View.GONE);
				content = txtSearch.getText().toString();
				trackUmeng();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setting the content view here lets initView find the views of the search layout.
		setContentView(R.layout.search);
		super.onCreate(savedInstanceState);

		initView();
		initEvent();
	}

	private void getQueryFromServer(String query, final boolean weibo) {
	}

	private void notifyWeiboList() {
	}

	private void notifyUserList() {
	}

	// 友盟统计
	private void trackUmeng() {
		if (isSearchUser) {
		}
	}
}
