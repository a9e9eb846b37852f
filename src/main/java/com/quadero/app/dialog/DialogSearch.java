/*
 * Runs a customer search inside a dialog. The typed text is posted, with the signed-in user's
 * identifiers, to a search endpoint, and the returned customers fill a pull-to-refresh list;
 * tapping a row hands that customer to a listener. The pull handlers and the response callbacks
 * share the fields page, rows, isDown and isUp. A pull from the top, the search button or the
 * keyboard search key resets to page 1 and replaces the rows, while a pull from the bottom asks
 * for the next page and appends it. Choosing a row dismisses the dialog before the listener
 * receives that customer.
 */
package com.quadero.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.domain.Customers;
import com.quadero.app.domain.Members;
import com.quadero.app.ui.adapter.LostCustomersAdapter;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Acts as its own click, editor-action, refresh and item-click listener, so each callback below is
 * wired against this instance in onCreate.
 */
public class DialogSearch extends WMBaseDialog implements View.OnClickListener, TextView.OnEditorActionListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private ImageView mIconView;
    private EditText mSearchEdit;
    private Button mSearchBtn;
    private Button mBackBtn;

    private List<String> itemStrs;
    private List<Integer> itemStrIds;
    /**
     * Context given to the constructor; every toast, network check, user lookup and the adapter
     * read it, while label strings come through mContext from the base dialog.
     */
    private Context mSearchContext;
    private LostCustomersAdapter mAdapter;

    private DialogBottomItemListener mDialogBottomItemListener = null;

    private RelativeLayout mRootLayout;
    /**
     * Receives the chosen Customers from onItemClick; it stays null, and a tap only dismisses,
     * until a setter supplies one.
     */
    private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;

    private List<Members> itemOrgs;
    private List<Members> tempOrgs;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Rows shown by the list adapter; page 1 results replace its contents, later pages are
     * appended, and onItemClick reads the tapped entry from it.
     */
    private LinkedList<Customers> mDatasComment;
    public interface DialogBottomItemListener {
        public void onItemClick(int id);
    }

    /**
     * Callback for the customer picked in the list; it is called after the dialog has been
     * dismissed.
     */
    public interface DialogBottomItemStrIDsListener {
        public void onItemStrClick(Customers customers);
    }

    /**
     * Each constructor stores the context in mSearchContext, which every network, toast and user
     * lookup in this class reads.
     */
    public DialogSearch(Context context) {
        super(context);
        mSearchContext = context;
    }

    public DialogSearch(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mSearchContext = context;
    }

    public DialogSearch(Context context, int theme) {
        super(context, theme);
        mSearchContext = context;
    }

    /**
     * Shows the dialog, stores the listener and replaces itemStrs with the given strings; a null
     * or empty list leaves itemStrs empty.
     */
    public void initItems(List<String> itemStrs, DialogBottomItemListener dialogBottomItemListener) {
        // show() comes first because itemStrs and mAdapter are created in onCreate, which runs on
        // the first show, so they would still be null before it.
        show();
        mDialogBottomItemListener = dialogBottomItemListener;
        this.itemStrs.clear();
        if (itemStrs != null && itemStrs.size() > 0) {
            this.itemStrs.addAll(itemStrs);
        }
        mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_appoint_vip_list);
        // Clearing this window flag lets the dialog take input-method focus, so the soft keyboard
        // can appear for the search field.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setWindowAnimations(R.style.dialog_bottom);
        mSearchEdit = (EditText) findViewById(R.id.result_search_edit);
        mSearchBtn = (Button) findViewById(R.id.result_search_btn);
        mBackBtn = (Button) findViewById(R.id.btn_dialog_search_left);
        mBackBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.customer_search_pull_refresh_list);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnItemClickListener(this);
        // The watcher only toggles the search button's visibility; it never starts a query.
        mSearchEdit.addTextChangedListener(mTextWatcher);
        mSearchEdit.setOnEditorActionListener(this);

        // The lists must exist before the adapter is built on mDatasComment and before any setter
        // clears them.
        itemStrs = new ArrayList<String>();
        itemStrIds = new ArrayList<Integer>();
        itemOrgs = new ArrayList<Members>();
        tempOrgs = new ArrayList<Members>();
        mDatasComment = new LinkedList<Customers>();
        mAdapter = new LostCustomersAdapter(mSearchContext,mDatasComment);
        mPullRefreshListView.setAdapter(mAdapter);
        // Restricting pulls to the top makes the automatic refresh below a top refresh; onFinish
        // later restores BOTH.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // setRefreshing starts a refresh in the current mode, which calls onPullDownToRefresh and
        // so loads page 1 with whatever text the field holds, which is empty when the dialog
        // opens.
        mPullRefreshListView.setRefreshing();
    }

    /**
     * Shows the dialog, then turns each given string resource id into text through mContext and
     * stores both lists; duplicates are kept, and a null list leaves both lists empty.
     */
    public void setItemStrsAndListeners(List<Integer> itemStrIds, DialogBottomItemStrIDsListener dialogBottomItemStrIDsListener) {
        show();
        mDialogBottomItemStrIDsListener = dialogBottomItemStrIDsListener;
        this.itemStrs.clear();
        this.itemStrIds.clear();
        if (itemStrIds != null && itemStrIds.size() > 0) {
            this.itemStrIds.addAll(itemStrIds);
        }
        for (Integer resId : this.itemStrIds) {
            itemStrs.add(mContext.getString(resId));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_dialog_search_left:
                this.dismiss();
                break;
            case R.id.result_search_btn:
                // page is reset here and again in onPullDownListView, so a search always starts
                // from the first page.
                page = 1;
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // Takes the same top-refresh path as a manual pull, so the result replaces the
                // current rows.
                mPullRefreshListView.setRefreshing();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the dialog, stores the customer listener and copies the given members into both
     * itemOrgs and tempOrgs, keeping two separate lists of the same entries.
     */
    public void setItemOrgsListeners(List<Members> itemStrIds, DialogBottomItemStrIDsListener dialogBottomItemStrIDsListener) {
        show();
        mDialogBottomItemStrIDsListener = dialogBottomItemStrIDsListener;
        this.itemStrs.clear();
        this.itemOrgs.clear();
        this.tempOrgs.clear();
        if (itemStrIds != null && itemStrIds.size() > 0) {
            this.itemOrgs.addAll(itemStrIds);
            this.tempOrgs.addAll(itemStrIds);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void search() {
        String queryStr = mSearchEdit.getEditableText().toString().trim();
        if (Utils.isEmpty(queryStr)) {
            ToastUtils.showMessage(mSearchContext, "搜索条件为空！", Toast.LENGTH_LONG);
        } else {
            queryFromServer(queryStr,"1");
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Hides the search button while the trimmed text is blank: "   " hides it and " a " shows
        // it. The keyboard search key does not check the text, so an empty query can still be sent
        // that way.
        @Override
        public void afterTextChanged(Editable s) {
            String dialogSearchStr = s.toString().trim();
            if (StringUtils.isBlank(dialogSearchStr)) {
                mSearchBtn.setVisibility(View.GONE);
            } else {
                mSearchBtn.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Moves the dialog's window down by the height of the given view through the y offset of its
     * layout params; the view must already be laid out, or getHeight returns 0 and no offset
     * applies.
     */
    @Override
    public void setShowAtDownView(View view) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.y = view.getHeight();
        window.setAttributes(layoutParams);
    }

    private void queryFromServer(String queryStr,String page){

            if(!NetworkUtils.isNetwork(mSearchContext)){
                ToastUtils.showMessage(mSearchContext,mSearchContext.getString(R.string.no_connection),Toast.LENGTH_LONG);
            }else{
                RequestParams params = new RequestParams();
                params.put("staffId", UserUtil.getStaffId(mSearchContext));
                params.put("visitId", UserUtil.getVisitId(mSearchContext));
                params.put("tenantId", UserUtil.getTenantId(mSearchContext));
                params.put("userId", UserUtil.getUserId(mSearchContext));
                params.put("deviceCode", UserUtil.getDeviceId(mSearchContext));
                params.put("memberSearch",queryStr);
                client = new AsyncHttpClient();
                client.setTimeout(15000);
                client.post(ClientApi.getVips, params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                ProgressDialogUtil.showCustomProgressDialog(mSearchContext);
                            }
                            
                            @Override
                            public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
                                Log.e("hck", " onFailure"+error.toString());
                                ProgressDialogUtil.dismiss();
                                ToastUtils.showMessage(mSearchContext,"暂无数据！",Toast.LENGTH_LONG);
                            }
                            
                            public void onFailure(Throwable error) {
                                Log.e("hck", " onFailure"+error.toString());
                                ProgressDialogUtil.dismiss();
                                ToastUtils.showMessage(mSearchContext,"暂无数据！",Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onFinish() {
                                ProgressDialogUtil.dismiss();
                                Log.i("hck", "onFinish");
                            }

                            public void onSuccess(String content) {
                                Log.i("hck", "onSuccess ");
                                try {
                                    Log.i("", content);
                                    JSONObject  jsonObject = new JSONObject(content);
                                    List<Members> members = null;
                                    if(jsonObject != null){
                                        boolean state = jsonObject.getBoolean("state");
                                        if(state){
                                            if(!jsonObject.isNull("data")){
                                                String data = jsonObject.getString("data");
                                                JSONObject dataJsonObject = new JSONObject(data);
                                                if(!dataJsonObject.isNull("memberResBeans")){
                                                    String memgerResBeans = dataJsonObject.getString("memberResBeans");
                                                    members = Members.constructStatuses(memgerResBeans);
                                                }
                                            }
                                        }
                                    }
                                    itemOrgs.clear();
                                    if(members != null && members.size() > 0){
                                        itemOrgs.addAll(members);
                                    }else{
                                        ToastUtils.showMessage(mSearchContext,"暂无数据！",Toast.LENGTH_LONG);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }catch(Exception e){
                                    e.printStackTrace();
                                    ProgressDialogUtil.dismiss();
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
                                Log.i("hck", "onSuccess " + new String(responseBody));
                                try {
                                    JSONObject  jsonObject = new JSONObject(new String(responseBody));
                                    List<Members> members = null;
                                    if(jsonObject != null){
                                        boolean state = jsonObject.getBoolean("state");
                                        if(state){
                                            if(!jsonObject.isNull("data")){
                                                String data = jsonObject.getString("data");
                                                JSONObject dataJsonObject = new JSONObject(data);
                                                if(!dataJsonObject.isNull("memberResBeans")){
                                                    String memgerResBeans = dataJsonObject.getString("memberResBeans");
                                                    members = Members.constructStatuses(memgerResBeans);
                                                }
                                            }
                                        }
                                    }
                                    itemOrgs.clear();
                                    if(members != null && members.size() > 0){
                                        itemOrgs.addAll(members);
                                    }else{
                                        ToastUtils.showMessage(mSearchContext,"暂无数据！",Toast.LENGTH_LONG);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }catch(Exception e){
                                    e.printStackTrace();
                                    ProgressDialogUtil.dismiss();
                                }
                            }
                        });
            }
        }

    /**
     * A new client is created for every list request, and only the newest one is kept here.
     */
    private AsyncHttpClient client;
    /**
     * isDown and isUp record which pull started the request, so the response handler knows whether
     * to replace or append; each pull handler sets exactly one of them.
     */
    private boolean isDown = false;
    private boolean isUp = false;
    /**
     * 1-based page number sent with each list request; pulls from the bottom advance it, and
     * failed or empty next-page loads step it back.
     */
    private int page = 1;
    /**
     * Page size sent as rows with every list request.
     */
    private int rows = 15;
    /**
     * 查看获取顾客列表
     */
    private void queryFromServer(){

        // When offline, a pending next-page increment is undone: page 3 goes back to 2, so the
        // next pull from the bottom asks for page 3 again, while a top refresh keeps page 1.
        if(!NetworkUtils.isNetwork(mSearchContext)){
            ToastUtils.show_net_prompt(mSearchContext, mSearchContext.getString(R.string.no_connection));
            if (isUp && page > 1) {
                page--;
            }
            // The refresh indicator is closed here because no request is sent, so no onFinish will
            // follow to close it.
            mPullRefreshListView.onRefreshComplete();
        }else {
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(mSearchContext));
            params.put("visitId", UserUtil.getVisitId(mSearchContext));
            params.put("tenantId", UserUtil.getTenantId(mSearchContext));
            params.put("userId", UserUtil.getUserId(mSearchContext));
            params.put("orgId", UserUtil.getORGID(mSearchContext));
            params.put("deviceCode", UserUtil.getDeviceId(mSearchContext));
            // The trimmed field text is sent as is, including an empty string when nothing was
            // typed.
            params.put("searchMembersVariable", mSearchEdit.getEditableText().toString().trim());
            // page and rows are sent as decimal strings.
            params.put("page", page + "");
            params.put("rows", rows + "");
            client = new AsyncHttpClient();
            // Requests give up after 15000 ms; a connect timeout reaches onFailure as
            // ConnectTimeoutException.
            client.setTimeout(15000);
            client.post(ClientApi.getSearchCustomer, params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
                            mPullRefreshListView.onRefreshComplete();
                            try {
                                Log.e("hck", " " + new String(responseBody));
                                JSONObject jsonObject = new JSONObject(new String(responseBody));
                                // The body must be a JSON object whose state is true and whose
                                // data holds the customer array text; any missing piece leaves
                                // customersList null, which is then handled like an empty result.
                                List<Customers> customersList = null;
                                if (jsonObject != null) {
                                    if (!jsonObject.isNull("state")) {
                                        boolean state = jsonObject.getBoolean("state");
                                        if (state) {

                                            if (!jsonObject.isNull("data")) {
                                                String data = jsonObject.getString("data");

                                                customersList = Customers.constructStatuses(data);
                                            }
                                        }
                                    }
                                }
                                // A top refresh discards the old rows even when the new result is
                                // empty, and then shows the no-data toast.
                                if (isDown) {
                                    mDatasComment.clear();
                                    if (customersList != null && customersList.size() > 0) {
                                        mDatasComment.addAll(customersList);
                                    } else {
                                        ToastUtils.showMessage(mSearchContext, "暂无数据！", Toast.LENGTH_SHORT);
                                    }
                                   mAdapter.notifyDataSetChanged();
                                }
                                // A next-page load appends its results; an empty page rolls page
                                // back, so if page 4 returns nothing it becomes 3 again and the
                                // next pull retries 4.
                                if (isUp) {
                                    if (customersList != null && customersList.size() > 0) {
                                        mDatasComment.addAll(customersList);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        if (page > 1) {
                                            page--;
                                        }
                                    }
                                }


                            } catch (Exception e) {
                                // Malformed JSON or a non-boolean state lands here; the rows stay
                                // as they were, and onFinish still closes the refresh.
                                e.printStackTrace();

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            Log.e("hck", " onFailure"+error.toString());
                            // A failed next-page load gives back its page number, as the offline
                            // branch does.
                            if (isUp && page > 1) {
                                page--;
                            }
                            // Re-enables pulls in both directions, undoing the top-only mode set
                            // for a top refresh.
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            mPullRefreshListView.onRefreshComplete();
                            // Only a connect timeout gets the timeout message; every other error
                            // gets the generic retry message.
                            if (error instanceof ConnectTimeoutException) {
                                ToastUtils.showMessage(mSearchContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.showMessage(mSearchContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                            }
                        }

                        @Override
                        public void onFinish() {
                           // Runs after either outcome, so both pull directions are restored and
                           // the indicator is closed even when parsing threw.
                           mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                           mPullRefreshListView.onRefreshComplete();
                        }
                    });
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Header labels are set through the start-side proxy only, so the footer keeps its own
        // texts.
        mPullRefreshListView
                .getLoadingLayoutProxy(true, false)
                .setRefreshingLabel(
                        mContext.getResources().getString(
                                R.string.refresh_loading_content));
        mPullRefreshListView
                .getLoadingLayoutProxy(true, false)
                .setPullLabel(
                        mContext.getResources().getString(
                                R.string.refresh_loading_content_down));
        mPullRefreshListView
                .getLoadingLayoutProxy(true, false)
                .setReleaseLabel(
                        mContext.getResources().getString(
                                R.string.refresh_loading_content_up));
        onPullDownListView();

    }

    /**
     * Starts a top refresh: pulls are limited to the top while it runs, page resets to 1 and the
     * response is marked to replace the rows.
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
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Footer labels are set through the end-side proxy only, so the header keeps the texts set
        // for pulls from the top.
        mPullRefreshListView
                .getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(
                        mContext.getResources().getString(
                                R.string.refresh_loading_more_content));
        mPullRefreshListView
                .getLoadingLayoutProxy(false, true)
                .setPullLabel(
                        mContext.getResources().getString(
                                R.string.refresh_loading_more_content_down));
        mPullRefreshListView
                .getLoadingLayoutProxy(false, true)
                .setReleaseLabel(
                        mContext.getResources().getString(
                                R.string.refresh_loading_more_content_up));
        onPullUpListView();
    }

    /**
     * Requests the following page and marks the response to append; page is raised before the
     * request, and the offline, failure and empty paths lower it again.
     */
    public void onPullUpListView() {
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        isUp = true;
        isDown = false;
        page++;
        queryFromServer();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId){
            case EditorInfo.IME_ACTION_SEARCH:
                // The keyboard search key does what the search button does and goes through the
                // top refresh.
                page = 1;
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mPullRefreshListView.setRefreshing();
                break;
            default:
                break;
        }
        // Returning false reports the action as not consumed, so the editor's default handling
        // still runs.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Hides the soft keyboard before dismissing, then passes the tapped customer to the
        // listener if one was set.
        Utils.hideInputManager(mSearchContext);
        dismiss();
        if(mDialogBottomItemStrIDsListener != null){
            // Positions reported by the list count one leading row ahead of the customers, so
            // position 1 maps to mDatasComment index 0.
            mDialogBottomItemStrIDsListener.onItemStrClick(mDatasComment.get(position-1));
        }
    }
}
