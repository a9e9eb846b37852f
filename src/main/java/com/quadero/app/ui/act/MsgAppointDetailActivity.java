/*
 * Shows one appointment received as the serializable "appoint" extra: the customer name, the date
 * with a start-to-end time span, the remarks, and the item names joined with commas. onCreate sets
 * the layout first, then findViews fills the views, and then initListener sets up the title bar
 * and logs the item list. If the extra is absent, the views keep their layout text and id stays
 * null.
 */
package com.quadero.app.ui.act;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.quadero.app.R;
import com.quadero.app.domain.Appoint;
import com.quadero.app.domain.ItemsDetail;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.Utils;

import java.util.List;

public class MsgAppointDetailActivity extends SwipeBackActivity
{
    
    private final static String TAG = "AppointDetailActivity";
    private AsyncHttpClient client;
    private AsyncHttpClient spareClient, extraClient, backupClient;
    private Appoint appoint;
    private TitleBar mTitleBar;
    private TextView nameView, itemsView, timeView, remarksView;
    private StringBuffer mString;
    private List<ItemsDetail> mList;
    private String id;
    
    private void findViews()
    {
        appoint = (Appoint)getIntent().getSerializableExtra("appoint");
        nameView = (TextView)findViewById(R.id.appoint_detail_name);
        timeView = (TextView)findViewById(R.id.appoint_detail_time);
        itemsView = (TextView)findViewById(R.id.appoint_detail_items);
        remarksView = (TextView)findViewById(R.id.appoint_detail_remarks);
        
        mString = new StringBuffer();
        if (appoint != null)
        {
            nameView.setText(appoint.getCustomerName());
            // Formats the date from getBespeakTime, and the start and end times from getStratTime
            // and getEndTime, each through DateUtil with its own pattern.
            timeView.setText(DateUtil.getTime("MM 月dd ", appoint.getBespeakTime()) + " ,  " + DateUtil.getTime("HH:mm", appoint.getStratTime()) + " - "
                + DateUtil.getTime("HH:mm", appoint.getEndTime()));
            remarksView.setText(appoint.getRemarks());
            mList = appoint.getmAlist();
            // With a null or empty item list, nothing is added to mString, so the check below
            // fails and itemsView keeps its layout text.
            if (mList != null && mList.size() > 0)
            {
                for (ItemsDetail itemDetail : mList)
                {
                    mString.append(itemDetail.getItemName() + ",");
                }
            }
            
            // Drop the trailing separator
            if (!Utils.isEmpty(mString.toString().trim()) && mString.toString().trim().endsWith(","))
            {
                // For items "A" and "B", the buffer holds "A,B," and the view shows "A,B".
                itemsView.setText(mString.toString().trim().substring(0, mString.toString().trim().length() - 1));
            }
            
            id = appoint.getId();
        }
        
    }
    
    private void initListener()
    {
        mTitleBar = getTitleBar();
        mTitleBar.setRightBtnStatus(4);
        mTitleBar.setTopTitle(R.string.appoint_detail);
        mTitleBar.setTitleBackGround();
        
        // Logs the item list, or null when no appointment was passed.
        Log.i(TAG, "appoint==" + (appoint != null ? appoint.getmAlist() : null));
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_appoint_detail);
        // findViews has to follow setContentView because it looks up views in that layout, and it
        // also has to come before initListener, which reads appoint.
        findViews();
        initListener();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (client != null)
        {
            client.cancelRequests(this, true);
        }
    }
    
}
