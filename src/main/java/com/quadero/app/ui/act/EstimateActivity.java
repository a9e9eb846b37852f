/*
 * Shows a paged, pull-to-refresh list of evaluations for the staff member whose ids UserUtil
 * supplies. Radio buttons filter the list by level, and the title bar's right button sets a date
 * range. At start-up a count request goes out first; its success handler writes the per-level
 * totals onto the buttons and then selects "all", which resets to page 1 and starts a pull-down
 * load. Pull-down reloads page 1 into the shared LinkedList, pull-up appends the next page, and a
 * failed or empty page rolls the page counter back. Reply add, edit and delete go through dialogs
 * and a server call, then patch the reply list of the evaluation at the given position in place
 * and notify the adapter.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.dialog.CommentAddDialogBuilder;
import com.quadero.app.dialog.CommentEditDialogBuilder;
import com.quadero.app.dialog.DialogComment;
import com.quadero.app.domain.Estimate;
import com.quadero.app.domain.Replys;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.CommentsAdapter;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.KLog;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价列表
 */
public class EstimateActivity extends SwipeBackActivity implements
		PullToRefreshBase.OnRefreshListener2 {
	private static final String TAG = "EstimateActivity";
	private PullToRefreshListView mPullRefreshListView;
	private CommentsAdapter mAdapter;
	/**
	 * Backing list shared with CommentsAdapter. The adapter holds this instance, so every load and
	 * reply change goes through clear/add on it, followed by notifyDataSetChanged, rather than
	 * assigning a new list.
	 */
	private LinkedList<Estimate> mDatasComment;
	/**
	 * Client for the count request and for the reply add, edit and delete calls. Each of those
	 * calls assigns a new client here, so cancelling through this field reaches only the latest
	 * one.
	 */
	private AsyncHttpClient client;
	/**
	 * Client for list page requests, recreated on every queryFromServer call.
	 */
	private AsyncHttpClient client1;
	private RadioGroup commentFilterGroup;
	private RadioButton allCommentsButton;
	private RadioButton betterCommentButton;
	private RadioButton goodCommentButton;
	private RadioButton badCommentButton;
	/**
	 * Date-range dialog, created the first time the title bar's right button is used and reused
	 * afterwards.
	 */
	private DialogComment paramDialogComment;
	/**
	 * One-based page number sent to the server. Pull-up raises it before the request, and each
	 * failure path lowers it again, so after a failed load it still names the last page that
	 * arrived.
	 */
	private int page = 1;
	/**
	 * Page size, sent as the rows parameter.
	 */
	private int rows = 15;
	/**
	 * These flags mark which kind of load is in flight, and onSuccess uses them to decide whether
	 * the page replaces the list or is appended. Both start false and are set only by the pull
	 * handlers.
	 */
	private boolean isDown = false;
	private boolean isUp = false;
	/**
	 * Level filter sent as commonentLevel: empty for all, otherwise the code the checked radio
	 * button stores in the listener in initDefaultViews.
	 */
	private String paramStr = "";
	/**
	 * Totals reported by the last successful list response.
	 */
	private int currentNum = 0;
	private int currentPage = 0;
	private int totalNum = 0;
	/**
	 * Per-level counts filled by queryCounts. goodNum takes the server's "common" field and
	 * betterNum its "good" field, matching the labels set on the buttons.
	 */
	private int goodNum = 0;
	private int betterNum = 0;
	private int badNum = 0;
	/**
	 * Date range sent with both the list and count requests. It starts as the current month and is
	 * replaced from the date dialog; both bounds are sent only when startDate is not empty.
	 */
	private String startDate;
	private String endDate;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estimate_list);

		mPullRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);
		// Both ends are enabled so the user can reload by pulling from the start or load more by
		// pulling from the end. The request callbacks restore BOTH after each load.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		// The list view and its listener must exist before initLayout runs, because initLayout
		// sends the count request whose handlers end the refresh and start the first load.
		initLayout();
		initTitleBar();
	}

	/**
	 * Common layout.
	 */
	protected void initLayout() {
		commentFilterGroup = (RadioGroup) findViewById(R.id.estimate_radio_group);
		allCommentsButton = (RadioButton) findViewById(R.id.estimate_comment_all);
		betterCommentButton = (RadioButton) findViewById(R.id.estimate_comment_better);
		goodCommentButton = (RadioButton) findViewById(R.id.estimate_comment_good);
		badCommentButton = (RadioButton) findViewById(R.id.estimate_comment_bad);
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.estimate));
		mTitleBar.setLeftBtnStatus(0);
		mTitleBar.setRightBtnStatus(0);
		mTitleBar.setTitleBackGround();
		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_create);
		// The right button opens the date-range dialog; picking a range re-queries the counts,
		// which in turn reloads the list.
		View.OnClickListener needLoginListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMoreMenuDialog();
			}
		};
		mTitleBar.setTopRightClickListener(needLoginListener);
	}

	View.OnClickListener _OnClickL = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			default:
				break;
			}
		}
	};

	/**
	 * Sets up the comment list, the filter buttons and the adapter listeners.
	 */
	private void initDefaultViews() {
		// LIST VIEW
		startDate = DateUtil.getFirstDayOfCMonth();
		endDate = DateUtil.getLastDayOfCMonth();
		// The count request is sent before the list and adapter exist. Its success handler runs
		// only after this method has set them up, and that handler triggers the first list load.
		queryCounts();
		mDatasComment = new LinkedList<Estimate>();
		mAdapter = new CommentsAdapter(this, mDatasComment);
		mPullRefreshListView.setAdapter(mAdapter);
		// Each filter button cancels pending requests, stores its level code, resets to page 1 and
		// limits the mode to pull-from-start before setRefreshing, so the new load replaces the
		// list from the first page.
		commentFilterGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int id) {
						// The checked id is read from the group, so a cleared group (id -1)
						// matches no branch and does nothing.
						int checkedId = radioGroup.getCheckedRadioButtonId();
						if (checkedId == R.id.estimate_comment_all) {
							setTempRefresh();
							paramStr = "";
							mPullRefreshListView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							page = 1;
							mPullRefreshListView.setRefreshing();
						}
						if (checkedId == R.id.estimate_comment_better) {
							setTempRefresh();
							paramStr = "2";
							mPullRefreshListView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							page = 1;
							mPullRefreshListView.setRefreshing();
						}
						if (checkedId == R.id.estimate_comment_good) {
							setTempRefresh();
							paramStr = "1";
							mPullRefreshListView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							page = 1;
							mPullRefreshListView.setRefreshing();
						}
						if (checkedId == R.id.estimate_comment_bad) {
							setTempRefresh();
							paramStr = "0";
							mPullRefreshListView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							page = 1;
							mPullRefreshListView.setRefreshing();
						}
					}
				});
		// Tapping an existing reply opens the edit/delete menu with that reply's position and its
		// evaluation's position in the list.
		mAdapter.setItemStrsAndListeners(new CommentsAdapter.ReplysItemClick() {
			@Override
			public void onItemClick(Replys paramReplys, int paramReplyIndex, int paramIndex) {
				showEditDialog(paramReplys, paramReplyIndex, paramIndex);
			}
		});
		// The reply button on an evaluation opens the add-reply dialog for that evaluation's
		// comment id.
		mAdapter.setReplyBtnListeners(new CommentsAdapter.ReplysBtnClick() {
			@Override
			public void onItemClick(String paramCommentId, int paramReplyIndex, int paramIndex) {
				showCommentDialog(paramCommentId, paramReplyIndex, paramIndex);
			}
		});
		// Bill details open only for evaluations that are not anonymous (isAnonymous 0) and carry
		// a bill id; other taps do nothing.
		mAdapter.setCommentItemListeners(new CommentsAdapter.CommentItemClick() {
			@Override
			public void onItemClick(Estimate paramEstimate) {
				if (paramEstimate.getIsAnonymous() == 0 && !Utils.isEmpty(paramEstimate.getBillId())) {
					Intent commentIntent = new Intent(EstimateActivity.this, BillDetailsActivity.class);
					commentIntent.putExtra("billId", paramEstimate.getBillId());
					EstimateActivity.this.startActivity(commentIntent);
				}
			}
		});
	}

	/**
	 * 从服务端查询评价列表
	 */
	private void queryFromServer() {
		// Without a network the refresh is ended and a pull-up's page increment is undone, so the
		// next pull-up asks for the same page again.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this,
					getString(R.string.no_connection));
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			mPullRefreshListView.onRefreshComplete();
			if (isUp && page > 1) {
				page--;
			}
			return;
		}
		RequestParams param = new RequestParams();
		param.put("staffId", UserUtil.getStaffId(this));
		param.put("visitId", UserUtil.getVisitId(this));
		param.put("tenantId", UserUtil.getTenantId(this));
		param.put("userId", UserUtil.getUserId(this));
		param.put("deviceCode", UserUtil.getDeviceId(this));
		param.put("commonentLevel", paramStr);
		param.put("page", page + "");
		param.put("rows", rows + "");
		param.put("isStaff", "1");
		// The date bounds are added only together, and only when a start date exists.
		if (!Utils.isEmpty(startDate)) {
			param.put("beginDate", startDate);
			param.put("endDate", endDate);
		}
		KLog.e(TAG, paramStr);
		// A new client is created for each call. setTempRefresh and onDestroy cancel through this
		// field, so they reach only the latest list request.
		client1 = new AsyncHttpClient();
		client1.setTimeout(15000);
		client1.post(EstimateActivity.this, ClientApi.getEstimeateList,param, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				// onFinish runs after success or failure and restores both pull directions that
				// onPullDownListView narrowed.
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				mPullRefreshListView.onRefreshComplete();
				// Undo the page increment of a failed pull-up; page 1 is never lowered.
				if (isUp && page > 1) {
					page--;
				}
				// A timeout arrives here as ConnectTimeoutException and selects the timeout toast;
				// every other error gets the second message.
				if (error instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(EstimateActivity.this,
							"网络超时，请重新刷新！", 1);
				} else {
					ToastUtils.showMessage(EstimateActivity.this, "暂无数据，请重新刷新！",
							1);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				mPullRefreshListView.onRefreshComplete();
				try {
					// A response counts only when state is true. Any other state leaves
					// mDatasSaving null, which clears the list on pull-down and rolls the page
					// back on pull-up.
					JSONObject mainData = new JSONObject(new String(
							responseBody));
					List<Estimate> mDatasSaving = null;
					if (mainData != null) {
						if (!mainData.isNull("state")) {
							if (mainData.getBoolean("state")) {
								if (!mainData.isNull("total")) {
									currentNum = mainData.getInt("total");
								}
								if (!mainData.isNull("totalPage")) {
									currentPage = mainData
											.getInt("totalPage");
								}
								if (!mainData.isNull("comments")) {
									mDatasSaving = Estimate
											.constructStatuses(mainData
													.getString("comments"));
								}
							}
						}
					}
					// Pull-down replaces the whole list, so a filter or date change never mixes
					// rows from an earlier query. An empty page leaves the list empty and shows a
					// toast.
					if (isDown) {
						mDatasComment.clear();
						if (mDatasSaving != null && mDatasSaving.size() > 0) {
							mDatasComment.addAll(mDatasSaving);
						}else{
							ToastUtils.showMessage(EstimateActivity.this,
									"暂无数据！", 0);
						}
						mAdapter.notifyDataSetChanged();
					}
					// Pull-up appends. For example, with page 2 shown, a pull-up requests page 3;
					// if it returns no rows, page goes back to 2, so the next pull-up asks for
					// page 3 again.
					if (isUp) {
						if (mDatasSaving != null && mDatasSaving.size() > 0) {
							mDatasComment.addAll(mDatasSaving);
							mAdapter.notifyDataSetChanged();
						} else {
							if (page > 1) {
								page--;
							}
						}
					}
				} catch (Exception e) {
					// A parse failure is treated like an empty pull-up: the page counter is rolled
					// back and the list keeps its rows.
					e.printStackTrace();
					if (isUp && page > 1) {
						page--;
					}
				}

			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// These labels go on the start-end loading layout only, the one shown while reloading.
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(
						getResources().getString(
								R.string.refresh_loading_content));
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel(
						getResources().getString(
								R.string.refresh_loading_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel(
						getResources().getString(
								R.string.refresh_loading_content_up));
		onPullDownListView();
	}

	/**
	 * Reloads from page 1 as a pull-down load. Narrowing the mode to pull-from-start blocks a
	 * pull-up while the reload runs, and the request's onFinish restores both directions.
	 */
	public void onPullDownListView() {
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		page = 1;
		isDown = true;
		isUp = false;
		queryFromServer();
	}

	@SuppressLint("NewApi")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// These labels go on the end loading layout, the one shown while loading more.
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getResources().getString(
								R.string.refresh_loading_more_content));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getResources().getString(
						R.string.refresh_loading_more_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getResources().getString(
								R.string.refresh_loading_more_content_up));
		onPullUpListView();
	}

	/**
	 * Loads the next page by raising page before the request; each failure path in queryFromServer
	 * lowers it again.
	 */
	public void onPullUpListView() {
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		isUp = true;
		isDown = false;
		page++;
		queryFromServer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both clients are cancelled so that no pending response updates the views of a destroyed
		// activity.
		if (client != null) {
			client.cancelAllRequests(true);
		}
		if (client1 != null) {
			client1.cancelAllRequests(true);
		}
	}

	/**
	 * 查询各类评价数量
	 */
	private void queryCounts() {
		// Without a network no counts are loaded, and since the success handler never runs, no
		// list load starts either; the user can still pull to load.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this,
					getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		RequestParams param = new RequestParams();
		param.put("staffId", UserUtil.getStaffId(this));
		param.put("visitId", UserUtil.getVisitId(this));
		param.put("tenantId", UserUtil.getTenantId(this));
		param.put("userId", UserUtil.getUserId(this));
		param.put("deviceCode", UserUtil.getDeviceId(this));
		param.put("isStaff", "1");
		if (!Utils.isEmpty(startDate)) {
			param.put("beginDate", startDate);
			param.put("endDate", endDate);
		}
		client = new AsyncHttpClient();
		client.setTimeout(15000);
		client.post(EstimateActivity.this, ClientApi.getEstimeateCount,param, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// A progress dialog covers the count request; onFinish, onFailure and the catch
				// all dismiss it.
				ProgressDialogUtil
						.showCustomProgressDialog(EstimateActivity.this);
			}

			@Override
			public void onFinish() {
				ProgressDialogUtil.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ProgressDialogUtil.dismiss();
				if (error instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(EstimateActivity.this,
							"网络超时，请重新刷新！", 1);
				} else {
					ToastUtils.showMessage(EstimateActivity.this, "暂无数据，请重新刷新！",
							1);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					JSONObject mainData = new JSONObject(new String(
							responseBody));
					// A missing field keeps the count's previous value, so a partial response
					// mixes old and new counts.
					if (mainData != null && !mainData.isNull("common")) {
						goodNum = mainData.getInt("common");
					}
					if (mainData != null && !mainData.isNull("good")) {
						betterNum = mainData.getInt("good");
					}
					if (mainData != null && !mainData.isNull("bad")) {
						badNum = mainData.getInt("bad");
					}
					// The total is the sum of the three levels. For example, common 3, good 5 and
					// bad 1 put 9 on the all button.
					totalNum = goodNum + badNum + betterNum;
					allCommentsButton.setText("全部 "+totalNum);
					betterCommentButton.setText("好评 "+betterNum);
					goodCommentButton.setText("中评 "+goodNum);
					badCommentButton.setText("差评 "+badNum);
					// RadioGroup.check does not notify the listener when the id is already
					// checked. So when "all" is already selected, the listener's steps are
					// repeated here; otherwise checking "all" fires the listener, which does the
					// same reset and load.
					if (commentFilterGroup.getCheckedRadioButtonId() == R.id.estimate_comment_all) {
						setTempRefresh();
						paramStr = "";
						mPullRefreshListView
								.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						page = 1;
						mPullRefreshListView.setRefreshing();
					} else {
						commentFilterGroup
								.check(R.id.estimate_comment_all);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ProgressDialogUtil.dismiss();
				}

			}
		});
	}

	/**
	 * This ends the list's refresh state when it is currently refreshing. It cancels whatever is
	 * running on client, which carries the counts and reply calls, and on client1, which carries
	 * the list requests.
	 */
	private void setTempRefresh() {
		if (client1 != null) {
			client1.cancelAllRequests(true);
		}
		if (mPullRefreshListView != null
				&& mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.onRefreshComplete();
		}
		if (client != null) {
			client.cancelAllRequests(true);
		}
	}
	
	/**
	 * Opens the edit/delete menu for one reply. paramIndex is the evaluation's position in
	 * mDatasComment and paramReplyIndex is the reply's position in its reply list; both are used
	 * after the server call to patch the list without reloading.
	 */
	private void showEditDialog(final Replys paramReplys, final int paramReplyIndex, final int paramIndex) {
		final CommentEditDialogBuilder dialogBuilder = CommentEditDialogBuilder
				.getInstance(this);
		dialogBuilder.setEditClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogBuilder.dismiss();
				// Edit opens a second dialog prefilled with the reply's current text.
				showCommentEditDialog(paramReplys.getReplyContent(),
						paramReplys.getCommentId(), paramReplys.getReplyId(), paramReplyIndex, paramIndex);
			}
		}).setDeleteClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Delete calls the server first; the row changes only after the server reports
				// state true.
				deleteReply(paramReplys.getReplyId(), paramReplys.getCommentId(), paramReplyIndex, paramIndex);
				dialogBuilder.dismiss();
			}
		}).setCancelClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogBuilder.dismiss();
			}
		}).show();
	}
	
	private void showCommentDialog(final String paramCommentId, final int paramReplyIndex, final int paramIndex) {
		final CommentAddDialogBuilder dialogBuilder = CommentAddDialogBuilder
				.getInstance(this);
		// The box is emptied first so a new reply starts blank; showCommentEditDialog fills the
		// same builder with existing text.
		dialogBuilder.commentText.setText("");
		dialogBuilder.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the evaluation's position is passed on, because the new reply is appended
				// to the end of its reply list.
				addReply(paramCommentId, dialogBuilder.commentText.getText().toString(), paramIndex);
				dialogBuilder.dismiss();
			}
		}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogBuilder.dismiss();
			}
		}).show();
		dialogBuilder.commentText.requestFocus();
	}
	
	/**
	 * 删除回复
	 */
	private void deleteReply(final String replyId, final String commentId, final int paramReplyIndex, final int paramIndex) {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(EstimateActivity.this,
					getString(R.string.no_connection));
			return;
		} else {
			RequestParams param = new RequestParams();
			param.put("staffId", UserUtil.getStaffId(this));
			param.put("visitId", UserUtil.getVisitId(this));
			param.put("tenantId", UserUtil.getTenantId(this));
			param.put("userId", UserUtil.getUserId(this));
			param.put("deviceCode", UserUtil.getDeviceId(this));
			param.put("orgId", UserUtil.getORGID(this));
			// Both ids are sent along with the user's ids; the request runs on client, which
			// setTempRefresh and onDestroy cancel.
			param.put("commentId", commentId);
			param.put("replyId", replyId);
			client = new AsyncHttpClient();
			client.setTimeout(15000);
			client.post(EstimateActivity.this, ClientApi.deleteReply,param, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					ProgressDialogUtil
							.showCustomProgressDialog(EstimateActivity.this);
				}

				@Override
				public void onFinish() {
					ProgressDialogUtil.dismiss();
					KLog.i("hck", "onFinish");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					KLog.e("hck", " onFailure" + error.toString());
					ProgressDialogUtil.dismiss();
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(EstimateActivity.this,
								"网络超时，请重新刷新！", 1);
					} else {
						ToastUtils.showMessage(EstimateActivity.this,
								"暂无数据，请重新刷新！", 1);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					KLog.i("hck", "onSuccess " + new String(responseBody));
					try {
						JSONObject mainData = new JSONObject(new String(responseBody));
						// The list is patched only when state is true; a false state changes
						// nothing and shows no message.
						if (mainData.getBoolean("state")) {
							completeDeleteReply(paramIndex, paramReplyIndex);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ProgressDialogUtil.dismiss();
					}

				}
			});
		}
	}
	
	/**
	 * 编辑回复
	 */
	private void editReply(final String commentId, final String replyId, final String content, final int paramIndex, final int paramReplyIndex) {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(EstimateActivity.this,
					getString(R.string.no_connection));
			return;
		} else {
			RequestParams param = new RequestParams();
			param.put("staffId", UserUtil.getStaffId(this));
			param.put("visitId", UserUtil.getVisitId(this));
			param.put("tenantId", UserUtil.getTenantId(this));
			param.put("userId", UserUtil.getUserId(this));
			param.put("deviceCode", UserUtil.getDeviceId(this));
			param.put("orgId", UserUtil.getORGID(this));
			param.put("commentId", commentId);
			param.put("replyId", replyId);
			param.put("content", content);
			client = new AsyncHttpClient();
			client.setTimeout(15000);
			client.post(EstimateActivity.this, ClientApi.editReply,param, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					ProgressDialogUtil
							.showCustomProgressDialog(EstimateActivity.this);
				}

				@Override
				public void onFinish() {
					ProgressDialogUtil.dismiss();
					KLog.i("hck", "onFinish");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					KLog.e("hck", " onFailure" + error.toString());
					ProgressDialogUtil.dismiss();
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(EstimateActivity.this,
								"网络超时，请重新刷新！", 1);
					} else {
						ToastUtils.showMessage(EstimateActivity.this,
								"暂无数据，请重新刷新！", 1);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					KLog.i("hck", "onSuccess " + new String(responseBody));
					try {
						JSONObject mainData = new JSONObject(new String(responseBody));
						// The reply as echoed by the server, not the typed text, is written into
						// the list.
						if (mainData.getBoolean("state")) {
							completeEditReply(mainData, paramIndex, paramReplyIndex);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ProgressDialogUtil.dismiss();
					}

				}
			});
		}
	}
	
	/**
	 * 增加回复
	 */
	private void addReply(final String paramCommentId, String content, final int paramIndex) {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this,
					getString(R.string.no_connection));
			return;
		} else {
			RequestParams param = new RequestParams();
			param.put("staffId", UserUtil.getStaffId(this));
			param.put("visitId", UserUtil.getVisitId(this));
			param.put("tenantId", UserUtil.getTenantId(this));
			param.put("userId", UserUtil.getUserId(this));
			param.put("deviceCode", UserUtil.getDeviceId(this));
			param.put("orgId", UserUtil.getORGID(this));
			param.put("commentId", paramCommentId);
			// The typed content is sent as is; the reply shown afterwards is built from the
			// server's response by completeAddReply.
			param.put("content", content);
			KLog.i(TAG, "staffId"+UserUtil.getStaffId(this));
			client = new AsyncHttpClient();
			client.setTimeout(15000);
			client.post(EstimateActivity.this, ClientApi.addReply,param, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					ProgressDialogUtil
							.showCustomProgressDialog(EstimateActivity.this);
				}

				@Override
				public void onFinish() {
					ProgressDialogUtil.dismiss();
					KLog.i("hck", "onFinish");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					KLog.e("hck", " onFailure" + error.toString());
					ProgressDialogUtil.dismiss();
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(EstimateActivity.this,
								"网络超时，请重新刷新！", 1);
					} else {
						ToastUtils.showMessage(EstimateActivity.this,
								"暂无数据，请重新刷新！", 1);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					KLog.i("hck", "onSuccess " + new String(responseBody));
					try {
						JSONObject mainData = new JSONObject(new String(responseBody));
						if (mainData.getBoolean("state")) {
							ToastUtils.showMessage(EstimateActivity.this, "新增成功！", 1);
							completeAddReply(mainData, paramIndex);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ProgressDialogUtil.dismiss();
					}

				}
			});
		}
	}
	
	/**
	 * 删除回复完成
	 */
	private void completeDeleteReply(int paramIndex, int paramReplyIndex) {
		// Copies the rows, clears the shared list and re-adds them in order, dropping the reply at
		// paramReplyIndex from the evaluation at paramIndex. For example, with three rows,
		// paramIndex 1 and paramReplyIndex 0, row 1 loses its first reply and the other rows are
		// re-added unchanged.
		ArrayList<Estimate> tempList = new ArrayList<Estimate>();
	   	tempList.addAll(mDatasComment);
	   	mDatasComment.clear();
	   	for (int i = 0; i < tempList.size(); i++) {
	   		if (i == paramIndex) {
	   			Estimate paramEstimate = tempList.get(i);
	   			// A null row at paramIndex is not re-added, so the list comes out one row shorter.
	   			if (paramEstimate != null) {
	   				// With no replies nothing is removed. An index past the end makes remove
	   				// throw, and the exception reaches the catch in deleteReply's success handler.
	   				if (paramEstimate.getReplyList() != null && paramEstimate.getReplyList().size() > 0) {
	   					paramEstimate.getReplyList().remove(paramReplyIndex);
	   				}
	   				mDatasComment.add(paramEstimate);
	   			}
	   		} else {
	   			mDatasComment.add(tempList.get(i));
	   		}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 增加回复完成
	 */
	private void completeAddReply(JSONObject mainData, int paramIndex) throws JSONException {
		// Fields absent from the response stay empty strings.
		String name = "";
		String content = "";
		String commentId = "";
		String replyId = "";
		if (!mainData.isNull("name")) {
			name = mainData.getString("name");
		}
		// getJSONObject throws when "reply" is missing, so the JSONException reaches addReply's
		// catch before the list is touched.
		JSONObject jsonReply = mainData.getJSONObject("reply");
		if (jsonReply != null) {
			if (!jsonReply.isNull("content")) {
				content = jsonReply.getString("content");
			}
			if (!jsonReply.isNull("commentId")) {
				commentId = jsonReply.getString("commentId");
			}
			if (!jsonReply.isNull("replyId")) {
				replyId = jsonReply.getString("replyId");
			}
		}
		// Rebuilds the list in order and appends the new reply to the evaluation at paramIndex; a
		// null reply list is replaced by a one-element list.
		ArrayList<Estimate> tempList = new ArrayList<Estimate>();
    	tempList.addAll(mDatasComment);
    	mDatasComment.clear();
    	for (int i = 0; i < tempList.size(); i++) {
    		if (i == paramIndex) {
    			Estimate paramEstimate = tempList.get(i);
    			if (paramEstimate != null) {
    				if (paramEstimate.getReplyList() == null) {
    					List<Replys> tempListReplys = new ArrayList<Replys>();
    					Replys tempReplys = new Replys();
    					tempReplys.setCommentId(commentId);
    					tempReplys.setReplyContent(content);
    					tempReplys.setReplyId(replyId);
    					tempReplys.setReplyName(name);
    					tempListReplys.add(tempReplys);
    					paramEstimate.setReplyList(tempListReplys);
   				 	} else {
   				 		Replys tempReplys = new Replys();
   				 		tempReplys.setCommentId(commentId);
   				 		tempReplys.setReplyContent(content);
   				 		tempReplys.setReplyId(replyId);
   				 		tempReplys.setReplyName(name);
   				 		paramEstimate.getReplyList().add(tempReplys);
   				 	}
    				mDatasComment.add(paramEstimate);
    			}
    		} else {
    			mDatasComment.add(tempList.get(i));
    		}
		}
    	mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 编辑回复完成
	 */
	private void completeEditReply(JSONObject mainData, int paramIndex, int paramReplyIndex) throws JSONException {
		String name = "";
		String content = "";
		String commentId = "";
		String replyId = "";
		if (!mainData.isNull("name")) {
			name = mainData.getString("name");
		}
		// As in completeAddReply, a missing reply object throws before the list is cleared.
		JSONObject jsonReply = mainData.getJSONObject("reply");
		if (jsonReply != null) {
			if (!jsonReply.isNull("content")) {
				content = jsonReply.getString("content");
			}
			if (!jsonReply.isNull("commentId")) {
				commentId = jsonReply.getString("commentId");
			}
			if (!jsonReply.isNull("replyId")) {
				replyId = jsonReply.getString("replyId");
			}
		}
		// Rebuilds the list and, inside the evaluation at paramIndex, rebuilds its reply list from
		// the same reply objects. All four fields of the reply at paramReplyIndex are overwritten
		// from the response; if that index is past the end, or there are no replies, nothing
		// changes.
		ArrayList<Estimate> tempList = new ArrayList<Estimate>();
    	tempList.addAll(mDatasComment);
    	mDatasComment.clear();
    	for (int i = 0; i < tempList.size(); i++) {
    		if (i == paramIndex) {
    			Estimate paramEstimate = tempList.get(i);
    			if (paramEstimate != null) {
    				if (paramEstimate.getReplyList() != null && paramEstimate.getReplyList().size() > 0) {
    					List<Replys> tempListReplys = new ArrayList<Replys>();
    					for (int j = 0; j < paramEstimate.getReplyList().size(); j++) {
    						Replys tempReplys = paramEstimate.getReplyList().get(j);
    						if (j == paramReplyIndex) {
    							tempReplys.setCommentId(commentId);
	    						tempReplys.setReplyContent(content);
	    						tempReplys.setReplyId(replyId);
	    						tempReplys.setReplyName(name);
    						}
							tempListReplys.add(tempReplys);
    					}
    					paramEstimate.setReplyList(tempListReplys);
   				 	}
    				mDatasComment.add(paramEstimate);
    			}
    		} else {
    			mDatasComment.add(tempList.get(i));
    		}
		}
    	mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 快速编辑对话框
	 */
	private void showCommentEditDialog(String paramContent, final String paramCommentId, final String paramReplyId, final int paramReplyIndex, final int paramIndex) {
		final CommentAddDialogBuilder dialogBuilder = CommentAddDialogBuilder
				.getInstance(this);
		// Prefills the current reply text and puts the cursor after its last character.
		// paramContent must not be null, since its length is read.
		dialogBuilder.commentText.setText(paramContent);
		dialogBuilder.commentText.setSelection(paramContent.length());
		dialogBuilder.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogBuilder.dismiss();
				// The text is read after the dialog is dismissed and sent unchanged as the new
				// content.
				String content = dialogBuilder.commentText.getText().toString();
				editReply(paramCommentId, paramReplyId, content, paramIndex, paramReplyIndex);
			}
		}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogBuilder.dismiss();
			}
		}).show();
		dialogBuilder.commentText.requestFocus();
	}

	/**
	 * 弹出顶部菜单按钮框
	 */
	private void showMoreMenuDialog() {
		// Created once and reused on later calls.
		if (paramDialogComment == null) {
			paramDialogComment = new DialogComment(this,
					R.style.dialog_transparent);
		}
		// The listener is set again on each call. Picking a range stores both dates and re-queries
		// the counts; the count handler then re-selects "all" and reloads page 1 with the new
		// range, so the filter falls back to "all" after a date change.
		paramDialogComment.setItemPerfListeners(new DialogComment.DialogCommentListener() {
			@Override
			public void onItemStrClick(String paramBeginDate, String paramEndDate) {
				startDate = paramBeginDate;
				endDate = paramEndDate;
				queryCounts();
			}
		});
	}

}
