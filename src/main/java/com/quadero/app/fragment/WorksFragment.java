/*
 * Shows a pull-to-refresh list of works that a two-button radio group switches between two server
 * lists, paged ten rows at a time. The radio listener sets flag and starts a refresh. The pull
 * callbacks then adjust page, isDown and isUp and dispatch on flag to queryForUser or
 * queryFromServer. Their response handlers replace or extend the shared communityModels list
 * behind CommunityAdapter. flag, page, isDown and isUp are read again inside the asynchronous
 * callbacks, so each reply is handled according to whatever those fields hold when it arrives.
 */
package com.quadero.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.data.Range;
import com.quadero.app.domain.CommunityModel;
import com.quadero.app.ui.WMBaseFragment;
import com.quadero.app.ui.act.SampleTimesSquareActivity;
import com.quadero.app.ui.act.SendPhotoActivity;
import com.quadero.app.ui.act.WDActivity;
import com.quadero.app.ui.act.WorksDetailActivity;
import com.quadero.app.ui.adapter.CommunityAdapter;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.KLog;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class WorksFragment extends WMBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2{
    /**
     * mActivity and mContext both hold the hosting activity, set in onCreateView; the cast
     * requires the host to be a MainActivity.
     */
    private MainActivity mActivity;
    private Context mContext;
    private TitleBar mTitleBar;
    private static final String TAG ="WorksFragment";
    private PullToRefreshListView mPullRefreshListView;
    private CommunityAdapter communityAdapter = null;
    private ArrayList<CommunityModel> communityModels = null;
    private RadioGroup mR;
	/**
	 * client serves queryFromServer and client1 serves queryForUser; each call assigns a new
	 * client to the field, and onDestroy cancels requests through these fields.
	 */
	private AsyncHttpClient client;
	private AsyncHttpClient client1;
	/**
	 * page is 1-based: reset to 1 on pull-down, incremented on pull-up and decremented again when
	 * a pull-up request fails or its reply cannot be parsed. It is sent with pageSize as the page
	 * and rows parameters.
	 */
	private  int page=1;
	private int pageSize=10;
	/**
	 * flag is 0 for the left radio button, which routes queries to queryForUser, and 1 for the
	 * right one, which routes them to queryFromServer; the adapter also receives it through
	 * setFlag.
	 */
	private int flag=0;
    /**
     * After each pull exactly one of isUp and isDown is true: isDown makes a successful reply
     * replace the list, isUp makes it append.
     */
    private boolean isUp = false;
    private boolean isDown = true;
    private boolean isSelf = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = this.getActivity();
        mActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.act_fag_works, null);
    }


    /**
     * Must run after onViewCreated has set mR. Both buttons force PULL_FROM_START before
     * setRefreshing, so the triggered refresh is a pull-down and resets page to 1.
     */
    public void initViewEvents() {
    	mR.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
    		@Override
    		public void onCheckedChanged(RadioGroup group, int checkedId) {
    			int i = group.getCheckedRadioButtonId();
    			if (i ==R.id.works_left) {
					flag = 0;
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
					
				}
				if (i == R.id.works_right) {
					flag = 1;
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}
			}
    		
		});
    	// If the left button was not already checked, this fires the listener above, which sets
    	// flag to 0 and starts the first load, replacing any flag restored in onCreate.
    	mR.check(R.id.works_left);
        
    }

    /**
     * The handlers below only clear and add to this one list instance and then notify the adapter,
     * so the adapter and the click handler index the same rows.
     */
    public void initViewsValue() {
        communityModels = new ArrayList<CommunityModel>();
  
				communityAdapter = new CommunityAdapter(mContext, communityModels);
				mPullRefreshListView.setAdapter(communityAdapter);
				communityAdapter.setOnItemClickListener(new CommunityAdapter.OnItemClickListener() {
					
					@Override
					public void onItemClick(int position) {
						// Passes the tapped model's id, the whole current list and the position.
						// Because it is started through the activity with request code 115, the
						// result is delivered to MainActivity's onActivityResult, not to this
						// fragment.
						Intent detaialBD = new Intent(mActivity, WorksDetailActivity.class);
						String index=null;
							index = communityModels.get(position).getId();
						Log.i(TAG, "index==="+index);
						detaialBD.putExtra("index", index);
						Log.i(TAG, "index==="+index);
						// An ArrayList goes through the Serializable overload, so every
						// CommunityModel in it must be serializable when the intent is sent.
						detaialBD.putExtra("worksList",communityModels);
						detaialBD.putExtra("paramIndex", position);
						if (flag == 0) {
							detaialBD.putExtra("isSelf", true);
						}
					mActivity.startActivityForResult(detaialBD, 115);
					}
				});
        }
    

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViewEvents already starts a refresh, but the HTTP reply that touches communityModels
        // is delivered asynchronously, after initViewsValue has created the list during this same
        // call.
        super.onActivityCreated(savedInstanceState);
        initViewEvents();
        initViewsValue();
    }
   

    

	private void queryFromServer() {
		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(),
					this.getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
		}else {
		// Sends the session identifiers from UserUtil plus page and rows as strings; for example,
		// the second pull-up after a refresh sends page "3" and rows "10".
		RequestParams params=new RequestParams();
		params.put("staffId", UserUtil.getStaffId(getActivity()));
		params.put("visitId", UserUtil.getVisitId(getActivity()));
		params.put("tenantId", UserUtil.getTenantId(getActivity()));
		params.put("userId",UserUtil.getUserId(getActivity()));
		params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
		params.put("page", page+"");
		params.put("rows", pageSize+"");
		client = new AsyncHttpClient();
		// 15000 ms timeout; a connect timeout reaches onFailure as ConnectTimeoutException, which
		// selects the long timeout toast.
		client.setTimeout(15000);
		client.post(mContext, ClientApi.worksList, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFinish() {
				// Runs after either onSuccess or onFailure and restores Mode.BOTH, which the
				// pull-down phase had narrowed to PULL_FROM_START.
				mPullRefreshListView.setMode(Mode.BOTH);
				mPullRefreshListView.onRefreshComplete();
				Log.i("hck", "onFinish");
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.e("hck", " onFailure"+error.toString());
				mPullRefreshListView.setMode(Mode.BOTH);
				mPullRefreshListView.onRefreshComplete();
				// With flag 1, a failure rolls back a pull-up increment and empties the list; for
				// example, a pull-up that moved page from 2 to 3 returns it to 2 while the shown
				// rows are cleared.
				if (flag == 1) {
					if (isUp) {
						page--;
					}
					communityModels.clear();
					communityAdapter.notifyDataSetChanged();
				}
				if (error instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(getActivity(), "网络超时，请刷新！", Toast.LENGTH_LONG);
				}else {
					ToastUtils.showMessage(getActivity(), "未获取到数据，请刷新！",  Toast.LENGTH_SHORT);
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				// A reply is dropped if the selection moved to flag 0 after the request was sent,
				// so it cannot overwrite the other list; onFinish still ends the spinner.
				if (flag != 1) {
					return;
				}
				Log.i("hck", "onSuccess "+new String(responseBody));
				List<CommunityModel> users = null;
				try {
					JSONObject reuslt = new JSONObject(new String(responseBody));
					if (reuslt != null) {
						// getBoolean and getString throw if a key is missing or has the wrong
						// type, and the catch below then undoes a pull-up increment. When state is
						// false, users stays null, which the branches below treat like an empty
						// page.
						boolean state = reuslt.getBoolean("state");
						if (state) {
							String jsonString = reuslt.getString("worksList");
							if (jsonString != null) {
								users = CommunityModel.constructStatuses(jsonString);
							}
						}
					}
					// On pull-down the list is replaced: it is cleared first, then filled with the
					// reply, or left empty with a no-data toast.
					if(isDown){
						communityModels.clear();
						if (users != null&&users.size()>0) {
							communityModels.addAll(users);
							communityAdapter.setFlag(flag);
							communityAdapter.notifyDataSetChanged();
							
						}else {
							communityAdapter.notifyDataSetChanged();
							ToastUtils.showMessage(getActivity(), "暂无数据！",Toast.LENGTH_LONG);
						}
					}
					// On pull-up the rows are appended. An empty page only shows the end-of-data
					// toast and keeps page unchanged, so if page 4 came back empty the next
					// pull-up asks for page 5.
					if (isUp) {
						if (users != null&&users.size()>0) {
							communityModels.addAll(users);
							communityAdapter.setFlag(flag);
							communityAdapter.notifyDataSetChanged();
							
						}else {
							ToastUtils.showMessage(getActivity(), "数据加载完！",Toast.LENGTH_LONG);
					}
					
				} } catch (Exception e) {
					if (isUp) {
						page--;
					}
					e.printStackTrace();
				}
			}
			
			});}
	}
	
	/** 生成作品列表Fragment实例 */
	public static WorksFragment newInstance(Range category) {
		return newInstance(category, false);
	}
	/** 生成作品列表Fragment实例 */
	public static WorksFragment newInstance(Range category, boolean refreshOnStart) {
		// Stores the enum constant's name() under TIMELINE_CATEGORY and the refresh option under
		// TIMELINE_IFNEEDREFRESH as arguments, which the framework keeps when it recreates the
		// fragment; the one-argument overload passes false.
		WorksFragment fragment = new WorksFragment();
		Bundle args = new Bundle();
		args.putString("TIMELINE_CATEGORY", category.name());
		args.putBoolean("TIMELINE_IFNEEDREFRESH", refreshOnStart);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs before onActivityCreated, so mPullRefreshListView and mR exist when initViewEvents
		// uses them; the fragment itself receives both pull directions as OnRefreshListener2.
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setMode(Mode.BOTH);
		mR=(RadioGroup) view.findViewById(R.id.works_radio_group);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent	detaialBD = new Intent(mContext,WDActivity.class);
		String index;
			// The position is reduced by one before indexing communityModels, so list position 1
			// maps to the first model; WDActivity receives only the id.
			index =communityModels.get(position-1).getId();
		Log.i(TAG, "index==="+index);
		detaialBD.putExtra("index", index);
		mContext.startActivity(detaialBD);
	}
    
    @Override
	public void onShowInParentActivity(Activity activity) {
			// Reconfigures the title bar obtained from MainActivity each time this fragment is
			// shown. The right button opens SendPhotoActivity with request code 114 through the
			// activity, so that result also returns to MainActivity.
			MainActivity mainActivity=(MainActivity) activity;
			mTitleBar = mainActivity.getTitleBar();
			mTitleBar.setRightBtnStatus(View.VISIBLE);// 右边按钮
			mTitleBar.setPopUpBtnStatus(View.GONE);
			mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_add);
			mTitleBar.setMLineStatus(View.VISIBLE);
			mTitleBar.setLeftBtnStatus(View.INVISIBLE);
			mTitleBar.setNLinearStatus(View.GONE);
			
			
			mTitleBar.setCenter1State(View.GONE);
			mTitleBar.setCenter2State(View.GONE);
			mTitleBar.setCenter3State(View.GONE);
			
			mTitleBar.setLeftButton(R.string.photo_my);
			mTitleBar.setRightButton(R.string.photo_all);
			
			mTitleBar.setRightBtnIcon(R.drawable.home_take_photo);
			//按钮的点击事件
			mTitleBar.setTopRightClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent sendIntent = new Intent(mActivity, SendPhotoActivity.class);
					mActivity.startActivityForResult(sendIntent, 114);
				}
			});
			
			mTitleBar.setTitleBackGround();
	}
	
	@Override
	public void onShowRepeatNew(Activity activity, boolean refreshOnStart) {
			// Repeats the title-bar setup of onShowInParentActivity. When refreshOnStart is set,
			// it also starts a pull-down refresh, unless the list view has not been created yet or
			// a refresh is already running.
			MainActivity mainActivity=(MainActivity) activity;
			mTitleBar = mainActivity.getTitleBar();
			mTitleBar.setRightBtnStatus(View.VISIBLE);// 右边按钮
			mTitleBar.setPopUpBtnStatus(View.GONE);
			mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_add);
			mTitleBar.setMLineStatus(View.VISIBLE);
			mTitleBar.setLeftBtnStatus(View.INVISIBLE);
			mTitleBar.setNLinearStatus(View.GONE);
			
			
			mTitleBar.setCenter1State(View.GONE);
			mTitleBar.setCenter2State(View.GONE);
			mTitleBar.setCenter3State(View.GONE);
			
			mTitleBar.setLeftButton(R.string.photo_my);
			mTitleBar.setRightButton(R.string.photo_all);
			
			mTitleBar.setRightBtnIcon(R.drawable.home_take_photo);
			//按钮的点击事件
			mTitleBar.setTopRightClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent sendIntent = new Intent(mActivity, SendPhotoActivity.class);
					mActivity.startActivityForResult(sendIntent, 114);
				}
			});
			
			mTitleBar.setTitleBackGround();

		if (refreshOnStart && mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every view routed to this listener opens SampleTimesSquareActivity; showMoreMenuDialog
		// does nothing else.
		showMoreMenuDialog();
	}
	
	private void showMoreMenuDialog() {
		Intent pickPeopleWorksIntent = new Intent(mContext, SampleTimesSquareActivity.class);
		mContext.startActivity(pickPeopleWorksIntent);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
				131584);
		// Update the LastUpdatedLabel
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放开始刷新");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
		
		onPullDownListView();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
				131584);
		// Update the LastUpdatedLabel
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
		
		onPullUpListView();
	}

	public void onPullDownListView() {
		// PULL_FROM_START lets the list start only pull-downs while the reload runs, until
		// onFinish restores BOTH. page and isDown are set before the query reads them.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		page = 1;
		isDown = true;
		isUp = false;
		if (flag == 0) {
			// 个人
			queryForUser();
		} else {
			// 所有人
			queryFromServer();
		}
	}

	public void onPullUpListView() {
		mPullRefreshListView.setMode(Mode.BOTH);
		// page is increased before the request is built, so the query asks for the next page (1
		// becomes 2); the failure paths decrement it back.
		page ++ ;
		isDown = false;
		isUp = true;
		if (flag == 0) {
			// 个人
			queryForUser();
		} else {
			// 所有人
			queryFromServer();
		}
	}
	
	@Override
	public void onDestroy() {

		// Cancels outstanding requests of both clients with interruption allowed, so their pending
		// replies are abandoned when the fragment is destroyed.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		super.onDestroy();
	}
	
	@SuppressLint("NewApi")
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(3000);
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
	 * Same request shape as queryFromServer, but posted with client1 to
	 * ClientApi.worksListForUser. Here a failure keeps the current list and rolls back page only
	 * on a pull-up with flag 0. Replies are dropped unless flag is still 0, and on pull-down the
	 * adapter is notified in both branches.
	 */
	private void queryForUser() {
		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(),
					this.getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
		}else {
		RequestParams params=new RequestParams();
		params.put("staffId", UserUtil.getStaffId(getActivity()));
		params.put("visitId", UserUtil.getVisitId(getActivity()));
		params.put("tenantId", UserUtil.getTenantId(getActivity()));
		params.put("userId",UserUtil.getUserId(getActivity()));
		params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
		params.put("page", page+"");
		params.put("rows", pageSize+"");
		client1 = new AsyncHttpClient();
		client1.setTimeout(15000);
		client1.post(mContext, ClientApi.worksListForUser, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFinish() {
				mPullRefreshListView.setMode(Mode.BOTH);
				mPullRefreshListView.onRefreshComplete();
				Log.i("hck", "onFinish");
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.e("hck", " onFailure"+error.toString());
				mPullRefreshListView.setMode(Mode.BOTH);
				mPullRefreshListView.onRefreshComplete();
				if (isUp && flag == 0) {
					page--;
				}
				
				if (error instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(getActivity(), "网络超时，请刷新！", Toast.LENGTH_LONG);
				}else {
					ToastUtils.showMessage(getActivity(), "未获取到数据，请刷新！",  Toast.LENGTH_SHORT);
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				if (flag != 0) {
					return;
				}
				Log.i("hck", "onSuccess "+new String(responseBody));
				List<CommunityModel> users = null;
				try {
					JSONObject reuslt = new JSONObject(new String(responseBody));
					if (reuslt != null) {
						boolean state = reuslt.getBoolean("state");
						if (state) {
							String jsonString = reuslt.getString("worksList");
							if (jsonString != null) {
								users = CommunityModel.constructStatuses(jsonString);
							}
						}
					}
					if(isDown){
						communityModels.clear();
						if (users != null&&users.size()>0) {
							communityModels.addAll(users);
							communityAdapter.setFlag(flag);
						}else {
							ToastUtils.showMessage(getActivity(), "暂无数据！",Toast.LENGTH_LONG);
						}
						communityAdapter.notifyDataSetChanged();
					}
					if (isUp) {
						if (users != null&&users.size()>0) {
							communityModels.addAll(users);
							communityAdapter.setFlag(flag);
							communityAdapter.notifyDataSetChanged();
						}else {
							ToastUtils.showMessage(getActivity(), "数据加载完！",Toast.LENGTH_LONG);
						}
					}
				} catch (Exception e) {
					if (isUp) {
						page--;
					}
					e.printStackTrace();
				}
			}
			
			});}
	}
	    /**
	     * Bundle keys under which flag and page are saved and restored across recreation.
	     */
	    private static final String WORKSFLAG = "flag";
	    private static final String WORKSPAGE="page";

	    @Override
	    public void onSaveInstanceState(Bundle outState) {
	        KLog.d("wemeke", mClassName + ".onSaveInstanceState()");
	        // Saves the current tab and page, so onCreate can read them back if the system
	        // recreates the fragment.
	        outState.putInt(WORKSFLAG, flag);
	        outState.putInt(WORKSPAGE, page);
	        super.onSaveInstanceState(outState);
	    }
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	// The saved values are read only when a saved state exists; a later radio check and
	    	// the page reset on pull-down can still replace them.
	    	if (savedInstanceState!=null) {
				flag = savedInstanceState.getInt(WORKSFLAG);
				page=savedInstanceState.getInt(WORKSPAGE);
			}
	    }
}
