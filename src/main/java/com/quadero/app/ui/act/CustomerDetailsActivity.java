/*
 * Shows one customer's details. It fetches the member profile, card levels and history photos from
 * the server using the "customerId" extra, fills the header views, and builds one tab per card
 * level. onCreate runs initTitleBar and then initLayout, which binds views, reads the intent
 * extras and finishes with initDefaultViews; that method installs the title-bar listeners and
 * starts queryFromServer. On a response whose "state" is true, completeTask fills the header and
 * appends to mCustomerCardLevels and photosList, the lists MyPagerAdapter hands to each
 * SuperAwesomeCardFragment. Header taps open editing, photo upload, SMS, calling and appointment
 * screens, and onActivityResult applies the values returned by the edit screen.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quadero.app.R;
import com.quadero.app.dialog.CustomerPortraitDialog;
import com.quadero.app.domain.Clients;
import com.quadero.app.domain.CustomerCardLevel;
import com.quadero.app.domain.CustomerPhoto;
import com.quadero.app.fragment.SuperAwesomeCardFragment;
import com.quadero.app.ui.SwipeBackActivity;
import com.astuetz.PagerSlidingTabStrip;
import com.quadero.app.util.ActivityIntentTools;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the header, portrait and action layouts all go
 * through one onClick that switches on the view id.
 */
@SuppressLint("NewApi")
public class CustomerDetailsActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = CustomerDetailsActivity.class.getSimpleName();

    private LayoutInflater inflate;

    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private MyPagerAdapter adapter;
    /**
     * From the "customerId" extra. When it is empty, no request is sent and every view keeps its
     * layout default.
     */
    private String paramCustomerId;
    private Clients paramClient;

    /**
     * Filled once the server responds. The same list object is given to every page fragment in
     * getItem.
     */
    public List<CustomerPhoto> photosList;
    private List<CustomerCardLevel> mCustomerCardLevels;

    private ImageView portraitImageView;//头像
    private ImageView customerSexImage;//性别
    private TextView customerName;//姓名
    private TextView customerBirthday;//生日
    private TextView cardCode;//卡号

    private RelativeLayout headerlayout;//顶部互动区
    private RelativeLayout piclayout;
    private RelativeLayout smsLayout;
    private RelativeLayout mobileLayout;
    private RelativeLayout appointLayout;
    private HorizontalScrollView photoScrollView;//图片区滚动视图
    private LinearLayout photosLayout;
    /**
     * Stays null until the response or the edit screen supplies a non-empty number. The SMS and
     * call actions do nothing while it is empty.
     */
    private String mobileNumber;
    /**
     * isDeal and remindId come from the intent and are only passed on to
     * CustomerRequirementActivity.
     */
    private boolean isDeal;
    private int remindId;

    private AsyncHttpClient client;
    /**
     * Set only from the server response. A tap on the portrait opens the dialog only when this is
     * non-null.
     */
    private String memberPortrait;
    /**
     * Becomes true once the client edit screen (request 1110) returns, whatever its result code.
     * The back button then sets result 2011 before finishing.
     */
    private boolean isDefault;
    private DisplayImageOptions options;
    private final Handler handler = new Handler();
    private Drawable oldBackground = null;
    private int currentColor = 0xFF666666;
    /**
     * Defaults to true, so SMS and calling stay enabled unless the response carries a non-null
     * "isAllow".
     */
    private boolean isAllow = true;


    /**
     * Must run after setContentView and initTitleBar. It ends in initDefaultViews, which uses
     * mTitleBar and starts the request whose callbacks write into the views bound here.
     */
    protected void initLayout() {
        inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setUnderlineColorResource(R.color.customer_total_num);
        tabs.setIndicatorColorResource(R.color.customer_total_num);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        // Starts empty. The adapter is created now but attached to the pager only after card
        // levels arrive in completeTask.
        mCustomerCardLevels = new ArrayList<CustomerCardLevel>();


        DisplayMetrics dm = getResources().getDisplayMetrics();
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
        pager.setPageMargin(pageMargin);

        paramCustomerId = getIntent().getStringExtra("customerId");
        isDeal=getIntent().getBooleanExtra("isDeal",false);
        remindId=getIntent().getIntExtra("remindId",0);
        portraitImageView = (ImageView) findViewById(R.id.customer_portrait_image);
        customerSexImage = (ImageView)findViewById(R.id.customer_sex_image);
        customerName = (TextView) findViewById(R.id.customer_name);
        customerBirthday = (TextView) findViewById(R.id.customer_birthday_text);
        cardCode = (TextView) findViewById(R.id.customer_cardCode);

        piclayout = (RelativeLayout) findViewById(R.id.customer_take_pic_layout);
        smsLayout = (RelativeLayout) findViewById(R.id.customer_sms_layout);
        mobileLayout = (RelativeLayout) findViewById(R.id.customer_phone_layout);
        appointLayout = (RelativeLayout) findViewById(R.id.customer_apponit_layout);
        portraitImageView.setOnClickListener(this);
        piclayout.setOnClickListener(this);
        smsLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        appointLayout.setOnClickListener(this);
        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. new_portrait is shown while
        // loading, for an empty URI and on failure, and loaded images are cached in memory and on
        // disk.
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).showImageOnLoading(R.drawable.new_portrait)
                .showImageForEmptyUri(R.drawable.new_portrait).showImageOnFail(R.drawable.new_portrait)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        headerlayout = (RelativeLayout) findViewById(R.id.customer_header_layout);
        headerlayout.setOnClickListener(this);
        photosLayout = (LinearLayout) findViewById(R.id.customer_photos_layout);
        photosList = new ArrayList<CustomerPhoto>();
        photoScrollView = (HorizontalScrollView) findViewById(R.id.customer_photos_scrollview);
        initDefaultViews();
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceStance) {
        super.onCreate(savedInstanceStance);
        setContentView(R.layout.customer_detail);
        // initTitleBar comes first because initLayout's final step installs click listeners on
        // mTitleBar.
        initTitleBar();
        initLayout();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(this.getString(R.string.client_detail));
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTitleBackGround();
        mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_eidt);
    }

    private void initDefaultViews() {
        // Null when the "client" extra is absent, in which case the edit button does nothing.
        paramClient = (Clients) getIntent().getSerializableExtra("client");
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paramClient != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("client", paramClient);
                    // Request code 1110 is matched in onActivityResult, where it sets isDefault.
                    ActivityIntentTools.gotoActivityForResultWithBundle(CustomerDetailsActivity.this, ClientEditActivity.class, bundle,
                            1110);
                }
            }
        });
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isDefault){
                    CustomerDetailsActivity.this.setResult(2011);
                    CustomerDetailsActivity.this.finish();
                }else{
                    CustomerDetailsActivity.this.finish();
                }

            }
        });
        // The request goes out only after the views and extras are ready, because its callbacks
        // use both.
        queryFromServer();
    }

    private void queryFromServer() {
        // With no network, it shows a prompt and returns. Nothing in this class retries the
        // request later.
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("staffId", UserUtil.getStaffId(this));
        params.put("visitId", UserUtil.getVisitId(this));
        params.put("tenantId",UserUtil.getTenantId(this));
        params.put("userId",UserUtil.getUserId(this));
        params.put("deviceCode",UserUtil.getDeviceId(this));

        // The request is skipped entirely, with no message, when there is no customer id.
        if (!Utils.isEmpty(paramCustomerId)) {
            params.put("memberId", paramCustomerId);
            client = new AsyncHttpClient();
            // 15000 ms. A connection timeout reaches onFailure as a ConnectTimeoutException and
            // gets its own message.
            client.setTimeout(15000);
            // Passing this activity as the context tags the request so that onDestroy can cancel
            // it by context.
            client.post(CustomerDetailsActivity.this, ClientApi.getCustomerDetail, params, new AsyncHttpResponseHandler() {


                @Override
                public void onStart() {
                    super.onStart();
                    // The progress dialog is shown when the request starts and dismissed in
                    // onFinish.
                    ProgressDialogUtil.showCustomProgressDialog(CustomerDetailsActivity.this);

                }

                @Override
                public void onFinish() {
                    ProgressDialogUtil.dismiss();
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                      Throwable arg3) {
                    ProgressDialogUtil.dismiss();
                    // A connect timeout gets a timeout message; any other failure gets a no-data
                    // message. Both ask the user to refresh.
                    if (arg3 instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(CustomerDetailsActivity.this,
                                "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(CustomerDetailsActivity.this,
                                "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {

                    try {
                        // Decodes the body with the platform default charset. A response whose
                        // "state" is false is ignored silently. Any exception here, including one
                        // thrown from completeTask, is only printed.
                        JSONObject json = new JSONObject(new String(
                                responseBody));
                        if (json != null) {
                            boolean state = json.getBoolean("state");
                            if (state) {
                                completeTask(json);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (client != null) {
            // Cancels any request still running that was started with this activity as its
            // context.
            client.cancelRequests(this, true);
        }
    }

    /**
     * A missing "memberInfo" makes getJSONObject throw, which aborts the rest of this method. Each
     * header field is set only when optString returns a non-empty value, so an absent or empty key
     * leaves the layout's text.
     */
    private void completeTask(JSONObject resultJson) throws Exception {
        JSONObject infoJson = resultJson.getJSONObject("memberInfo");
        if (infoJson != null) {
            if(!Utils.isEmpty(infoJson.optString("memberName"))){
                customerName.setText(infoJson.getString("memberName"));
            }
            if(!Utils.isEmpty(infoJson.optString("birthDay"))){
                customerBirthday.setText(infoJson.getString("birthDay"));
            }
            if(!Utils.isEmpty(infoJson.optString("cardCode"))){
                cardCode.setText(infoJson.getString("cardCode"));
            }

            if(!Utils.isEmpty(infoJson.optString("sex"))){
                // The value is compared with two literal strings. Any other value leaves the sex
                // icon unchanged.
                if(infoJson.getString("sex").equals("女")){
                    customerSexImage.setImageResource(R.drawable.customer_women);
                }else if(infoJson.getString("sex").equals("男")){
                    customerSexImage.setImageResource(R.drawable.customer_man);
                }
            }
            if(!Utils.isEmpty(infoJson.optString("phoneNumber"))){
                mobileNumber=infoJson.getString("phoneNumber");
            }
            if (!Utils.isEmpty(infoJson.optString("memberPortrait"))) {
                memberPortrait = infoJson.optString("memberPortrait");
                ImageLoader.getInstance().displayImage(infoJson.getString("memberPortrait"), portraitImageView, options, new AnimateFirstDisplayListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });
            }
            // isNull is true both for an absent key and for a JSON null, and in either case
            // isAllow keeps its current value.
            if(!infoJson.isNull("isAllow")){
                isAllow=infoJson.getBoolean("isAllow");
            }

        }
        // getString throws when "cardLevelList" is missing, which aborts the method before the
        // photos are read.
        final List<CustomerCardLevel> cardLevelList = CustomerCardLevel.constructStatuses(resultJson.getString("cardLevelList"));
        if (null != cardLevelList && cardLevelList.size() > 0) {
            mCustomerCardLevels.addAll(cardLevelList);
            // The adapter is attached only when at least one level exists. With none, the pager
            // has no adapter and the strip shows no tabs. Levels are appended with addAll, and
            // queryFromServer runs only from initDefaultViews.
            pager.setAdapter(adapter);
            tabs.setViewPager(pager);
        }
        // Photos are added to the same list the fragments receive, after the adapter has already
        // been attached.
        final List<CustomerPhoto> photoList = CustomerPhoto.constructStatuses(resultJson.getString("historyStyle"));
        if (null != photoList && photoList.size() > 0) {
            photosList.addAll(photoList);
        }

    }


    /**
     * Request 1110 sets isDefault for any result code. Request 1501 applies changes only when the
     * result code is 1500, and then reads data's extras directly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1110:
                isDefault = true;
                break;
            case 1501:
                if (resultCode == 1500) {
                    if(!Utils.isEmpty(data.getExtras().getString("name"))){
                        customerName.setText(data.getExtras().getString("name"));
                    }
                    if(!Utils.isEmpty(data.getExtras().getString("birthday"))){
                        customerBirthday.setText(data.getExtras().getString("birthday"));
                    }
                    // A sex value of 0 shows the man icon, and any other value shows the woman
                    // icon.
                    if(data.getExtras().getInt("sex")==0){
                        customerSexImage.setImageResource(R.drawable.customer_man);
                    }else{
                        customerSexImage.setImageResource(R.drawable.customer_women);
                    }
                    if(!Utils.isEmpty(data.getExtras().getString("mobile"))){
                        mobileNumber=data.getExtras().getString("mobile");
                    }

                    // Only the displayed image changes here. memberPortrait keeps the server
                    // value, so the portrait dialog still opens with that one.
                    if(!Utils.isEmpty(data.getExtras().getString("customerPortraitPath"))){
                        ImageLoader.getInstance().displayImage(data.getExtras().getString("customerPortraitPath"), portraitImageView, options, new AnimateFirstDisplayListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }
                        });

                    }
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            // Opens the edit screen with request code 1501, whose 1500 result is handled in
            // onActivityResult.
            case R.id.customer_header_layout:
                Intent commentIntent = new Intent(this, CustomerEditActivity.class);
                commentIntent.putExtra("customerId", paramCustomerId);
                this.startActivityForResult(commentIntent, 1501);
                break;
            case R.id.customer_portrait_image:
                // The dialog opens only after the server has supplied a portrait.
                if (memberPortrait != null) {
                    showMoreMenuDialog();
                }
                break;
            case R.id.customer_take_pic_layout:
                Intent photoIntent = new Intent(this, CustomerUploadPhotoActivity.class);
                photoIntent.putExtra("memberId", paramCustomerId);
                this.startActivity(photoIntent);
                break;
            case R.id.customer_sms_layout:
                if(isAllow){
                    if (!Utils.isEmpty(mobileNumber)) {
                        // An "smsto:" URI with ACTION_SENDTO opens a messaging app addressed to
                        // the number. This happens only when isAllow is true and a number is
                        // present.
                        Uri smsToUri = Uri.parse("smsto:" + mobileNumber);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        startActivity(intent);

                    }
                }

                break;
            case R.id.customer_phone_layout:
                if(isAllow) {
                    if (!Utils.isEmpty(mobileNumber)) {
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which needs the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobileNumber));
                        startActivity(intent);
                    }
                }
                break;
            case R.id.customer_apponit_layout:
                // isDeal and remindId from this screen's intent are passed through unchanged.
                Intent localIntent = new Intent(this, CustomerRequirementActivity.class);
                localIntent.putExtra("customerId", paramCustomerId);
                localIntent.putExtra("isDeal",isDeal);
                localIntent.putExtra("remindId",remindId);
                startActivity(localIntent);
                break;
        }
    }

    /**
     * Created the first time it is needed and reused afterwards. Each tap re-applies the current
     * memberPortrait.
     */
    private CustomerPortraitDialog mDialogMoreMenu = null;

    private void showMoreMenuDialog() {
        if (mDialogMoreMenu == null) {
            mDialogMoreMenu = new CustomerPortraitDialog(this, R.style.dialog_transparent, this);
        }
        mDialogMoreMenu.setItemStrsAndListeners(memberPortrait);
    }

    /**
     * Page count and titles come from mCustomerCardLevels, so each position indexes that list
     * directly.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCustomerCardLevels.get(position).getCardLevelName();
        }

        @Override
        public int getCount() {
            return mCustomerCardLevels.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its position, its level's card id and name, the customer id, the
            // shared photosList and the full level list.
            return SuperAwesomeCardFragment.newInstance(position,
                    mCustomerCardLevels.get(position).getCardId(),
                    paramCustomerId,
                    photosList,
                    mCustomerCardLevels.get(position).getCardLevelName(),
                    mCustomerCardLevels);
        }

    }

    /**
     * displayedImages is static and synchronized, so it is shared by every listener for the life
     * of the process. Each URI fades in over 500 ms only the first time it completes loading, and
     * later displays of that URI appear without animation. A null bitmap is neither animated nor
     * recorded.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
