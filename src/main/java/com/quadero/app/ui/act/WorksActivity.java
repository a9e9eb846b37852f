/*
 * Shows two paged lists of works in one screen, the signed-in user's own and the whole company's,
 * switched by a radio group that hides one list and shows the other. Each list has its own HTTP
 * client, page counter, first-load flag and pair of pull-down/load-more flags. onRefresh and
 * onLoadMore pick the list from flag, set its mode, then call queryForUser or queryFromServer.
 * Each query posts the user identifiers plus page and rows, reads "state" and "worksList" from the
 * JSON reply, and either replaces or appends items before advancing that list's page. onCreate
 * builds the views, wires the radio group and then creates the lists and adapters.
 */
package com.quadero.app.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.domain.CommunityModel;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.WorksAdapter;
import com.quadero.app.ui.view.XListView;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class WorksActivity extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private static final String TAG = "WorksActivity";

	private RadioGroup worksRadioGroup;
	private MainActivity mActivity;

	private XListView selfXListView; // 自己的作品

	private WorksAdapter selfWorksAdapter = null;
	private WorksAdapter companyWorksAdapter = null;
	private ArrayList<CommunityModel> communityModels = null; // 作品集合
	private ArrayList<CommunityModel> companyWorksModels = null; // 全公司
	/**
	 * Next page to request for the own list: reset to 1 on refresh and raised by one after each
	 * parsed response.
	 */
	private int page = 1;
	private int pageSize = 10;
	private Context mContext;
	private int flag = 0; // 0:获取本人作品（默认），1获取全公司作品
	/**
	 * isUp and isDown say how the next own-list response is applied; onRefresh and onLoadMore
	 * always leave exactly one of them true.
	 */
	private boolean isUp = false;
	private boolean isDown = true;
	private boolean isSelf = false;
	/**
	 * The progress dialog is shown only while the matching first flag is true; the first refresh
	 * or load-more on that list clears it for good.
	 */
	private boolean isSelfFirst = true;
	private boolean isCompanyFirst = true;
	private XListView companyXListView;
	/**
	 * Each query replaces the client held here, so only the latest request of each list can be
	 * cancelled.
	 */
	private AsyncHttpClient companyClient;
	private AsyncHttpClient selfClient;
	/**
	 * Company-list counterparts of page, isUp and isDown.
	 */
	private int companyPage = 1;
	private boolean isCompanyUp = false;
	private boolean isCompanyDown = true;

	public void initViewEvents() {
		// A tab switch fetches only when that tab's list is empty, so going back to a loaded tab
		// keeps its items and page number.
		worksRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radior_id = group.getCheckedRadioButtonId();
						if (radior_id == R.id.works_left) {
							flag = 0;
							companyXListView.setVisibility(View.GONE);
							selfXListView.setVisibility(View.VISIBLE);
							if (communityModels == null
									|| communityModels.size() == 0) {
								// Both clients are cancelled so that no earlier response can
								// arrive after the page reset below and append to or advance the
								// list.
								if (companyClient != null) {
									companyClient.cancelAllRequests(true);
								}
								if (selfClient != null) {
									selfClient.cancelAllRequests(true);
								}
								// A cancelled request never stops its list's indicators.
								companyXListView.stopRefresh();
								companyXListView.stopLoadMore();
								// Page 1 with isDown set makes the response replace the list
								// rather than append to it.
								page = 1;
								isDown = true;
								isUp = false;
								queryForUser();
							}
						}
						if (radior_id == R.id.works_right) {
							flag = 1;
							companyXListView.setVisibility(View.VISIBLE);
							selfXListView.setVisibility(View.GONE);
							if (companyWorksModels == null
									|| companyWorksModels.size() == 0) {
								if (companyClient != null) {
									companyClient.cancelAllRequests(true);
								}
								if (selfClient != null) {
									selfClient.cancelAllRequests(true);
								}
								selfXListView.stopRefresh();
								selfXListView.stopLoadMore();
								companyPage = 1;
								isCompanyDown = true;
								isCompanyUp = false;
								queryFromServer();
							}
						}
					}
				});

		// This runs before initViewsValue, while communityModels is still null, so when check
		// fires the listener it takes the empty branch and starts the first own-list query; its
		// reply arrives later, after the lists exist.
		worksRadioGroup.check(R.id.works_left); // 显示自己的作品
	}

	public void initViewsValue() {
		// The lists are created once and handed to the adapters; later code only clears and adds
		// to them, so the adapters always see the current items.
		communityModels = new ArrayList<CommunityModel>();
		selfWorksAdapter = new WorksAdapter(mContext, communityModels,
				selfXListView);
		selfXListView.setAdapter(selfWorksAdapter);

		companyWorksModels = new ArrayList<CommunityModel>();
		companyWorksAdapter = new WorksAdapter(mContext, companyWorksModels,
				companyXListView);
		companyXListView.setAdapter(companyWorksAdapter);

		selfWorksAdapter.setOnItemClickListener(new WorksAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int paramIndex) {
				Intent paramIntent = new Intent(mContext,
						WorksDetailActivity.class);
				// paramIndex indexes the list directly, with no header offset, unlike the
				// AdapterView onItemClick below.
				String value = communityModels.get(paramIndex).getId();

				paramIntent.putExtra("index", value);
				// The whole list is sent along with the tapped index; both tabs use request code
				// 115 and tell themselves apart with isSelf.
				paramIntent.putExtra("worksList", communityModels);
				paramIntent.putExtra("paramIndex", paramIndex);
				paramIntent.putExtra("isSelf", true);
				startActivityForResult(paramIntent, 115);
			}
		});

		companyWorksAdapter.setOnItemClickListener(new WorksAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int paramIndex) {
				Intent paramIntent = new Intent(WorksActivity.this,
						WorksDetailActivity.class);
				String value = companyWorksModels.get(paramIndex).getId();

				paramIntent.putExtra("index", value);
				paramIntent.putExtra("worksList", companyWorksModels);
				paramIntent.putExtra("paramIndex", paramIndex);
				paramIntent.putExtra("isSelf", false);
				startActivityForResult(paramIntent, 115);
			}
		});

	}

	/** 查询全公司的作品 */
	private void queryFromServer() {
		// With no network the list's spinners are stopped and the method returns before
		// companyPage or any flag changes.
		if (!NetworkUtils.isNetwork(mContext)) {
			companyXListView.stopLoadMore();
			companyXListView.stopRefresh();
			ToastUtils.show_net_prompt(mContext,
					getString(R.string.no_connection));
			return;
		}

		if (isCompanyFirst) {
			ProgressDialogUtil.showCustomProgressDialog(mContext);
		}
		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(mContext));
		params.put("visitId", UserUtil.getVisitId(mContext));
		params.put("tenantId", UserUtil.getTenantId(mContext));
		params.put("userId", UserUtil.getUserId(mContext));
		params.put("deviceCode", UserUtil.getDeviceId(mContext));
		// companyPage is sent as text; with rows fixed at pageSize, page 2 asks for the second
		// block of 10.
		params.put("page", companyPage + "");
		params.put("rows", pageSize + "");
		companyClient = new AsyncHttpClient();
		// A connect timeout after 15 seconds reaches onFailure as ConnectTimeoutException, which
		// picks the longer toast.
		companyClient.setTimeout(15000);
		companyClient.post(mContext, ClientApi.worksList, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						ProgressDialogUtil.dismiss();
						Log.i("hck", "onFinish");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ProgressDialogUtil.dismiss();
						companyXListView.stopLoadMore();
						companyXListView.stopRefresh();
						// A company failure empties the list even during load-more; the own list
						// keeps its items on failure.
						companyWorksModels.clear();
						companyWorksAdapter.notifyDataSetChanged();
						if (error instanceof ConnectTimeoutException) {
							ToastUtils.showMessage(WorksActivity.this,
									"网络超时，请刷新！", Toast.LENGTH_LONG);
						} else {
							ToastUtils.showMessage(WorksActivity.this,
									"未获取到数据，请刷新！", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							// getBoolean and getString throw when the key is missing, which lands
							// in the catch below; a false state leaves worksList null and counts
							// as an empty page.
							JSONObject resInfoJsonObject = new JSONObject(
									new String(responseBody));
							List<CommunityModel> worksList = null;
							if (resInfoJsonObject != null) {
								boolean state = resInfoJsonObject
										.getBoolean("state");
								if (state) {
									String jsonStr = resInfoJsonObject
											.getString("worksList");
									if (jsonStr != null) {
										worksList = CommunityModel
												.constructStatuses(jsonStr);
									}
								}
							}

							// Pull-down replaces the list; an empty reply leaves it empty and
							// shows the no-data toast.
							if (isCompanyDown) {
								companyXListView.stopRefresh();
								companyWorksModels.clear();
								if (worksList != null && worksList.size() > 0) {
									companyWorksModels.addAll(worksList);
									companyWorksAdapter.setFlag(flag);
									companyWorksAdapter.notifyDataSetChanged();
								} else {
									ToastUtils.showMessage(WorksActivity.this,
											"暂无数据！", Toast.LENGTH_LONG);
									companyWorksAdapter.notifyDataSetChanged();
								}
							}
							// Load-more appends; an empty reply leaves the list as it is and shows
							// the all-loaded toast.
							if (isCompanyUp) {
								companyXListView.stopLoadMore();
								if (worksList != null && worksList.size() > 0) {
									companyWorksModels.addAll(worksList);
									companyWorksAdapter.setFlag(flag);
									companyWorksAdapter.notifyDataSetChanged();

								} else {
									ToastUtils.showMessage(WorksActivity.this,
											"数据加载完！", Toast.LENGTH_LONG);
								}
							}

							// This runs after any parsed reply, empty ones included: after an
							// empty load-more of page 3, the next load-more asks for page 4.
							companyPage = companyPage + 1;

						} catch (Exception e) {
							companyXListView.stopLoadMore();
							companyXListView.stopRefresh();
							ProgressDialogUtil.dismiss();
							e.printStackTrace();
							ToastUtils.showMessage(WorksActivity.this,
									"未获取到数据，请刷新！", Toast.LENGTH_SHORT);
						}
					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is shifted down by one before indexing, and it always reads the own list,
		// whichever tab is visible.
		Intent paramIntent = new Intent(mContext, WDActivity.class);
		String value = communityModels.get(position - 1).getId();

		paramIntent.putExtra("index", value);
		mContext.startActivity(paramIntent);
	}

	@Override
	public void onClick(View v) {
		// Every click routed here opens SampleTimesSquareActivity.
		showMoreMenuDialog();
	}

	private void showMoreMenuDialog() {
		Intent intent = new Intent(mContext, SampleTimesSquareActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	public void onDestroy() {
		// Pending requests are cancelled so their handlers do not touch the lists or the dialog
		// after the activity is gone.
		if (companyClient != null) {
			companyClient.cancelAllRequests(true);
		}
		if (selfClient != null) {
			selfClient.cancelAllRequests(true);
		}
		super.onDestroy();
	}

	/** 查询指定用户的作品 */
	private void queryForUser() {
		// Same early return as the company query, leaving page and the own-list flags unchanged.
		if (!NetworkUtils.isNetwork(mContext)) {
			selfXListView.stopLoadMore();
			selfXListView.stopRefresh();
			ToastUtils.show_net_prompt(mContext,
					getString(R.string.no_connection));
			return;
		}

		if (isSelfFirst) {
			ProgressDialogUtil.showCustomProgressDialog(mContext);
		}
		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(mContext));
		params.put("visitId", UserUtil.getVisitId(mContext));
		params.put("tenantId", UserUtil.getTenantId(mContext));
		params.put("userId", UserUtil.getUserId(mContext));
		params.put("deviceCode", UserUtil.getDeviceId(mContext));
		params.put("page", page + "");
		params.put("rows", pageSize + "");
		selfClient = new AsyncHttpClient();
		selfClient.setTimeout(15000);
		selfClient.post(mContext, ClientApi.worksListForUser, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						ProgressDialogUtil.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Unlike the company handler, an own-list failure keeps the items already
						// shown.
						ProgressDialogUtil.dismiss();
						selfXListView.stopLoadMore();
						selfXListView.stopRefresh();
						if (error instanceof ConnectTimeoutException) {
							ToastUtils.showMessage(mContext, "网络超时，请刷新！",
									Toast.LENGTH_LONG);
						} else {
							ToastUtils.showMessage(mContext, "未获取到数据，请刷新！",
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject resInfoJsonObject = new JSONObject(
									new String(responseBody));
							List<CommunityModel> worksList = null;
							if (resInfoJsonObject != null) {
								boolean state = resInfoJsonObject
										.getBoolean("state");
								if (state) {
									String jsonStr = resInfoJsonObject
											.getString("worksList");
									if (jsonStr != null) {
										worksList = CommunityModel
												.constructStatuses(jsonStr);
									}
								}
							}

							// notifyDataSetChanged runs in both branches here, so a list cleared
							// by an empty reply is redrawn empty.
							if (isDown) {
								selfXListView.stopRefresh();
								communityModels.clear();
								if (worksList != null && worksList.size() > 0) {
									communityModels.addAll(worksList);
									selfWorksAdapter.setFlag(flag);
								} else {
									ToastUtils.showMessage(mContext, "暂无数据！",
											Toast.LENGTH_LONG);
								}
								selfWorksAdapter.notifyDataSetChanged();
							}
							if (isUp) {
								selfXListView.stopLoadMore();
								if (worksList != null && worksList.size() > 0) {
									communityModels.addAll(worksList);
									selfWorksAdapter.setFlag(flag);
									selfWorksAdapter.notifyDataSetChanged();
								} else {
									ToastUtils.showMessage(mContext, "数据加载完！",
											Toast.LENGTH_LONG);
								}
							}
							// Advanced even for an empty page, like companyPage.
							page = page + 1;

						} catch (Exception e) {
							selfXListView.stopLoadMore();
							selfXListView.stopRefresh();
							ProgressDialogUtil.dismiss();
							e.printStackTrace();
							ToastUtils.showMessage(mContext, "未获取到数据，请刷新！",
									Toast.LENGTH_SHORT);
						}
					}
				});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only flag and page are saved; companyPage, the lists and the mode flags start fresh
		// after recreation.
		outState.putInt("flag", flag);
		outState.putInt("page", page);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before the views are built, though the initial check of works_left in
		// initViewEvents sets flag back to 0.
		if (savedInstanceState != null) {
			flag = savedInstanceState.getInt("flag");
			page = savedInstanceState.getInt("page");
		}
		setContentView(R.layout.act_pull_to_refresh_sample);
		mContext = this;
		// initLayout must run first because initViewEvents uses the radio group and both list
		// views it finds.
		initLayout();
		initViewEvents();
		initViewsValue();
	}

	@Override
	public void onRefresh() {
		// Both lists report to this activity, so flag, set by the radio group, decides which list
		// is refreshed.
		if (flag == 0) {
			isSelfFirst = false;
			page = 1;
			isDown = true;
			isUp = false;
			queryForUser();
		} else {
			isCompanyFirst = false;
			companyPage = 1;
			isCompanyDown = true;
			isCompanyUp = false;
			queryFromServer();
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more keeps the page counter, so it asks for the page left by the last parsed
		// response, for example 2 after the first load.
		if (flag == 0) {
			isSelfFirst = false;
			isDown = false;
			isUp = true;
			queryForUser();
		} else {
			isCompanyFirst = false;
			isCompanyDown = false;
			isCompanyUp = true;
			queryFromServer();
		}
	}

	/** 初始化控件 */
	private void initLayout() {
		selfXListView = (XListView) findViewById(R.id.works_list_self);
		// Both lists allow pull-up loading and send their refresh and load-more events to this
		// activity.
		selfXListView.setPullLoadEnable(true);
		selfXListView.setXListViewListener(this);

		companyXListView = (XListView) findViewById(R.id.works_list_all);
		companyXListView.setPullLoadEnable(true);
		companyXListView.setXListViewListener(this);

		worksRadioGroup = (RadioGroup) findViewById(R.id.works_radio_group);
	}

	@Override
	protected void initTitleBar() {
		// The right title button opens SendPhotoActivity with request code 114, separate from the
		// 115 used for the detail screen.
		super.initTitleBar();
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		mTitleBar.setPopUpBtnStatus(View.GONE);
		mTitleBar
				.setPopUpBtnIcon(R.drawable.selector_common_btn_add);
		mTitleBar.setMLineStatus(View.VISIBLE);
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setNLinearStatus(View.GONE);
		mTitleBar.setCenter1State(View.GONE);
		mTitleBar.setCenter2State(View.GONE);
		mTitleBar.setCenter3State(View.GONE);
		mTitleBar.setTopTitle("作品");
		mTitleBar.setLeftButton(R.string.photo_my);
		mTitleBar.setRightButton(R.string.photo_all);
		mTitleBar.setRightBtnIcon(R.drawable.home_take_photo);
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorksActivity.this,
						SendPhotoActivity.class);
				startActivityForResult(intent,114);
			}
		});
		mTitleBar.setTitleBackGround();
	}


}
