/*
 * Shows two paged lists of works in one fragment, one for the current user and one for the
 * company, with a radio group that decides which list is visible. The chosen tab is held in flag,
 * and the shared refresh and load-more callbacks use it to pick queryForUser or queryFromServer.
 * Each query has its own page counter and a pair of refresh/append mode flags that must be set
 * before the call. Both post the same user identity fields plus page and rows, read a state flag
 * and a works array from the JSON reply, and then replace or extend the matching model list. Views
 * are bound in onViewCreated, then onActivityCreated wires the tab listener and builds the
 * adapters.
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
import android.widget.RadioGroup;
import android.widget.Toast;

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
import com.quadero.app.ui.adapter.WorksAdapter;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.ui.view.XListView;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.KLog;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Serves as the XListView listener for both lists, so onRefresh and onLoadMore cannot tell which
 * list fired and must read flag instead.
 */
public class WorkNewFragment extends WMBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private final static String TAG = "WorksFragment";

    private RadioGroup mR;
    private XListView selfXListView;
    private XListView companyXListView;
    private WorksAdapter selfWorksAdapter = null;
    private WorksAdapter companyWorksAdapter = null;
    private ArrayList<CommunityModel> communityModels = null;
    private ArrayList<CommunityModel> companyWorksModels = null;
    /**
     * Next self page to request, starting at 1.
     */
    private int page = 1;
    /**
     * Rows per request, sent as the rows parameter by both queries.
     */
    private int pageSize = 10;
    private int flag = 0;//0:self,1:company
    /**
     * client carries the company query and client1 the self query. Each query replaces its field
     * with a new instance, so cancelling through the field reaches only the latest one.
     */
    private AsyncHttpClient client;
    private AsyncHttpClient client1;
    /**
     * For the self list, isDown selects refresh mode (clear, then fill) and isUp selects append
     * mode. Callers set them as a pair with one true, and the success handler acts on whichever is
     * set when the reply arrives.
     */
    private boolean isUp = false;
    private boolean isDown = true;
    private Context mContext;
    private boolean isSelf = false;
    private MainActivity mActivity;
    private TitleBar mTitleBar;
    /**
     * The progress dialog shows only while these stay true. The first refresh or load-more on a
     * list clears its flag, so later loads show only the list's own indicators.
     */
    private boolean isSelfFirst = true;
    private boolean isCompanyFirst = true;
    /**
     * Next company page to request; counts the same way as page, with isCompanyUp and
     * isCompanyDown as its mode pair.
     */
    private int companyPage = 1;
    private boolean isCompanyUp = false;
    private boolean isCompanyDown = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Casts the host to MainActivity, so hosting this fragment in any other activity throws
        // ClassCastException here.
        mActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.act_pull_to_refresh_sample, null);
    }

    public void initViewEvents() {
        // A tab switch starts a fresh load only when the target list is null or empty; otherwise
        // only visibility changes.
        mR.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                if (radioButtonId == R.id.works_left) {
                    flag = 0;
                    companyXListView.setVisibility(View.GONE);
                    selfXListView.setVisibility(View.VISIBLE);
                    // A tab that already holds rows is just shown again, with its rows and page
                    // counter unchanged.
                    if (communityModels == null || communityModels.size() == 0) {
                        if (client != null) client.cancelAllRequests(true);
                        if (client1 != null) client1.cancelAllRequests(true);
                        // A cancelled request never stops its list's indicators, so they are
                        // stopped here.
                        companyXListView.stopRefresh();
                        companyXListView.stopLoadMore();
                        // A first-page refresh: the reply replaces the list and, if it is
                        // non-empty, moves page from 1 to 2.
                        page = 1;
                        isDown = true;
                        isUp = false;
                        queryForUser();
                    }
                }
                if (radioButtonId == R.id.works_right) {
                    flag = 1;
                    companyXListView.setVisibility(View.VISIBLE);
                    selfXListView.setVisibility(View.GONE);
                    if (companyWorksModels == null || companyWorksModels.size() == 0) {
                        if (client != null) client.cancelAllRequests(true);
                        if (client1 != null) client1.cancelAllRequests(true);
                        selfXListView.stopRefresh();
                        selfXListView.stopLoadMore();
                        companyPage = 1;
                        // The first company load runs in append mode. A non-empty first page
                        // therefore moves companyPage to 2, as the self tab's first load does
                        // when it runs as a refresh.
                        isCompanyDown = false;
                        isCompanyUp = true;
                        queryFromServer();
                    }
                }
            }
        });
        // Checking the left button fires the listener only if it was not already checked.
        // onActivityCreated runs this before initViewsValue, so communityModels is still null here
        // and the first self load starts now. The lists and adapters that the reply fills are
        // created right after this.
        mR.check(R.id.works_left);
    }

    /**
     * Creates one empty list per tab and binds it to its own adapter. The success handlers change
     * these list objects in place and then notify the matching adapter.
     */
    public void initViewsValue() {
        communityModels = new ArrayList<CommunityModel>();
        selfWorksAdapter = new WorksAdapter(mContext, communityModels, selfXListView);
        selfXListView.setAdapter(selfWorksAdapter);

        companyWorksModels = new ArrayList<CommunityModel>();
        companyWorksAdapter = new WorksAdapter(mContext,companyWorksModels,companyXListView);
        companyXListView.setAdapter(companyWorksAdapter);

        selfWorksAdapter.setOnItemClickListener(new WorksAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The intent carries the tapped id, the whole self list and the position. isSelf
                // tells the detail screen which tab the tap came from. The screen is started
                // through the activity, so its result under request code 115 reaches the
                // activity's onActivityResult, not this fragment's.
                Intent intent = new Intent(mActivity, WorksDetailActivity.class);
                String id = communityModels.get(position).getId();
                intent.putExtra("index", id);
                intent.putExtra("worksList", communityModels);
                intent.putExtra("paramIndex", position);
                intent.putExtra("isSelf", true);
                mActivity.startActivityForResult(intent, 115);
            }
        });

        companyWorksAdapter.setOnItemClickListener(new WorksAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Same as the self tab, but sends the company list with isSelf false.
                Intent intent = new Intent(mActivity, WorksDetailActivity.class);
                String id = companyWorksModels.get(position).getId();
                intent.putExtra("index", id);
                intent.putExtra("worksList", companyWorksModels);
                intent.putExtra("paramIndex", position);
                intent.putExtra("isSelf", false);
                mActivity.startActivityForResult(intent, 115);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This order matters: initViewEvents may start the first load before initViewsValue
        // creates the lists, and mR must already be bound by onViewCreated.
        initViewEvents();
        initViewsValue();
    }

    private void queryFromServer() {
        // Without a network only a prompt is shown. No request is sent and no counter or mode flag
        // changes.
        if (!NetworkUtils.isNetwork(getActivity())) {
            ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
        } else {
            if(isCompanyFirst){
                ProgressDialogUtil.showCustomProgressDialog(mContext);
            }
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(getActivity()));
            params.put("visitId", UserUtil.getVisitId(getActivity()));
            params.put("tenantId", UserUtil.getTenantId(getActivity()));
            params.put("userId", UserUtil.getUserId(getActivity()));
            params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
            // The page number is taken from companyPage when the request is built. An example:
            // after two non-empty pages it is 3.
            params.put("page", String.valueOf(companyPage));
            params.put("rows", String.valueOf(pageSize));
            client = new AsyncHttpClient();
            // 15000 ms timeout; a connect timeout shows up in onFailure as
            // ConnectTimeoutException.
            client.setTimeout(15000);
            client.post(mContext, ClientApi.worksList, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFinish() {
                    // onFinish runs after both success and failure, so the dialog is closed on
                    // every outcome.
                    ProgressDialogUtil.dismiss();
                    Log.i("hck", "onFinish");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("hck", " onFailure" + error.toString());
                    ProgressDialogUtil.dismiss();
                    companyXListView.stopLoadMore();
                    companyXListView.stopRefresh();
                    // A failure clears the company list in either mode, so a failed load-more also
                    // removes pages already shown, while companyPage keeps its value.
                    companyWorksModels.clear();
                    companyWorksAdapter.notifyDataSetChanged();
                    // A connect timeout gets a long toast with its own message. Any other error
                    // gets a short one.
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(getActivity(), "网络超时，请刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(getActivity(), "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.i("hck", "onSuccess " + new String(responseBody));
                    try {
                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        List<CommunityModel> list = null;
                        if (jsonObject != null) {
                            // getBoolean throws when state is absent, and the catch below handles
                            // that. When state is false, list stays null, and the branches below
                            // treat it like an empty page.
                            boolean state = jsonObject.getBoolean("state");
                            if (state) {
                                String worksJson = jsonObject.getString("worksList");
                                if (worksJson != null) {
                                    list = CommunityModel.constructStatuses(worksJson);
                                }
                            }
                        }
                        // Refresh mode replaces the whole list. An empty or null result leaves it
                        // empty, shows the no-data toast and keeps companyPage as it was.
                        if (isCompanyDown) {
                            companyXListView.stopRefresh();
                            companyWorksModels.clear();
                            if (list != null && list.size() > 0) {
                                companyWorksModels.addAll(list);
                                companyWorksAdapter.setFlag(flag);
                                companyPage++;
                            }else{
                                ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);
                            }
                            companyWorksAdapter.notifyDataSetChanged();
                        }
                        // The page counter moves on only after a non-empty page. An empty page
                        // means the end was reached. For example, after pages 1 and 2 load,
                        // companyPage is 3 and the next load-more asks for page 3.
                        if (isCompanyUp) {
                            companyXListView.stopLoadMore();
                            if (list != null && list.size() > 0) {
                                companyWorksModels.addAll(list);
                                companyWorksAdapter.setFlag(flag);
                                companyWorksAdapter.notifyDataSetChanged();
                                companyPage++;
                            }else{
                                // An empty append result shows the end-of-data toast and changes
                                // neither the list nor companyPage.
                                ToastUtils.showMessage(getActivity(), "数据加载完！", Toast.LENGTH_LONG);
                            }
                        }
                    } catch (Exception e) {
                        // A parse error happens before the list is changed, so only the indicators
                        // stop; rows and companyPage stay as they were.
                        companyXListView.stopLoadMore();
                        companyXListView.stopRefresh();
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    public static WorkNewFragment newInstance(Range range) {
        // Same as the two-argument form with the flag set to false.
        return newInstance(range, false);
    }

    public static WorkNewFragment newInstance(Range range, boolean isautoLogin) {
        WorkNewFragment f = new WorkNewFragment();

        Bundle b = new Bundle();
        // Both values go into the fragment arguments, which Android keeps when it re-creates the
        // fragment. No code in this class reads them back.
        b.putString("TIMELINE_CATEGORY", range.name());
        b.putBoolean("TIMELINE_IFNEEDREFRESH", isautoLogin);

        f.setArguments(b);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selfXListView = (XListView) view.findViewById(R.id.works_list_self);
        // Enables pull-up loading on both lists and routes their events to this fragment's
        // onRefresh and onLoadMore.
        selfXListView.setPullLoadEnable(true);//是否支持上拉刷新功能
        selfXListView.setXListViewListener(this);

        companyXListView = (XListView) view.findViewById(R.id.works_list_all);
        companyXListView.setPullLoadEnable(true);
        companyXListView.setXListViewListener(this);

        // mR is bound only here, so initViewEvents must not run before onViewCreated.
        mR = (RadioGroup) view.findViewById(R.id.works_radio_group);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, WDActivity.class);
        // Subtracts one from the adapter position before indexing, so position 1 maps to the first
        // model. It always reads the self list, whatever flag is.
        String str = communityModels.get(position - 1).getId();
        Log.i(TAG, "index===" + str);
        intent.putExtra("index", str);
        mContext.startActivity(intent);
    }

    @Override
    public void onShowInParentActivity(Activity activity) {
        MainActivity mainActivity = (MainActivity) activity;
        // Fetches the title bar from the host each time and sets up the right button as a photo
        // button with the two tab labels.
        mTitleBar = mainActivity.getTitleBar();
        mTitleBar.setRightBtnStatus(View.VISIBLE);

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
        // The photo screen is started through the activity with request code 114, so its result
        // goes to the activity.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, SendPhotoActivity.class);
                mActivity.startActivityForResult(intent, 114);
            }
        });

        mTitleBar.setTitleBackGround();
    }

    @Override
    public void onShowRepeatNew(Activity activity, boolean isAdd) {
        // Applies the same title bar setup as onShowInParentActivity; isAdd does not change it.
        MainActivity mainActivity = (MainActivity) activity;
        mTitleBar = mainActivity.getTitleBar();
        mTitleBar.setRightBtnStatus(View.VISIBLE);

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
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mActivity, SendPhotoActivity.class);
                mActivity.startActivityForResult(intent, 114);
            }
        });

        mTitleBar.setTitleBackGround();
    }

    @Override
    public void onClick(View v) {
        // Every click routed here opens SampleTimesSquareActivity, whichever view was clicked.
        showMoreMenuDialog();
    }

    private void showMoreMenuDialog() {
        Intent intent = new Intent(mContext, SampleTimesSquareActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // 取消所有正在请求的任务
        if (client != null) {
            // Cancels the requests posted with mContext, interrupting any in flight, before the
            // fragment is torn down. This only reaches the latest client in each field.
            client.cancelRequests(mContext, true);
        }
        // 取消所有正在请求的任务
        if (client1 != null) {
            client1.cancelRequests(mContext, true);
        }
        super.onDestroy();
    }

    private void queryForUser() {
        // Follows the same flow as queryFromServer, using worksListForUser, page, isUp/isDown and
        // client1 instead.
        if (!NetworkUtils.isNetwork(getActivity())) {
            ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
        } else {
            if(isSelfFirst){
                ProgressDialogUtil.showCustomProgressDialog(mContext);
            }
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(getActivity()));
            params.put("visitId", UserUtil.getVisitId(getActivity()));
            params.put("tenantId", UserUtil.getTenantId(getActivity()));
            params.put("userId", UserUtil.getUserId(getActivity()));
            params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
            params.put("page", String.valueOf(page));
            params.put("rows", String.valueOf(pageSize));
            // Replaces client1, so a reply still pending from an earlier self request can also
            // arrive and be applied under the current mode flags.
            client1 = new AsyncHttpClient();
            client1.setTimeout(15000);
            client1.post(mContext, ClientApi.worksListForUser, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFinish() {
                    ProgressDialogUtil.dismiss();
                    Log.i("hck", "onFinish");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("hck", " onFailure" + error.toString());
                    ProgressDialogUtil.dismiss();
                    // Unlike the company handler, a self failure keeps the rows already shown and
                    // leaves page unchanged.
                    selfXListView.stopLoadMore();
                    selfXListView.stopRefresh();
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(getActivity(), "网络超时，请刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(getActivity(), "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.i("hck", "onSuccess " + new String(responseBody));
                    try {
                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        List<CommunityModel> list = null;
                        if (jsonObject != null) {
                            boolean state = jsonObject.getBoolean("state");
                            if (state) {
                                String worksJson = jsonObject.getString("worksList");
                                if (worksJson != null) {
                                    list = CommunityModel.constructStatuses(worksJson);
                                }
                            }
                        }
                        // Refresh mode clears the self list, refills it from a non-empty reply and
                        // moves page on, as in the company handler.
                        if (isDown) {
                            selfXListView.stopRefresh();
                            communityModels.clear();
                            if (list != null && list.size() > 0) {
                                communityModels.addAll(list);
                                selfWorksAdapter.setFlag(flag);
                                page++;
                            }else{
                                ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);
                            }
                            selfWorksAdapter.notifyDataSetChanged();
                        }
                        // page advances only after a non-empty page. An empty result keeps it,
                        // so the next load-more asks for the same page again.
                        if (isUp) {
                            selfXListView.stopLoadMore();
                            if (list != null && list.size() > 0) {
                                communityModels.addAll(list);
                                selfWorksAdapter.setFlag(flag);
                                selfWorksAdapter.notifyDataSetChanged();
                                page++;
                            }else{
                                ToastUtils.showMessage(getActivity(), "数据加载完！", Toast.LENGTH_LONG);
                            }
                        }
                    } catch (Exception e) {
                        selfXListView.stopLoadMore();
                        selfXListView.stopRefresh();
                        // Also dismisses the dialog, which onFinish dismisses again afterwards.
                        ProgressDialogUtil.dismiss();
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        KLog.d("wemeke", mClassName + ".onSaveInstanceState()");
        // Only flag and page are saved. companyPage, the mode flags and both lists restart from
        // their defaults after re-creation.
        outState.putInt("flag", flag);
        outState.putInt("page", page);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // onCreate runs before onActivityCreated. If the initial check in initViewEvents fires
            // its listener, that listener sets flag to 0 and page to 1 again.
            flag = savedInstanceState.getInt("flag");
            page = savedInstanceState.getInt("page");
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1 in replace mode and turns off the progress dialog
        // for later loads of that tab.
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
        // A load-more keeps the page counter and asks for the next page in append mode. An
        // example: after one non-empty page, page is 2 and page 2 is requested.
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
}
