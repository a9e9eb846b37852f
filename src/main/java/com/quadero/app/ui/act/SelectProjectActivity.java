/*
 * Lets the user pick one or more projects from a list loaded over HTTP, then returns their ids,
 * names and total price to the caller as the activity result. onCreate splits any comma-separated
 * ids passed in, builds the list view and starts the request. On success the list is refilled and
 * the passed ids are pre-checked through setSelectedProject. Taps toggle each project's check
 * state and keep list_select in step with it. The title bar's right button joins list_select into
 * the result fields and finishes with RESULT_OK. The same list instance backs the adapter, so it
 * is changed in place and then notifyDataSetChanged is called.
 */
package com.quadero.app.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quadero.app.R;
import com.quadero.app.common.JSONParser;
import com.quadero.app.common.RequestSignParams;
import com.quadero.app.domain.Project;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.SelectProjectAdapter;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Description：选择项目
 */
public class SelectProjectActivity extends SwipeBackActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Extra keys shared by the incoming Intent, which reads only the id key, and by the returned
     * result, which uses all three.
     */
    public final static String KEY_PROJECT_ID = "key_project_id";
    public final static String KEY_PROJECT_TEXT = "key_project_text";
    public final static String KEY_PROJECT_PRICE = "key_project_price";

    /**
     * the list of data
     */
    Context mContext;
    /**
     * Passed to SelectProjectAdapter in initLayout, so it is updated with clear and addAll rather
     * than replaced.
     */
    List<Project> list = new ArrayList<Project>();
    /**
     * Holds the checked projects in the order they were checked; getResultValues joins them in
     * this order.
     */
    ArrayList<Project> list_select = new ArrayList<Project>();
    /**
     * contains the information of the selected project
     */
    String project_id;
    /**
     * project_id first holds the incoming id list, and getResultValues overwrites it, together
     * with the text and price, just before the result is sent.
     */
    String project_text;
    double project_price;
    /**
     * Stays null when no ids were passed, which makes setSelectedProject do nothing.
     */
    List<String> list_itemids;
    /**
     * the listview to contain the data
     */
    ListView selectprojectList;
    /**
     * the adapter of the listview
     */
    SelectProjectAdapter adapter;
    /**
     * the tool of net related
     */
    private AsyncHttpClient client = new AsyncHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = SelectProjectActivity.this;
        setContentView(R.layout.act_selectproject);
        project_id = getIntent().getStringExtra(KEY_PROJECT_ID);
        if (!StringUtils.isStickBlank(project_id)) {
            // For example "3,7" becomes ["3","7"]; these strings are later compared with
            // String.valueOf of each item id.
            list_itemids = Arrays.asList(project_id.split(","));
        }
        initTitleBar();
        initLayout();
        // The request starts after initLayout so the adapter exists by the time onSuccess
        // refreshes it.
        GetItems();
    }

    /**
     * the configuration of the title of the activity
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("选择项目");
        mTitleBar.setTitleBackGround();
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(R.string.complete);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A result is returned only when at least one project is checked; otherwise a
                // toast is shown and the screen stays open.
                if (list_select.size() > 0) {
                    getResultValues(list_select);
                    Intent data = new Intent();
                    data.putExtra(KEY_PROJECT_ID, project_id);
                    data.putExtra(KEY_PROJECT_TEXT, project_text);
                    data.putExtra(KEY_PROJECT_PRICE, project_price);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    ToastUtils.showMessage(mContext, "请选择项目!");
                }
            }
        });
    }

    /**
     * get the id text and price of the selected projects
     *
     * @param select
     */
    private void getResultValues(ArrayList<Project> select) {
        // Ids and names get a comma after every element except the last, and prices are summed;
        // for example ids 3 and 7, names A and B, prices 10.0 and 2.5 give "3,7", "A,B" and 12.5.
        StringBuffer id_values = new StringBuffer();
        StringBuffer text_values = new StringBuffer();
        double price = 0.0;
        for (int i = 0; i < select.size(); i++) {
            Project p = select.get(i);
            id_values.append(p.getItemId());
            text_values.append(p.getItemName());
            price = price + p.getPrice();
            if (i != select.size() - 1) {
                id_values.append(",");
                text_values.append(",");
            }
        }
        project_id = id_values.toString();
        project_text = text_values.toString();
        project_price = price;
    }

    /**
     * init the listview and set the adapter for the listview
     */
    private void initLayout() {
        selectprojectList = (ListView) findViewById(R.id.selectproject_list);
        adapter = new SelectProjectAdapter(SelectProjectActivity.this, list);
        selectprojectList.setAdapter(adapter);
        selectprojectList.setOnItemClickListener(this);
    }

    /**
     * back the last last page
     */
    public void onBackPressed() {
        // Leaving by back sets no result, so the caller receives RESULT_CANCELED with no data.
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes list directly, which works because the adapter displays this same
        // list.
        Project project = list.get(position);
        project.setIsCheck(!project.isCheck());
        if (project.isCheck()) {
            list_select.add(project);
        } else {
            // remove uses Project.equals to find the element, so the unchecked project leaves the
            // selection.
            list_select.remove(project);
        }
        adapter.notifyDataSetChanged();
    }

    private void GetItems() {
        // With no network only a toast is shown and no request is made, so the list stays as it
        // was.
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(mContext,
                    getString(R.string.no_connection));
        } else {
            RequestSignParams params = new RequestSignParams(mContext);
            params.addDeviceIdSign();
            AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    // The dialog opened here is closed in onFinish, which the library calls after
                    // either success or failure.
                    ProgressDialogUtil.showCustomProgressDialog(mContext);
                }

                @Override
                public void onFinish() {
                    ProgressDialogUtil.dismiss();
                }

                // 请求失败的回调函数
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] errorResponse, Throwable e) {
                    // A connection timeout gets its own message; any other failure shows the
                    // generic no-data message.
                    if (e instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(mContext, "网络超时，请刷新！", 1);
                    } else {
                        ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
                    }
                }

                // 请求成功的回调函数
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] response) {
                    // Any parse failure is caught and reported, and the list keeps its previous
                    // contents.
                    try {
                        // Decoded with the platform default charset.
                        String result = new String(response);
                        Log.i("", result);
                        List<Project> list_project = JSONParser.getContentList(result, new TypeToken<List<Project>>() {
                        }.getType());
                        // A null or empty parse result leaves the previous contents; the adapter
                        // is refreshed in either case.
                        if (list_project != null && list_project.size() > 0) {
                            list.clear();
                            list.addAll(list_project);
                            // Pre-checks the passed ids against the freshly loaded items so the
                            // caller's earlier choice appears selected.
                            setSelectedProject(list);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
                    }
                }
            };
            // The call is asynchronous and GetItems returns at once; the list is filled later by
            // onSuccess.
            client.get("https://app.shop.example/item/list", params,
                    responseHandler);
        }
    }

    /**
     * Runs only when ids were passed; for example with ["3"], item 3 is checked and added to
     * list_select, while item 7 is unchecked and removed.
     */
    public void setSelectedProject(List<Project> plist) {
        if (list_itemids != null && list_itemids.size() >= 1) {
            for (int i = 0; i < plist.size(); i++) {
                Project project = plist.get(i);
                long itemid = project.getItemId();
                // The long id is compared as its decimal string, so a token with surrounding
                // spaces such as " 7" does not match.
                if (list_itemids.contains(String.valueOf(itemid))) {
                    project.setIsCheck(true);
                    list_select.add(project);
                } else {
                    project.setIsCheck(false);
                    list_select.remove(project);
                }
            }
        }
    }
}
