/*
 * Fetches a staff member's sales performance trend and draws it as an animated seven-bar graph
 * that the user switches between three query types. onCreateView builds seven zero-valued bars and
 * reads staffId from the arguments. onActivityCreated wires the radio group and checks the first
 * button, which starts the first load. Each selection sets queryType, cancels pending requests and
 * calls queryTrandByStaffId. A successful response is parsed into mList, and completeTask copies
 * it onto the bars and animates them, so the view must exist before onActivityCreated runs.
 */
package com.quadero.app.fragment;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.base.BaseFragment;
import com.quadero.app.charting.Bar;
import com.quadero.app.charting.BarGraph;
import com.quadero.app.domain.CashPerfTrenAnalysis;
import com.quadero.app.ui.act.SalePerfActivity;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressOneUtil;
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
 * The fragment has a constructor that takes the activity, and this annotation keeps lint from
 * flagging it, since fragments are normally rebuilt through their no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class SaleTrandFragment extends BaseFragment
{
    private static final String TAG = SaleTrandFragment.class.getSimpleName();

    private Context mContext;

    /**
     * Holds the trend entries from the last successful response, read by position in completeTask;
     * each success replaces it rather than appending to it.
     */
    private List<CashPerfTrenAnalysis> mList = null;

    private BarGraph barGraph;
    private Resources resources;
    /**
     * Replaced by a new client on each query; setInitParams and onDestroy cancel its requests
     * through mContext.
     */
    private AsyncHttpClient client;
    private AsyncHttpClient client1;

    private RadioGroup radioGroup;

    private int paramPage;

    /**
     * Same object as barGraph; the animation listener reaches the bars through this field.
     */
    private BarGraph bg;

    private boolean isFirstD = true;

    /**
     * Comes from the fragment arguments; it stays null when the argument is empty, and the request
     * then leaves staffId out.
     */
    private String staffId;
    /**
     * Holds "1", "2" or "3", set by the checked radio button and sent as the queryType request
     * parameter.
     */
    private String queryType;
    private SalePerfActivity mSalePerfActivity;

    private TitleBar mTitleBar;

    /**
     * Keeps the given activity and sets up its title bar for this fragment.
     *
     * @param mActivity the activity that hosts this fragment
     */
    public SaleTrandFragment(SalePerfActivity mActivity)
    {

        // mActivity must be non-null and already able to return its title bar, because both are
        // dereferenced here.
        this.mSalePerfActivity = mActivity;
        this.mTitleBar = mSalePerfActivity.getTitleBar();

        mTitleBar.setRightBtnBackGround();
        mTitleBar.setPopUpBtnStatus(View.GONE);
    }

    /**
     * Leaves mSalePerfActivity and mTitleBar null, so setItemState does nothing on an instance
     * built this way.
     */
    public SaleTrandFragment()
    {

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContext = getActivity();
        View v = inflater.inflate(R.layout.cash_perf_trend, container, false);
        resources = this.getResources();
        barGraph = (BarGraph) v.findViewById(R.id.bargraph);
        radioGroup = (RadioGroup) v.findViewById(R.id.grow_graph_group);

        bg = barGraph;
        barGraph.setOnBarClickedListener(new BarGraph.OnBarClickedListener()
        {
            @Override
            public void onClick(int index)
            {
            }
        });

        // Seven placeholder bars named "1" to "7" start at zero so the first animation grows from
        // the baseline. The first is green, the second orange and the rest purple. completeTask
        // fills them by position, so at most seven entries are shown.
        ArrayList<Bar> aBars = new ArrayList<Bar>();
        Bar bar = new Bar();
        bar.setColor(resources.getColor(R.color.green_light));
        bar.setSelectedColor(resources.getColor(R.color.transparent_orange));
        bar.setName("1");
        bar.setValue(0);
        bar.setValueString("0");
        aBars.add(bar);
        bar = new Bar();
        bar.setColor(resources.getColor(R.color.orange));
        bar.setName("2");
        bar.setValue(0);
        bar.setValueString("0");
        aBars.add(bar);
        bar = new Bar();
        bar.setColor(resources.getColor(R.color.purple));
        bar.setName("3");
        bar.setValue(0);
        bar.setValueString("0");
        aBars.add(bar);
        bar = new Bar();
        bar.setColor(resources.getColor(R.color.purple));
        bar.setName("4");
        bar.setValue(0);
        bar.setValueString("0");
        aBars.add(bar);
        bar = new Bar();
        bar.setColor(resources.getColor(R.color.purple));
        bar.setName("5");
        bar.setValue(0);
        bar.setValueString("0");
        aBars.add(bar);
        bar = new Bar();
        bar.setColor(resources.getColor(R.color.purple));
        bar.setName("6");
        bar.setValue(0);
        bar.setValueString("0");
        aBars.add(bar);
        bar = new Bar();
        bar.setColor(resources.getColor(R.color.purple));
        bar.setName("7");
        bar.setValue(0);
        bar.setValueString("0");
        aBars.add(bar);

        barGraph.setBars(aBars);

        // getArguments() must return a bundle here; an empty staffId is ignored so that the query
        // is not narrowed by an empty value.
        if (!Utils.isEmpty(getArguments().getString("staffId")))
        {

            staffId = getArguments().getString("staffId");
        }

        return v;
    }

    /**
     * Returns a listener only on API level 12 or later; on older devices it returns null, and that
     * null is what completeTask hands to the graph.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public AnimatorListener getAnimationListener()
    {
        AnimatorListener al = null;
        if (android.os.Build.VERSION.SDK_INT >= 12)
        {
            al = new AnimatorListener()
            {
                public void onAnimationEnd(Animator animation)
                {
                    // drop bars marked for removal and reset the others
                    ArrayList<Bar> newBars = new ArrayList<Bar>();
                    for (Bar b : bg.getBars())
                    {
                        if (b.mAnimateSpecial != 2)
                        {
                            b.mAnimateSpecial = 0;
                            newBars.add(b);
                        }
                    }
                    // Replacing the list makes the graph drop the removed bars and keep the reset
                    // ones.
                    bg.setBars(newBars);
                }

                public void onAnimationCancel(Animator animation)
                {

                }

                public void onAnimationRepeat(Animator animation)
                {

                }

                public void onAnimationStart(Animator animation)
                {

                }
            };
        }
        return al;
    }

    /**
     * The caller must attach arguments before the view is created, because onCreateView reads
     * staffId from them.
     */
    public static SaleTrandFragment newInstance(SalePerfActivity mActivity)
    {

        final SaleTrandFragment f = new SaleTrandFragment(mActivity);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);

        mList = new LinkedList<CashPerfTrenAnalysis>();

        // Each of the three buttons maps to one queryType and triggers a fresh load; any other id
        // changes nothing.
        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                int checkId = group.getCheckedRadioButtonId();
                if (checkId == R.id.grow_graph_1)
                {
                    queryType = "1";
                    setInitParams();
                }
                if (checkId == R.id.grow_graph_2)
                {
                    queryType = "2";
                    setInitParams();
                }
                if (checkId == R.id.grow_graph_3)
                {
                    queryType = "3";
                    setInitParams();
                }
            }
        });

        // Checking the first button fires the listener above, so the initial load with queryType
        // "1" starts here. It relies on radioGroup having been assigned in onCreateView.
        radioGroup.check(R.id.grow_graph_1);
    }

    /**
     * Cancels with interruption before querying, so a late response for the previously selected
     * type is dropped rather than drawn over the new one.
     */
    private void setInitParams()
    {
        if (client != null)
        {
            client.cancelRequests(mContext, true);
        }
        if (client1 != null)
        {
            client1.cancelRequests(mContext, true);
        }

        queryTrandByStaffId();
    }

    private void completeTask()
    {
        if (mList != null && mList.size() > 0)
        {
            // Bar i takes entry i of mList. The list is read by position; bars past the end of the
            // list go to zero.
            for (int i = 0; i < barGraph.getBars().size(); i++)
            {
                Bar b = barGraph.getBars().get(i);
                if (b != null)
                {
                    // Example: with five entries, bars 0 to 4 get each entry's money and bars 5
                    // and 6 get 0. If an entry inside the list is null, neither branch runs and
                    // that bar keeps its previous goal value.
                    CashPerfTrenAnalysis mCashPerfTrenAnalysis = i < mList.size() ? mList.get(i) : null;
                    if (mCashPerfTrenAnalysis != null)
                    {
                        b.setGoalValue(mCashPerfTrenAnalysis.getMoney());
                    } else if (i >= mList.size())
                    {
                        b.setGoalValue(0);
                    }

                }
            }

            Log.i(TAG, "mList" + mList.size());
            // Animates over 1200 ms, easing in and out, from each bar's current value to the goal
            // values set above.
            barGraph.setDuration(1200);
            barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
            barGraph.setAnimationListener(getAnimationListener());
            barGraph.animateToGoalValues();

        } else
        {
            // With no entries, every bar's goal becomes 0, so the graph animates back down to the
            // baseline instead of keeping old values.
            ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);

            for (int i = 0; i < barGraph.getBars().size(); i++)
            {
                Bar b = barGraph.getBars().get(i);
                if (b != null)
                {
                    b.setGoalValue(0);
                }
            }

            Log.i(TAG, "mList" + mList.size());
            barGraph.setDuration(1200);
            barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
            barGraph.setAnimationListener(getAnimationListener());
            barGraph.animateToGoalValues();

        }

    }

    /**
     * Cancels in-flight requests before the fragment goes away, so their handlers do not touch a
     * destroyed fragment.
     */
    @Override
    public void onDestroy()
    {
        if (client != null)
        {
            client.cancelRequests(mContext, true);
        }
        if (client1 != null)
        {
            client1.cancelRequests(mContext, true);
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    private void showMoreMenuDialog()
    {

    }

    /**
     * Shows the title bar's right button and sets the second right button's icon and click
     * handler; it returns without change when mTitleBar is null.
     */
    public void setItemState()
    {
        if (mTitleBar != null)
        {
            mTitleBar.setRightBtnState(View.VISIBLE);
            mTitleBar.setRight2BtnIcon(R.drawable.selector_common_btn_create);
            mTitleBar.setRight2ClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    Log.i(TAG, "SaleTrandFragment=============");
                    showMoreMenuDialog();
                }
            });
        }

    }

    /**
     * Without a network it only shows a toast and sends nothing, so the bars keep their current
     * values.
     */
    private void queryTrandByStaffId()
    {
        if (!NetworkUtils.isNetwork(mContext))
        {
            ToastUtils.showMessage(mContext, getString(R.string.no_connection), Toast.LENGTH_SHORT);

        } else
        {

            RequestParams params = new RequestParams();
            // The identity values come from UserUtil and are sent with every request;
            // performanceType is fixed to "realSale" in this fragment.
            params.put("visitId", UserUtil.getVisitId(mContext));
            params.put("tenantId", UserUtil.getTenantId(mContext));
            params.put("userId", UserUtil.getUserId(mContext));
            params.put("deviceCode", UserUtil.getDeviceId(mContext));
            params.put("performanceType", "realSale");
            params.put("queryType", queryType);
            if (!Utils.isEmpty(staffId))
            {
                params.put("staffId", staffId);
            }
            Log.i(TAG, "staffId" + UserUtil.getStaffId(mContext) + UserUtil.getTenantId(mContext) + UserUtil.getUserId(mContext));
            client = new AsyncHttpClient();
            // AsyncHttpClient takes the timeout in milliseconds, so this is 150 seconds.
            client.setTimeout(150000);
            // Passing mContext ties the request to that context, which is what
            // cancelRequests(mContext, true) in setInitParams and onDestroy looks up.
            client.get(mContext, ClientApi.getStaffPerfTren, params, new AsyncHttpResponseHandler()
            {
                @Override
                public void onStart()
                {
                    super.onStart();

                    // The dialog opened here is dismissed in onFinish and also in the failure and
                    // success paths.
                    ProgressOneUtil.showCustomProgressDialog(mContext);
                }

                public void onFinish()
                {
                    ProgressOneUtil.dismiss();

                    Log.i(TAG, "onFinish");
                }

                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    Log.e(TAG, " onFailure" + error.toString());
                    ProgressOneUtil.dismiss();
                    // A connection timeout gets its own toast; every other failure shows the
                    // generic retry message.
                    if (error instanceof ConnectTimeoutException)
                    {
                        ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                    } else
                    {
                        ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }

                }

                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    // The body is decoded with the platform default charset both for logging and
                    // for JSON parsing.
                    Log.i(TAG, "onSuccess " + new String(responseBody));
                    JSONObject json = null;

                    try
                    {
                        json = new JSONObject(new String(responseBody));
                        if (json != null)
                        {
                            // When state is false or resultList is null, mList stays empty, and
                            // completeTask below shows the no-data toast and zero bars.
                            mList = new LinkedList<CashPerfTrenAnalysis>();
                            // The data is used only when state is present and true; a non-boolean
                            // state throws and lands in the catch block.
                            if (!json.isNull("state") && json.getBoolean("state"))
                            {
                                if (!json.isNull("resultList"))
                                {

                                    // constructStatuses turns the resultList string into entries,
                                    // and their order decides which bar each one fills.
                                    mList = CashPerfTrenAnalysis.constructStatuses(json.getString("resultList"));
                                }
                            }

                        }
                        ProgressOneUtil.dismiss();

                        completeTask();

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        ProgressOneUtil.dismiss();
                        ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }

                }
            });
        }
    }

}
