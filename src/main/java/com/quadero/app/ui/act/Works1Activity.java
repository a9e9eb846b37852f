/*
 * Shows the user's works as a paged list from the server, with pull-to-refresh and load-more on an
 * XListView. onCreate builds the views and loads the first page under a progress dialog. onRefresh
 * and onLoadMore call queryFromServer with a DOWN or UP state: refresh replaces the shared list,
 * while load-more appends the next page. The adapter is given the same list and is notified after
 * each successful response. Returning from the add or detail screen with result code 100 reloads
 * the first page.
 */
package com.quadero.app.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quadero.app.R;
import com.quadero.app.common.JSONParser;
import com.quadero.app.common.PageBeanImpl;
import com.quadero.app.common.RequestSignParams;
import com.quadero.app.domain.FindWorks;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.Works1Adapter;
import com.quadero.app.ui.view.XListView;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

public class Works1Activity extends SwipeBackActivity implements XListView.IXListViewListener {
	private Context mContext;

	/**
	 * Last page parsed from the server; it stays null until a response parses, and onLoadMore uses
	 * it to pick the next page or stop.
	 */
	private PageBeanImpl<FindWorks> pagebean;
	private LinearLayout work1_nowork;
	private Button work1_upload;
	private RelativeLayout rela_pull;
	/**
	 * The same instance is handed to Works1Adapter, and this class only changes it in place
	 * (clear, add, addAll) before notifying the adapter.
	 */
	private List<FindWorks> list = new ArrayList<FindWorks>();
	private AsyncHttpClient client = new AsyncHttpClient();
	private Works1Adapter adapter;

	/**
	 * Request codes used with startActivityForResult and matched in onActivityResult.
	 */
	public static final int RESULT_ADD = 0;
	public static final int RESULT_DETAIL = 1;

	private XListView mAdapterView = null;
	/**
	 * Request states: NORMAL shows a progress dialog, DOWN is pull-to-refresh and UP is load-more;
	 * UP alone appends, and it decides which XListView indicator is stopped.
	 */
	public final static int NORMAL = 0;
	public final static int DOWN = 1;
	public final static int UP = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		setContentView(R.layout.act_work1activity);
		initTitleBar();
		initLayout();
		queryFromServer(PageBeanImpl.FIRSTPAGE, PageBeanImpl.LENGTH, NORMAL);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("作品");
		mTitleBar.setTitleBackGround();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setPopUpBtnStatus(View.GONE);
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
	}

	protected void initLayout() {
		work1_nowork = (LinearLayout) findViewById(R.id.work1_nowork);
		work1_upload = (Button) findViewById(R.id.work1_upload);
		rela_pull = (RelativeLayout) findViewById(R.id.rela_pull);
		mAdapterView = (XListView) findViewById(R.id.list);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		setListener();
	}

	private void setListener() {
		adapter = new Works1Adapter(this, list);
		mAdapterView.setAdapter(adapter);
		work1_upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToAdd();
			}
		});
		adapter.setOnuploadlistener(new Works1Adapter.OnUpLoadListener() {

			@Override
			public void OnUpLoad() {
				goToAdd();
			}
		});
		adapter.setOnclickworklistener(new Works1Adapter.OnClickWorkListener() {

			@Override
			public void OnClickWork(FindWorks findworks, int position, int auditingState) {
				// States 1, 2 and 3 all open the detail screen; any other auditing state leaves
				// the tap with no effect.
				if (auditingState == 1) {
					goToDetail(findworks.getWorksId());
				} else if (auditingState == 2) {
					goToDetail(findworks.getWorksId());
				} else if (auditingState == 3) {
					goToDetail(findworks.getWorksId());
				}
			}
		});
	}

	public void goToAdd() {
		Intent intent = new Intent(mContext, WorksAdd1Activity.class);
		intent.putExtra("key_type", "add");
		startActivityForResult(intent, RESULT_ADD);
	}

	public void goToDetail(long worksId) {
		Intent intent = new Intent(mContext, WorksDetail1Activity.class);
		intent.putExtra("key_worksid", worksId);
		startActivityForResult(intent, RESULT_DETAIL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 triggers a reload, and both request codes reload the first page
		// under the progress dialog.
		if (resultCode == 100) {
			if (requestCode == RESULT_ADD) {
				queryFromServer(PageBeanImpl.FIRSTPAGE, PageBeanImpl.LENGTH, NORMAL);
			} else if (requestCode == RESULT_DETAIL) {
				queryFromServer(PageBeanImpl.FIRSTPAGE, PageBeanImpl.LENGTH, NORMAL);
			}
		}
	}

	private void setLayoutByHaveWork(boolean isHaveWork) {
		if (isHaveWork) {
			work1_nowork.setVisibility(View.GONE);
			rela_pull.setVisibility(View.VISIBLE);
		} else {
			work1_nowork.setVisibility(View.VISIBLE);
			rela_pull.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		queryFromServer(PageBeanImpl.FIRSTPAGE, PageBeanImpl.LENGTH, DOWN);
	}

	@Override
	public void onLoadMore() {
		// With no parsed page yet, load-more asks for the first page, still in UP mode, so the
		// result is appended.
		if (pagebean != null) {
			if (pagebean.isLastPage()) {
				ToastUtils.showMessage(mContext, "数据已加载完");
				mAdapterView.stopLoadMore();
			} else {
				queryFromServer(pagebean.getNextPage(), PageBeanImpl.LENGTH, UP);
			}
		} else {
			queryFromServer(PageBeanImpl.FIRSTPAGE, PageBeanImpl.LENGTH, UP);
		}
	}

	private void queryFromServer(int page, int length, final int state) {
		// Offline, the indicator matching the state is stopped so it doesn't keep spinning; NORMAL
		// and DOWN both stop the refresh header.
		if (!NetworkUtils.isNetwork(mContext)) {
			if (state == UP) {
				mAdapterView.stopLoadMore();
			} else {
				mAdapterView.stopRefresh();
			}
			ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
			return;
		}
		RequestSignParams params = new RequestSignParams(mContext);
		params.put("page", page);
		params.put("length", length);
		params.addDeviceIdSign();
		client.get("http://app.sample-host.example/works/findWorks", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// The dialog is limited to NORMAL because pull gestures show their own indicator;
				// onFinish dismisses under the same test, so show and dismiss stay paired.
				if (state == NORMAL) {
					ProgressDialogUtil.showCustomProgressDialog(mContext);
				}
			}

			@Override
			public void onFinish() {
				if (state == NORMAL) {
					ProgressDialogUtil.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				if (state == UP) {
					mAdapterView.stopLoadMore();
				} else {
					mAdapterView.stopRefresh();
				}
				// A connect timeout gets its own message; every other failure gets a generic retry
				// prompt.
				if (e instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(mContext, "网络超时，请刷新！", 1);
				} else {
					ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					// Decoded with the platform default charset.
					String s = new String(response);
					// 2 equals UP: the parsed page is appended, and pagebean is replaced only on a
					// good parse, so a blank or unreadable reply keeps the previous paging
					// position.
					if (2 == state) {
						mAdapterView.stopLoadMore();
						if (!StringUtils.isBlank(s)) {
							PageBeanImpl<FindWorks> pbean = (PageBeanImpl<FindWorks>) JSONParser.getContent(s, new TypeToken<PageBeanImpl<FindWorks>>() {
							}.getType());
							if (pbean != null) {
								pagebean = pbean;
								List<FindWorks> lt = pagebean.getList();
								list.addAll(lt);
							}
						}
					} else {
						mAdapterView.stopRefresh();
						// The refresh path rebuilds the list with a blank FindWorks at position 0
						// ahead of the server items; the placeholder is added even when the empty
						// layout is shown.
						list.clear();
						list.add(new FindWorks());
						pagebean = (PageBeanImpl<FindWorks>) JSONParser.getContent(s, new TypeToken<PageBeanImpl<FindWorks>>() {
						}.getType());
						// A failed parse, a null item list or zero items all switch to the
						// no-works layout; at least one item shows the list.
						if (pagebean == null) {
							setLayoutByHaveWork(false);
						} else {
							List<FindWorks> l = pagebean.getList();
							if (l != null && l.size() >= 1) {
								setLayoutByHaveWork(true);
								list.addAll(l);
							} else {
								setLayoutByHaveWork(false);
							}
						}
					}
					// Runs for both paths; if anything above throws, this is skipped, and the
					// exception is only printed.
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

}
