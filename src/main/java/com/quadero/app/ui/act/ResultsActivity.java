/*
 * Shows a ranking list from the server in a pull-to-refresh list and pages it by rank position in
 * both directions. The sort buttons and the two index views set the organisation range or a
 * whole-list or self mode, then start a refresh. The pull callbacks compute a start and end window
 * and call loadData, which posts to the top-list endpoint. Its response handler replaces, appends
 * or prepends items in the list the adapter shows. It copies the server's position back into
 * paramStart, paramEnd and curIndex for the next window, and setbll then clears the mode flags.
 * Sort and index clicks are ignored while the list is refreshing.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.dialog.DialogRightItem;
import com.quadero.app.domain.RangeItem;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.RankItemAdapter;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;

import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener2, so pulls from the top edge and the bottom edge arrive as separate
 * callbacks.
 */
public class ResultsActivity extends SwipeBackActivity implements
		PullToRefreshBase.OnRefreshListener2 {

	private static final String TAG = "ResultsActivity";
	// 加载做多的item
	private int PAGESIZE = 15;// 默认 每次加载的数据
	/**
	 * Built with the current time and organisation ranges by showMoreMenuDialog.
	 */
	private DialogRightItem mDialogMoreMenu = null;
	/**
	 * Filled from the display metrics by setScreenWidthandHeight during onCreate.
	 */
	private int screenHeight = 0;
	private int screenWidth = 0;
	/**
	 * Hidden at start and again in onFinish after every response.
	 */
	private View nodataView = null;

	/**
	 * Rank window sent as start and end with each request. The pull callbacks recompute it before
	 * every loadData call.
	 */
	private int start = 1;
	private int end = 3;

	/**
	 * Window edges reported in the server's position object. The next pull-down ends at paramStart
	 * - 1 and the next pull-up begins at paramEnd + 1. paramEnd starts at 0, so a first pull-up
	 * asks for ranks 1 to 15.
	 */
	private int paramStart = 2;
	private int paramEnd;
	/**
	 * Mode flags read by the response handler. isFirst, all or self replace the whole list, pull
	 * appends and down prepends. setbll clears them after a handled response.
	 */
	private boolean down = false;
	private boolean pull = false;
	private boolean all = false;
	private boolean self = false;
	private boolean isFirst;

	private boolean isDetail = false;
	private boolean isFlagged = false;
	private boolean isS = false;
	/**
	 * Taken from the intent and sent unchanged with every request.
	 */
	private String startDate = "";
	private String endDate = "";

	/**
	 * mButton is the back button. nButton, oButton and pButton select the organisation types
	 * app_company, app_cell and app_branch.
	 */
	private Button mButton;
	private Button nButton;
	private Button oButton;
	private Button pButton;

	/* 排名 */
	private TextView mImageView;
	/**
	 * The group_index and my_index views swap visibility on click, so only the view for the other
	 * mode is shown.
	 */
	private TextView nImageView;

	// 头标题
	private TextView mTextView;
	// 排名顺序
	private String index;
	// 时间
	private String time_range;
	// 所属机构
	private String org_range;

	/**
	 * Set from the title extra, so it is null when the intent has none.
	 */
	private String markName = "";

	/**
	 * Read from the show_boolean extra and passed to the adapter.
	 */
	private boolean showBoolean;
	private PullToRefreshListView mPullRefreshListView;
	private RankItemAdapter mAdapter;

	/**
	 * Self rank from the server's position object, sent as self_rank when self mode is on.
	 */
	private int curIndex;


	/**
	 * The same list instance the adapter holds; every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private LinkedList<RangeItem> mDatasComment;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		// The list view must be found before initLayout, because initDefaultViews sets its adapter
		// and starts the first refresh. initTitleBar runs last so markName already holds the title
		// extra.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_body);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Lets the user pull from both edges; the click handlers narrow this and onFinish restores
		// it.
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		initLayout();
		setScreenWidthandHeight();
		initTitleBar();

	}

	protected void initLayout() {
		// 隐藏自带的 actionbar
		hideActionBar();
		nodataView = findViewById(R.id.fag_nodata_view);
		nodataView.setVisibility(View.GONE);
		mImageView = (TextView) findViewById(R.id.group_index);
		nImageView = (TextView) findViewById(R.id.my_index);
		mImageView.setOnClickListener(_OnClickL);
		nImageView.setOnClickListener(_OnClickL);

		mTextView = (TextView) findViewById(R.id.results);
		mButton = (Button) findViewById(R.id.top_btn_left);
		nButton = (Button) findViewById(R.id.sorting_company);
		oButton = (Button) findViewById(R.id.sorting_region);
		pButton = (Button) findViewById(R.id.sorting_cell);
		initDefaultViews();

	}

	private void setScreenWidthandHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

	};

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// Appends the detail suffix to the title when one was passed.
		if (markName != null && !markName.isEmpty()) {
			mTitleBar.setTopTitle(markName + getString(R.string.top_detail));

		} else {
			mTitleBar.setTopTitle(getString(R.string.top_detail));

		}
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
	}

	private void initDefaultViews() {
		mButton.setOnClickListener(_OnClickL);
		nButton.setOnClickListener(_OnClickL);
		oButton.setOnClickListener(_OnClickL);
		pButton.setOnClickListener(_OnClickL);

		Log.i(TAG, "isCen" + UserUtil.getCELLRANKSTATE(this));
		// The region button shows only when the user's cell-rank state is set.
		if (UserUtil.getCELLRANKSTATE(this))
			oButton.setVisibility(View.VISIBLE);
		else
			oButton.setVisibility(View.GONE);

		Drawable back = getResources().getDrawable(
				R.drawable.selector_common_btn_back);
		// setCompoundDrawables uses the drawable's bounds, so they must be set first.
		back.setBounds(0, 0, back.getMinimumWidth(), back.getMinimumHeight());
		mButton.setCompoundDrawables(back, null, null, null);
		mButton.setText("");
		mDatasComment = new LinkedList<RangeItem>();
		showBoolean = this
				.getIntent()
				.getBooleanExtra("show_boolean", false);
		mAdapter = new RankItemAdapter(this, mDatasComment, showBoolean);
		mPullRefreshListView.setAdapter(mAdapter);
		index = this.getIntent().getStringExtra("index");
		time_range = this.getIntent().getStringExtra("time_range");
		org_range = this.getIntent().getStringExtra("org_range");
		// This default is overwritten by initGetValues below, so the first request always uses
		// app_branch.
		if (org_range == null) {
			org_range = "app_company";
		}
		isFirst = this.getIntent()
				.getBooleanExtra("isFirst", false);
		startDate = this.getIntent().getStringExtra("startDate");
		endDate = this.getIntent().getStringExtra("endDate");
		markName = this.getIntent().getStringExtra("title");
		mTextView.setText(markName);
		// Starts the first load; this must come after the adapter and the intent values are in
		// place.
		initGetValues();
	}

	/**
	 * A paging value of 0 only ends the refresh indicator; every call in this class passes 1.
	 */
	private void loadData(int paging) {
		if (paging == 0) {
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("time_range", time_range);
		params.put("orgType", org_range);
		params.put("sortType", index);

		params.put("start", start + "");
		params.put("end", end + "");

		// Sent as the text true or false so the server can tell a first load from paging.
		params.put("flag", isFirst + "");
		// The stored self rank is added only in self mode.
		if (self) {
			params.put("self_rank", curIndex + "");

			Log.i(TAG, "self_rank" + curIndex);
		}

		params.put("staffId", UserUtil.getStaffId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));
		params.put("startDate", startDate);
		params.put("endDate", endDate);

		// A new client is made for each request and kept in the client field.
		client = new AsyncHttpClient();
		client.setTimeout(15000);
		client.post(ClientApi.getTopList, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the indicator always stops and
						// both pull edges are re-enabled.
						mPullRefreshListView.onRefreshComplete();
						// 刷新重置
						mPullRefreshListView.setMode(Mode.BOTH);
						nodataView.setVisibility(View.GONE);
						Log.i("hck", "onFinish");
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Log.e("hck", " onFailure" + arg3.toString());
						ToastUtils.showMessage(ResultsActivity.this,
								"链接异常，请刷新！", Toast.LENGTH_LONG);
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] responseBody) {
						Log.i("hck", "onSuccess " + new String(responseBody));
						try {

							mPullRefreshListView.onRefreshComplete();
							// JSON errors anywhere below are caught by the outer catch and only
							// logged.
							JSONObject object = new JSONObject(new String(responseBody));
							boolean state = object.getBoolean("state");
							Log.i(TAG, "");

							if (state) {
								String data = object.getString("data");
								try {
									LinkedList<RangeItem> list = RangeItem
											.constructStatuses(data);
									// Replace mode: the list is cleared, then refilled from this
									// page.
									if (isFirst || all || self) {
										mDatasComment.clear();
										if (list != null && list.size() > 0) {
											mDatasComment.addAll(list);
										} else {
											// Clears the flags early, so for an empty replace
											// result the position block below updates nothing.
											setbll();
											ToastUtils.showMessage(
													ResultsActivity.this,
													"暂无数据！",
													Toast.LENGTH_SHORT);
										}
										mAdapter.notifyDataSetChanged();
									} else {
										// Pull-up appends; an empty page means no more ranks and
										// shows the loaded-all message.
										if (pull) {
											Log.e("hck", " pull=="
													+ new String(responseBody)
															.toString());
											if (list != null && list.size() > 0) {

												mDatasComment.addAll(list);
												mAdapter.notifyDataSetChanged();
											} else {
												setbll();
												ToastUtils.showMessage(
														ResultsActivity.this,
														"数据已加载完！",
														Toast.LENGTH_SHORT);
											}

										} else if (down) {
											Log.e("hck", " down==="
													+ new String(responseBody)
															.toString());
											if (list != null && list.size() > 0) {

												// Walking backwards with addFirst keeps server
												// order. For [a, b, c], c goes in first, then b,
												// then a, leaving a, b, c at the front.
												for (int i = list.size() - 1; i > -1; i--) {
													mDatasComment
															.addFirst(list
																	.get(i));
												}
											} else {
												ToastUtils.showMessage(
														ResultsActivity.this,
														"暂无数据！",
														Toast.LENGTH_SHORT);
											}
											mAdapter.notifyDataSetChanged();
										}
									}
									// This local shadows the start field; the field keeps the
									// requested start.
									String start = object.getString("position");

									if (start != null) {

										JSONObject json = new JSONObject(start);
										if (isFirst || all || self) {
											// A value whose text is null is skipped, so the
											// previous edge is kept.
											if (!json.getString("start")
													.equals("null"))
												paramStart = json
														.getInt("start");
											if (!json.getString("self_rank")
													.equals("null"))
												curIndex = json
														.getInt("self_rank");
											if (!json.getString("end").equals(
													"null"))
												paramEnd = json.getInt("end");
										} else {
											// Down and pull take the same updates, so either
											// paging direction moves both edges.
											if (down) {
												if (!json.getString("start")
														.equals("null"))
													paramStart = json
															.getInt("start");
												if (!json.getString("self_rank")
														.equals("null"))
													curIndex = json
															.getInt("self_rank");
												if (!json.getString("end")
														.equals("null"))
													paramEnd = json
															.getInt("end");
											}
											if (pull) {
												if (!json.getString("start")
														.equals("null"))
													paramStart = json
															.getInt("start");
												if (!json.getString("self_rank")
														.equals("null"))
													curIndex = json
															.getInt("self_rank");
												if (!json.getString("end")
														.equals("null"))
													paramEnd = json
															.getInt("end");
											}

										}
									}

									Log.e("hck", " paramStart===" + paramStart
											+ "paramEnd===" + paramEnd);

									// Clears the mode flags, so the next pull pages by default.
									setbll();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// A false state also resets the flags before the error toast is
								// shown.
								setbll();
								String type = object.optString("");
								ToastUtils.showMessage(ResultsActivity.this,
										"error:" + state + " type:" + type,
										Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							Log.e("hck", e.toString());
						}
					}
				});
	}

	/**
	 * Builds the dialog with the current ranges. A choice stores the new ranges and forces a
	 * replace-mode refresh from the top edge.
	 */
	private void showMoreMenuDialog() {
		Log.i(TAG, "==" + org_range);
		mDialogMoreMenu = new DialogRightItem(ResultsActivity.this,
				time_range, org_range);
		mDialogMoreMenu
				.setItemsListeners(new DialogRightItem.DialogRightItemListener() {

					@Override
					public void onItemRightStrClick(String str1, String str2) {
						time_range = str1;
						org_range = str2;
						Log.i("RankItem", str1 + str2);
						isFirst = true;
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						mPullRefreshListView.setRefreshing();
					}

				});
	}

	@Override
	@SuppressLint("NewApi")
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Formats the current time for the last-updated label.
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), 131584);
		// The proxy with arguments true and false targets the top-edge loading layout.
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");// 刷新时
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新");// 下来达到一定距离时，显示的提示
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("释放开始刷新");// 释放

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后更新时间:" + label);

		onPullDownListView();
	}

	/**
	 * 下拉刷新 时间参数 接到当前的参数
	 */
	public void onPullDownListView() {
		// With all set the window is ranks 1 to 15. Otherwise it is the page just above
		// paramStart: with the initial value 2 it is -13 to 1, and after the server reports start
		// 31 it is 16 to 30.
		if (all) {
			start = 1;
			end = PAGESIZE;

		} else {
			end = paramStart - 1;
			start = paramStart - PAGESIZE;
		}
		// Marks the response as a prepend unless a replace flag is also set.
		down = true;
		pull = false;
		Log.i("Down", "Down=====" + start + "--" + end + org_range);
		// 刷新重置
		mPullRefreshListView.setMode(Mode.BOTH);
		loadData(1);

		Log.i("Down", "Down=====" + start + "--" + end);
	}

	@Override
	@SuppressLint("NewApi")
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), 131584);
		// The proxy with arguments false and true targets the bottom-edge loading layout.
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");// 刷新时
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");// 下来达到一定距离时，显示的提示
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放开始加载");// 释放

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后加载时间:" + label);

		onPullUpListView();
	}

	/**
	 * 上拉加载数据 时间参数 接到当前的参数
	 */
	public void onPullUpListView() {

		// Requests the page after paramEnd; for example, paramEnd 30 gives ranks 31 to 45.
		pull = true;
		start = paramEnd + 1;
		end = paramEnd + PAGESIZE;
		Log.i("UP", "UP=====" + start + "--" + end);
		down = false;
		// 刷新重置
		mPullRefreshListView.setMode(Mode.BOTH);
		loadData(1);
		Log.i("UP", "UP=====" + start + "--" + end);

	}

	/**
	 * Resets every mode flag, leaving the next request in plain paging mode.
	 */
	private void setbll() {
		down = false;
		pull = false;
		self = false;
		all = false;
		isFirst = false;
		isDetail = false;

	}

	/**
	 * Each sort or index branch changes state only when no refresh is running, so a click cannot
	 * switch modes while a request is pending. Each branch then forces a top-edge refresh.
	 */
	OnClickListener _OnClickL = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_btn_left:
				finish();
				break;
			case R.id.sorting_company: {
				if (mPullRefreshListView != null
						&& !mPullRefreshListView.isRefreshing()) {
					setSelectState(nButton, R.color.timeline_text_selected,
							R.drawable.segmented_button_left_pressed);
					setSelectState(oButton, R.color.white,
							R.drawable.segmented_button_center);
					setSelectState(pButton, R.color.white,
							R.drawable.segmented_button_right);
					// Sets isFirst so the response replaces the list for the new organisation
					// type.
					org_range = "app_company";
					isFirst = true;
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}

			}
				break;
			case R.id.sorting_region: {
				if (mPullRefreshListView != null
						&& !mPullRefreshListView.isRefreshing()) {
					setSelectState(nButton, R.color.white,R.drawable.segmented_button_left);
					setSelectState(oButton,R.color.timeline_text_selected,R.drawable.segmented_button_center_pressed);
					setSelectState(pButton, R.color.white,R.drawable.segmented_button_right);
					org_range = "app_cell";
					isFirst = true;
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();

				}
			}
				break;
			case R.id.sorting_cell: {
				if (mPullRefreshListView != null
						&& !mPullRefreshListView.isRefreshing()) {
					// The cell button reuses the initial load, which selects app_branch.
					initGetValues();

				}
			}
				break;
			/**
			 * 排名
			 */
			case R.id.group_index: {
				if (mPullRefreshListView != null
						&& !mPullRefreshListView.isRefreshing()) {
					// Whole-list mode: the next pull-down asks for ranks 1 to 15 and replaces the
					// list.
					all = true;
					mImageView.setVisibility(View.GONE);
					nImageView.setVisibility(View.VISIBLE);
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}
				break;
			}
				/**
				 * 排名
				 */
			case R.id.my_index: {
				if (mPullRefreshListView != null
						&& !mPullRefreshListView.isRefreshing()) {
					// Self mode sends curIndex as self_rank and replaces the list with the result.
					self = true;
					mImageView.setVisibility(View.VISIBLE);
					nImageView.setVisibility(View.GONE);
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}
				break;
			}
			default:
				break;
			}
		}

	};
	/**
	 * Created anew in each loadData call.
	 */
	private AsyncHttpClient client;

	/**
	 * Waits off the main thread, then ends the refresh indicator on the main thread in
	 * onPostExecute.
	 */
	@SuppressLint("NewApi")
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// Sleeps four seconds; an interrupt only ends the wait early.
				Thread.sleep(4000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Applies a text colour and a background to show whether a segmented button is selected.
	 */
	private void setSelectState(Button mBtn, int colorId, int imgId) {
		mBtn.setTextColor(getResources().getColor(colorId));
		mBtn.setBackgroundResource(imgId);

	}

	/**
	 * 开始初始化页面的数据
	 */
	private void initGetValues() {
		// 刷新的时候 需要重新更改图片显示

		org_range = "app_branch";
		// Together with app_branch above, marks the next response as a full replacement and
		// highlights only the cell button.
		isFirst = true;
		setSelectState(nButton, R.color.white,
				R.drawable.segmented_button_left);
		setSelectState(oButton, R.color.white,
				R.drawable.segmented_button_center);
		setSelectState(pButton, R.color.timeline_text_selected,
				R.drawable.segmented_button_right_pressed);
		// Narrowing to the top edge makes setRefreshing take the pull-down path; onFinish restores
		// both edges.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView.setRefreshing();

	}

}
