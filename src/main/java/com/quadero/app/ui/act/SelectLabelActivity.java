/*
 * Lets the user pick a service label: a business type (hair, cosmetology or manicure) plus its
 * sub-choices, and returns it to the caller as result extras. Incoming extras set the starting
 * selection. When no business type arrives, the available types are fetched from the server and
 * turned into a comma-separated list; otherwise the list passed in is reused. That list decides
 * which tab header and content panels are visible, tab clicks go through changeTabLayout, and
 * option clicks go through the SelectedX/setSelectedX methods, which write the shared fields
 * (businessType, sex_id, hair_id, classType and their texts) and the buttons' selected state. The
 * title bar's complete button checks those fields for the current business type and finishes with
 * RESULT_OK.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quadero.app.R;
import com.quadero.app.common.RequestSignParams;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every option and tab click itself through onClick, and uses -100 throughout as the
 * "nothing chosen" value for its int selections.
 */
public class SelectLabelActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * These extra keys serve both the incoming intent and the returned result. The sex and hair
     * ids are read on entry, but the _TEXT keys are only written when the screen returns.
     */
    public static final String KEY_SEX_ID = "key_sex_id";
    public static final String KEY_SEX_TEXT = "key_sex_text";
    public static final String KEY_HAIR_ID = "key_hair_id";
    public static final String KEY_HAIR_TEXT = "key_hair_text";

    /**
     * When this extra is missing it becomes -100, and setListeren then fetches the available
     * business types from the server instead of using the passed list.
     */
    public static final String KEY_BUSINESS_TYPE = "key_business_type";//传入进来的业务类型【1美容，2美发,4美甲】
    public static final String KEY_CLASS_TYPE = "key_class_type";//传入进来的类型【1,2,3】
    public static final String KEY_CLASS_TEXT = "key_class_text";//传入进来的类型【美容,美甲,美睫,美足】
    /**
     * Carries paramString, a comma-separated list of business type values such as "2,4", not a
     * JSON array. It is read on entry and written back on completion.
     */
    public static final String KEY_JSONARRAY = "key_jsonarray";

    private Context mContext;

    /**
     * Mirror which button is currently selected, so onClick can ignore a second click on the same
     * button. SelectedSex and SelectedHairType keep each group mutually exclusive.
     */
    boolean woman_state = false;
    boolean man_state = false;
    boolean long_state = false;
    boolean medium_state = false;
    boolean short_state = false;

    /**
     * These are the selection values sent back as the result, with -100 meaning unset: sex_id is 0
     * or 1, hair_id is 1 to 3 (long, medium, short) and businessType is 1, 2 or 4.
     */
    int sex_id;
    int hair_id;
    int businessType;
    String sex_text;
    String hair_text;
    /**
     * Its meaning depends on businessType: with 4 it is 1 nail, 2 foot or 3 lash, with 1 only the
     * value 1 is ever set, and it is -100 when nothing is chosen.
     */
    int classType;//传入进来的类型【1,2,3】
    String classTypeString;//传入进来的类型【美容,美甲,美睫,美足】
    /**
     * Set from the KEY_JSONARRAY extra or rebuilt by initDate from the server reply. Its number of
     * entries decides how many tabs are shown.
     */
    public String paramString;//传入进来的业务类型列表，逗号分隔


    /**
     * Option buttons whose selected state is the only visible mark of a choice.
     */
    private Button selectlabel_woman;
    private Button selectlabel_man;
    private Button selectlabel_long;
    private Button selectlabel_medium;
    private Button selectlabel_short;

    private LinearLayout hairLayout;
    private RelativeLayout hairReLayout;
    private TextView hairText;
    private View hairView;
    private ImageView actselectlabel_dui3;
    private ImageView actselectlabel_dui4;
    private ImageView actselectlabel_dui5;

    private LinearLayout sexLayout;
    private ImageView actselectlabel_dui1;
    private ImageView actselectlabel_dui2;

    private RelativeLayout cosmetologyReLayout;
    private TextView cosmetologyText;
    private View cosmetologyView;

    private RelativeLayout manicureReLayout;
    private TextView manicureText;
    private View manicureView;

    /**
     * Holds the three tab entries and is hidden whenever only one business type is available.
     */
    private LinearLayout headerLayout;

    private Button cosmetologyBtn;
    private LinearLayout cosmetologyLayout;

    private Button manicureBtnA;
    private Button manicureBtnB;
    private Button manicureBtnC;
    private LinearLayout manicureLayout;

    /**
     * A single client reused for the business-type request.
     */
    private AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Track which tab is active: after changeTabLayout with 1, 2 or 3 exactly one is true. All
     * three are reset to false in initIntentDate.
     */
    private boolean hairState;
    private boolean manicureState;
    private boolean cosmetologyState;

    /**
     * Selection flags for the cosmetology and manicure option buttons, used the same way as the
     * sex and hair flags.
     */
    boolean cosmetology_state = false;
    boolean manicure_a_state = false;
    boolean manicure_b_state = false;
    boolean manicure_c_state = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.act_selectlabel);
        // Must run before initLayout, because setListeren inside initLayout reads businessType,
        // classType and paramString.
        initIntentDate();
        initTitleBar();
        initLayout();
    }

    protected void initIntentDate() {
        // Each absent int extra becomes -100, the unset marker that the complete button checks.
        sex_id = getIntent().getIntExtra(KEY_SEX_ID, -100);
        hair_id = getIntent().getIntExtra(KEY_HAIR_ID, -100);
        businessType = getIntent().getIntExtra(KEY_BUSINESS_TYPE, -100);
        classType = getIntent().getIntExtra(KEY_CLASS_TYPE, -100);
        // getStringExtra gives null when the caller sends no list. setListeren only splits this
        // value when businessType is known.
        paramString= getIntent().getStringExtra(KEY_JSONARRAY);
        Log.i("------------------",paramString+"-----------------"+businessType);
        // All tabs start inactive, so the performClick in setListeren passes the state check in
        // onClick and really switches the tab.
        cosmetologyState = false;
        hairState = false;
        manicureState = false;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.title_work_selectlabel));
        mTitleBar.setTitleBackGround();
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(R.string.complete);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // businessType is -100 here only when none came in and the user has not yet picked
                // any option, since every real selection method overwrites it.
                if(businessType==-100){
                    ToastUtils.showMessage(mContext, "请选择业务类型!");
                }else{
                    // Hair needs both a sex and a hair length. For example, sex_id 0 with hair_id
                    // -100 stops at the hair length toast and the screen stays open.
                    if(businessType==2){//2 美发
                        if(sex_id==-100){
                            ToastUtils.showMessage(mContext, "请选择性别!");
                            return;
                        }
                        if(hair_id==-100){
                            ToastUtils.showMessage(mContext, "请选择发长!");
                            return;
                        }
                    }else if(businessType==1){//1--美容
                        if(classType==-100){
                            ToastUtils.showMessage(mContext, "请选择业务类型!");
                            return;
                        }
                    }else if(businessType==4){//4--美甲
                        if(classType==-100){
                            ToastUtils.showMessage(mContext, "请选择业务类型!");
                            return;
                        }
                    }
                    //业务类型
                    Intent intent = new Intent();
                    intent.putExtra(KEY_SEX_ID, sex_id);
                    intent.putExtra(KEY_SEX_TEXT, sex_text);
                    intent.putExtra(KEY_HAIR_ID, hair_id);
                    intent.putExtra(KEY_HAIR_TEXT, hair_text);
                    intent.putExtra(KEY_BUSINESS_TYPE, businessType);
                    intent.putExtra(KEY_CLASS_TEXT, classTypeString);
                    intent.putExtra(KEY_CLASS_TYPE, classType);
                    intent.putExtra(KEY_JSONARRAY, paramString);
                    // This is the only setResult call in this class, and finish() closes the
                    // screen right after it.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Binds every view first and then wires listeners and the initial state. setListeren must come
     * last because it uses all of these fields.
     */
    private void initLayout() {
        selectlabel_woman = (Button) findViewById(R.id.selectlabel_woman);
        selectlabel_man = (Button) findViewById(R.id.selectlabel_man);
        selectlabel_long = (Button) findViewById(R.id.selectlabel_long);
        selectlabel_medium = (Button) findViewById(R.id.selectlabel_medium);
        selectlabel_short = (Button) findViewById(R.id.selectlabel_short);

        // The selection methods only ever hide these dui image views, never show them.
        actselectlabel_dui1 =(ImageView) findViewById(R.id.actselectlabel_dui1);
        actselectlabel_dui2 =(ImageView) findViewById(R.id.actselectlabel_dui2);
        actselectlabel_dui3 =(ImageView) findViewById(R.id.actselectlabel_dui3);
        actselectlabel_dui4 =(ImageView) findViewById(R.id.actselectlabel_dui4);
        actselectlabel_dui5 =(ImageView) findViewById(R.id.actselectlabel_dui5);

        //选择业务类型
        cosmetologyLayout=(LinearLayout) findViewById(R.id.cosmetology_layout);//美容
        hairLayout= (LinearLayout) findViewById(R.id.hair_layout);//美发
        manicureLayout = (LinearLayout) findViewById(R.id.manicure_layout);//美甲

        cosmetologyBtn=(Button) findViewById(R.id.cosmetology_btn);//美容
        manicureBtnA=(Button) findViewById(R.id.manicure_btn_a);//美甲
        manicureBtnB=(Button) findViewById(R.id.manicure_btn_b);//美足
        manicureBtnC=(Button) findViewById(R.id.manicure_btn_c);//美睫


        sexLayout = (LinearLayout)findViewById(R.id.sex_layout);

        cosmetologyReLayout=(RelativeLayout) findViewById(R.id.cosmetology_tab_layout);
        hairReLayout = (RelativeLayout) findViewById(R.id.hair_tab_layout);
        manicureReLayout = (RelativeLayout) findViewById(R.id.manicure_tab_layout);

        cosmetologyText=(TextView) findViewById(R.id.cosmetology_tab_text);
        hairText = (TextView) findViewById(R.id.hair_tab_text);
        manicureText = (TextView) findViewById(R.id.manicure_tab_text);

        cosmetologyView=findViewById(R.id.cosmetology_bottom_line);
        hairView = findViewById(R.id.hair_bottom_line);
        manicureView = findViewById(R.id.manicure_bottom_line);

        headerLayout =(LinearLayout) findViewById(R.id.header_layout);
        Log.i("------------------",paramString+"--------=============---------"+businessType+classType);
        // A JSONException from setListeren is only printed, and the screen keeps whatever state it
        // had reached.
        try {
            setListeren();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies hair_id to the hair buttons. Any value other than 1, 2 or 3 clears the hair
     * selection and resets hair_id to -100.
     */
    public void setSelectedValues() {
        if (1 == hair_id) {
            SelectedHairType(1);
        } else if (2 == hair_id) {
            SelectedHairType(2);
        } else if (3 == hair_id) {
            SelectedHairType(3);
        } else {
            SelectedHairType(-100);
        }
    }

    /**
     * Wires all click listeners, then either fetches the business types (when none was passed in)
     * or rebuilds the tabs from paramString and restores the passed-in choice.
     */
    private void setListeren()  throws JSONException{
        selectlabel_woman.setOnClickListener(this);
        selectlabel_man.setOnClickListener(this);
        selectlabel_long.setOnClickListener(this);
        selectlabel_medium.setOnClickListener(this);
        selectlabel_short.setOnClickListener(this);

        cosmetologyBtn.setOnClickListener(this);
        manicureBtnA.setOnClickListener(this);
        manicureBtnB.setOnClickListener(this);
        manicureBtnC.setOnClickListener(this);

        cosmetologyReLayout.setOnClickListener(this);
        hairReLayout.setOnClickListener(this);
        manicureReLayout.setOnClickListener(this);

        // With no known type the screen waits for the server reply. initDate then lays out the
        // tabs, and nothing is preselected.
        if(businessType==-100){
            geetBusinessType();
        }else{
            // initStringDate sets tab and panel visibility from the list. The branches below then
            // force the panels of the passed businessType, overriding what initStringDate left
            // visible.
            initStringDate(paramString);
            String[] paramArray=paramString.split(",");
            if (businessType==2) {//2 美发
                sexLayout.setVisibility(View.VISIBLE);
                hairLayout.setVisibility(View.VISIBLE);
                manicureLayout.setVisibility(View.GONE);
                cosmetologyLayout.setVisibility(View.GONE);
                // performClick goes through onClick and changeTabLayout, so the tab underline and
                // text colour follow the active type. split returns no element only for a list
                // made of commas alone.
                if(paramArray.length>0){
                    hairReLayout.performClick();
                }
                //性别和发长
                if (sex_id == 0) {
                    SelectedSex(0);
                }else if (1 == sex_id) {
                    SelectedSex(1);
                }else{
                    SelectedSex(-100);
                }
                setSelectedValues();
            }else if(businessType==1){//1--美容
                sexLayout.setVisibility(View.GONE);
                hairLayout.setVisibility(View.GONE);
                manicureLayout.setVisibility(View.GONE);
                cosmetologyLayout.setVisibility(View.VISIBLE);
                if(paramArray.length>0){
                    cosmetologyReLayout.performClick();
                }
                //业务类型
                if (classType == 1) {
                    setSelectedCosType(1);
                }else{
                    setSelectedCosType(0);
                }
            }else if(businessType==4){//4--美甲
                sexLayout.setVisibility(View.GONE);
                hairLayout.setVisibility(View.GONE);
                manicureLayout.setVisibility(View.VISIBLE);
                cosmetologyLayout.setVisibility(View.GONE);

                if(paramArray.length>0){//4--美甲
                    manicureReLayout.performClick();
                }
                //业务类型
                if (classType == 1) {//美甲
                    setSelectedManiType(1);
                }else if(classType == 2){//美足
                    setSelectedManiType(2);
                }else if(classType == 3){//美睫
                    setSelectedManiType(3);
                }else{
                    setSelectedManiType(0);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.hair_tab_layout:
                if(!hairState){
                    changeTabLayout(1);
                }
                break;
            case R.id.manicure_tab_layout:
                if(!manicureState){
                    changeTabLayout(2);
                }
                break;
            case R.id.cosmetology_tab_layout:
                if(!cosmetologyState){
                    changeTabLayout(3);
                }
                break;

            case R.id.selectlabel_woman:
                // For example, with businessType 4 and woman_state still true from an earlier hair
                // choice, the click passes and SelectedSex(0) sets businessType back to 2.
                if(!woman_state || businessType!=2){
                    SelectedSex(0);
                }

                break;
            case R.id.selectlabel_man:
                if(!man_state || businessType!=2){
                    SelectedSex(1);
                }
                break;
            case R.id.selectlabel_long:
                if(!long_state || businessType!=2){
                    SelectedHairType(1);
                }
                break;
            case R.id.selectlabel_medium:
                if(!medium_state || businessType!=2){
                    SelectedHairType(2);
                }
                break;
            case R.id.selectlabel_short:
                if(!short_state || businessType!=2){
                    SelectedHairType(3);
                }

                break;
            case R.id.manicure_btn_a://美甲
                if(!manicure_a_state || businessType!=4){
                    setSelectedManiType(1);
                }
                break;
            case R.id.manicure_btn_b://美足
                if(!manicure_b_state || businessType!=4){
                    setSelectedManiType(2);
                }
                break;
            case R.id.manicure_btn_c://美睫
                if(!manicure_c_state || businessType!=4){
                    setSelectedManiType(3);
                }
                break;
            case R.id.cosmetology_btn://美容
                if(!cosmetology_state || businessType!=1){
                    setSelectedCosType(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 0 selects female and 1 male, and both set businessType to 2, the hair type; any other value
     * clears the sex choice and leaves businessType alone. In every branch the dui views are
     * hidden, so the button's selected state alone marks the choice.
     */
    public void SelectedSex(int sexid) {
        if (sexid == 0) {
            businessType=2;
            woman_state = true;
            man_state = false;
            sex_id = 0;
            sex_text = "女";
            selectlabel_woman.setSelected(true);
            selectlabel_man.setSelected(false);
            actselectlabel_dui1.setVisibility(View.GONE);
            actselectlabel_dui2.setVisibility(View.GONE);

        } else if (1 == sexid) {
            businessType=2;
            woman_state = false;
            man_state = true;
            sex_id = 1;
            sex_text = "男";
            selectlabel_woman.setSelected(false);
            selectlabel_man.setSelected(true);
            actselectlabel_dui1.setVisibility(View.GONE);
            actselectlabel_dui2.setVisibility(View.GONE);
        }else{
            woman_state = false;
            man_state = false;
            sex_id =-100;
            sex_text = "";
            selectlabel_woman.setSelected(false);
            selectlabel_man.setSelected(false);
            actselectlabel_dui1.setVisibility(View.GONE);
            actselectlabel_dui2.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same pattern for hair length: 1 long, 2 medium and 3 short each set hair_id,
     * hair_text and businessType 2. Any other value resets hair_id to -100 and hair_text to an
     * empty string, leaving businessType unchanged.
     */
    public void SelectedHairType(int type) {
        if (1 == type) {
            businessType=2;
            long_state = true;
            medium_state = false;
            short_state = false;
            hair_id = 1;
            hair_text = "长发";
            selectlabel_long.setSelected(true);
            selectlabel_medium.setSelected(false);
            selectlabel_short.setSelected(false);
            actselectlabel_dui3.setVisibility(View.GONE);
            actselectlabel_dui4.setVisibility(View.GONE);
            actselectlabel_dui5.setVisibility(View.GONE);

        } else if (2 == type) {
            businessType=2;
            long_state = false;
            medium_state = true;
            short_state = false;
            hair_id = 2;
            hair_text = "中发";
            selectlabel_long.setSelected(false);
            selectlabel_medium.setSelected(true);
            selectlabel_short.setSelected(false);
            actselectlabel_dui3.setVisibility(View.GONE);
            actselectlabel_dui4.setVisibility(View.GONE);
            actselectlabel_dui5.setVisibility(View.GONE);

        } else if (3 == type) {
            businessType=2;
            long_state = false;
            medium_state = false;
            short_state = true;
            hair_id = 3;
            hair_text = "短发";
            selectlabel_long.setSelected(false);
            selectlabel_medium.setSelected(false);
            selectlabel_short.setSelected(true);
            actselectlabel_dui3.setVisibility(View.GONE);
            actselectlabel_dui4.setVisibility(View.GONE);
            actselectlabel_dui5.setVisibility(View.GONE);
        }else {
            long_state = false;
            medium_state = false;
            short_state = false;
            hair_id = -100;
            hair_text = "" ;
            selectlabel_long.setSelected(false);
            selectlabel_medium.setSelected(false);
            selectlabel_short.setSelected(false);
            actselectlabel_dui3.setVisibility(View.GONE);
            actselectlabel_dui4.setVisibility(View.GONE);
            actselectlabel_dui5.setVisibility(View.GONE);
        }
    }

    /**
     * 1 is nail, 2 foot and 3 lash, and each sets classType, classTypeString and businessType 4.
     * classType is shared with cosmetology, so a pick here replaces a cosmetology pick and the
     * reverse.
     */
    public void setSelectedManiType(int type){
        if(1 == type){
            businessType=4;
            manicure_a_state=true;
            manicure_b_state=false;
            manicure_c_state=false;
            classType=1;
            classTypeString="美甲";
            manicureBtnA.setSelected(true);
            manicureBtnB.setSelected(false);
            manicureBtnC.setSelected(false);
        }else if(2 == type){
            businessType=4;
            manicure_a_state=false;
            manicure_b_state=true;
            manicure_c_state=false;
            classType=2;
            classTypeString="美足";
            manicureBtnA.setSelected(false);
            manicureBtnB.setSelected(true);
            manicureBtnC.setSelected(false);
        }else if(3 == type){
            businessType=4;
            manicure_a_state=false;
            manicure_b_state=false;
            manicure_c_state=true;
            classType=3;
            classTypeString="美睫";
            manicureBtnA.setSelected(false);
            manicureBtnB.setSelected(false);
            manicureBtnC.setSelected(true);
        }else{
            manicure_a_state=false;
            manicure_b_state=false;
            manicure_c_state=false;
            classType = -100;
            hair_text = "" ;
            manicureBtnA.setSelected(false);
            manicureBtnB.setSelected(false);
            manicureBtnC.setSelected(false);
        }

    }
    /**
     * 1 selects the single cosmetology option with classType 1 and businessType 1. Other values
     * clear classType to -100 and the text to empty, leaving businessType unchanged.
     */
    public void setSelectedCosType(int type){
        if(1 == type){
            businessType=1;
            cosmetology_state=true;
            classType=1;
            classTypeString="美容";
            cosmetologyBtn.setSelected(true);
        }else{
            cosmetology_state=false;
            classType = -100;
            classTypeString="";
            cosmetologyBtn.setSelected(false);
        }
    }

    /**
     * Without a network only a toast is shown, and the screen keeps its initial layout. Otherwise
     * a GET signed with the device id is sent, and the progress dialog stays up from onStart to
     * onFinish.
     */
    private void geetBusinessType() {
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));

        } else {
            RequestSignParams paramsA = new RequestSignParams(mContext);
            paramsA.addDeviceIdSign();

            client.get("http://api.example/tech/getBusinessTypes",
                    paramsA, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            ProgressDialogUtil.showCustomProgressDialog(mContext);
                        }

                        @Override
                        public void onFinish() {
                            ProgressDialogUtil.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                              Throwable error) {
                            // A connection timeout gets its own message, while any other failure
                            // reports that no data arrived.
                            if (error instanceof ConnectTimeoutException) {
                                ToastUtils.showMessage(mContext, "网络超时，请刷新！", 1);
                            } else {
                                ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
                            }
                        }

                        @SuppressLint("NewApi")
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            String resultStr;
                            try {

                                // The body is decoded with the platform default charset.
                                resultStr = new String(response);
                                JSONObject result = new JSONObject(resultStr);

                                // Only when both ret and content are present is content read as
                                // text and reparsed as an array. Any exception is printed and
                                // ignored, so the layout stays as it was first inflated.
                                if (!result.isNull("ret") && !result.isNull("content")) {
                                    JSONArray jsonArray = new JSONArray(result.getString("content"));
                                    initDate(jsonArray);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }
    /**
     * 1 is hair, 2 manicure and 3 cosmetology. The method marks that tab active, shows its content
     * panel (hair also shows the sex panel), its underline and the selected text colour, and
     * resets the other two. It changes neither businessType nor any selection.
     */
    public void changeTabLayout(int position){
        switch (position) {
            case 1://美发
                hairState=true;
                manicureState=false;
                cosmetologyState=false;

                hairLayout.setVisibility(View.VISIBLE);
                sexLayout.setVisibility(View.VISIBLE);
                manicureLayout.setVisibility(View.GONE);
                cosmetologyLayout.setVisibility(View.GONE);

                hairView.setVisibility(View.VISIBLE);
                manicureView.setVisibility(View.GONE);
                cosmetologyView.setVisibility(View.GONE);

                // Besides the underline, the text colour is the only cue for which tab is active.
                hairText.setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));
                manicureText.setTextColor(mContext.getResources().getColor(R.color.textcolor_484848));
                cosmetologyText.setTextColor(mContext.getResources().getColor(R.color.textcolor_484848));
                break;
            case 2://美甲
                hairState=false;
                manicureState=true;
                cosmetologyState=false;

                hairLayout.setVisibility(View.GONE);
                sexLayout.setVisibility(View.GONE);
                manicureLayout.setVisibility(View.VISIBLE);
                cosmetologyLayout.setVisibility(View.GONE);

                hairView.setVisibility(View.GONE);
                manicureView.setVisibility(View.VISIBLE);
                cosmetologyView.setVisibility(View.GONE);

                hairText.setTextColor(mContext.getResources().getColor(R.color.textcolor_484848));
                manicureText.setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));
                cosmetologyText.setTextColor(mContext.getResources().getColor(R.color.textcolor_484848));

                break;
            case 3://美容
                hairState=false;
                manicureState=false;
                cosmetologyState=true;

                hairLayout.setVisibility(View.GONE);
                sexLayout.setVisibility(View.GONE);
                manicureLayout.setVisibility(View.GONE);
                cosmetologyLayout.setVisibility(View.VISIBLE);

                hairView.setVisibility(View.GONE);
                manicureView.setVisibility(View.GONE);
                cosmetologyView.setVisibility(View.VISIBLE);


                hairText.setTextColor(mContext.getResources().getColor(R.color.textcolor_484848));
                manicureText.setTextColor(mContext.getResources().getColor(R.color.textcolor_484848));
                cosmetologyText.setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));

                break;
            default:
                break;
        }
    }

    /**
     * Builds paramString from the value fields of the reply and lays out the tabs by count. 0
     * hides everything and empties the list, 1 hides the header and shows only that type's panels,
     * 2 shows the header with the two matching tabs, and 3 shows all tabs with hair active. Longer
     * arrays change nothing.
     */
    private void initDate(JSONArray result) throws JSONException {
        if(result.length()==0){
            paramString="";
            headerLayout.setVisibility(View.GONE);
            sexLayout.setVisibility(View.GONE);
            hairLayout.setVisibility(View.GONE);
            manicureLayout.setVisibility(View.GONE);
            cosmetologyLayout.setVisibility(View.GONE);
        }else if(result.length()==1){
            headerLayout.setVisibility(View.GONE);
            JSONObject paramJson = (JSONObject) result.get(0);
            if (!paramJson.isNull("value")) {
                int paramBusinessType = paramJson.getInt("value");
                paramString=""+paramBusinessType;
                if (paramBusinessType==2) {
                    sexLayout.setVisibility(View.VISIBLE);
                    hairLayout.setVisibility(View.VISIBLE);
                    manicureLayout.setVisibility(View.GONE);
                    cosmetologyLayout.setVisibility(View.GONE);
                }else if(paramBusinessType==1){
                    sexLayout.setVisibility(View.GONE);
                    hairLayout.setVisibility(View.GONE);
                    manicureLayout.setVisibility(View.GONE);
                    cosmetologyLayout.setVisibility(View.VISIBLE);

                }else if(paramBusinessType==4){
                    sexLayout.setVisibility(View.GONE);
                    hairLayout.setVisibility(View.GONE);
                    manicureLayout.setVisibility(View.VISIBLE);
                    cosmetologyLayout.setVisibility(View.GONE);
                }
            }
        }else if(result.length()==2){
            // Each entry shows its tab; the first entry hides the other two underlines and the
            // last entry decides the visible panel. For example, values 2 then 4 give paramString
            // "2,4" and show the hair and manicure tabs, with the hair underline as the only one
            // not hidden and the manicure panel visible.
            headerLayout.setVisibility(View.VISIBLE);
            for(int i=0;i<2;i++){
                JSONObject paramJson = (JSONObject) result.get(i);
                if (!paramJson.isNull("value")) {
                    int paramBusinessType = paramJson.getInt("value");
                    if(i==0){
                        // The first value starts the list and each later value is appended after a
                        // comma.
                        paramString=""+paramBusinessType;
                    }else{
                        paramString=paramString+","+paramBusinessType;
                    }
                    if (paramBusinessType==2) {
                        hairReLayout.setVisibility(View.VISIBLE);
                        sexLayout.setVisibility(View.VISIBLE);
                        hairLayout.setVisibility(View.VISIBLE);
                        manicureLayout.setVisibility(View.GONE);
                        cosmetologyLayout.setVisibility(View.GONE);
                        if(i==0){
                            manicureView.setVisibility(View.GONE);
                            cosmetologyView.setVisibility(View.GONE);
                        }
                    }else if(paramBusinessType==1){
                        if(i==0){
                            hairView.setVisibility(View.GONE);
                            manicureView.setVisibility(View.GONE);
                        }
                        cosmetologyReLayout.setVisibility(View.VISIBLE);
                        sexLayout.setVisibility(View.GONE);
                        hairLayout.setVisibility(View.GONE);
                        manicureLayout.setVisibility(View.GONE);
                        cosmetologyLayout.setVisibility(View.VISIBLE);

                    }else if(paramBusinessType==4){
                        if(i==0){
                            hairView.setVisibility(View.GONE);
                            cosmetologyView.setVisibility(View.GONE);
                        }
                        manicureReLayout.setVisibility(View.VISIBLE);
                        sexLayout.setVisibility(View.GONE);
                        hairLayout.setVisibility(View.GONE);
                        manicureLayout.setVisibility(View.VISIBLE);
                        cosmetologyLayout.setVisibility(View.GONE);
                    }
                }
            }
        }else if(result.length()==3){
            // All three tabs appear with the hair and sex panels shown and the other underlines
            // hidden, matching the hair tab as the default. The loop only builds paramString; for
            // example, values 2, 1, 4 give "2,1,4".
            headerLayout.setVisibility(View.VISIBLE);
            hairReLayout.setVisibility(View.VISIBLE);
            manicureReLayout.setVisibility(View.VISIBLE);
            cosmetologyReLayout.setVisibility(View.VISIBLE);
            sexLayout.setVisibility(View.VISIBLE);
            hairLayout.setVisibility(View.VISIBLE);
            manicureLayout.setVisibility(View.GONE);
            cosmetologyLayout.setVisibility(View.GONE);
            manicureView.setVisibility(View.GONE);
            cosmetologyView.setVisibility(View.GONE);
            for(int i=0;i<3;i++){
                JSONObject paramJson = (JSONObject) result.get(i);
                if (!paramJson.isNull("value")) {
                    int paramBusinessType = paramJson.getInt("value");
                    if(i==0){
                        paramString=""+paramBusinessType;
                    }else{
                        paramString=paramString+","+paramBusinessType;
                    }
                }
            }
        }
    }


    /**
     * Counterpart of initDate for a list passed in by the caller: it applies the same layout rules
     * per entry count, read from the comma-separated string instead of JSON. Each entry must parse
     * as an int. The local array shadows the paramString field, which stays untouched.
     */
    private void initStringDate(String result) {
        String[] paramString=result.split(",");
        if(paramString.length==0){
            headerLayout.setVisibility(View.GONE);
            sexLayout.setVisibility(View.GONE);
            hairLayout.setVisibility(View.GONE);
            manicureLayout.setVisibility(View.GONE);
            cosmetologyLayout.setVisibility(View.GONE);
        }else if(paramString.length==1){
            headerLayout.setVisibility(View.GONE);
            int paramBusinessType=Integer.valueOf(paramString[0]);
            if (paramBusinessType==2) {
                sexLayout.setVisibility(View.VISIBLE);
                hairLayout.setVisibility(View.VISIBLE);
                manicureLayout.setVisibility(View.GONE);
                cosmetologyLayout.setVisibility(View.GONE);
            }else if(paramBusinessType==1){
                sexLayout.setVisibility(View.GONE);
                hairLayout.setVisibility(View.GONE);
                manicureLayout.setVisibility(View.GONE);
                cosmetologyLayout.setVisibility(View.VISIBLE);
            }else if(paramBusinessType==4){
                sexLayout.setVisibility(View.GONE);
                hairLayout.setVisibility(View.GONE);
                manicureLayout.setVisibility(View.VISIBLE);
                cosmetologyLayout.setVisibility(View.GONE);
            }
        }else if(paramString.length==2){
            headerLayout.setVisibility(View.VISIBLE);

            for(int i=0;i<2;i++){
                // As in initDate, the first entry hides the other underlines and the last entry
                // decides the panel; setListeren then overrides the panel from businessType.
                int paramBusinessType=Integer.valueOf(paramString[i]);
                if (paramBusinessType==2) {
                    if(i==0){
                        manicureView.setVisibility(View.GONE);
                        cosmetologyView.setVisibility(View.GONE);
                    }
                    hairReLayout.setVisibility(View.VISIBLE);
                    sexLayout.setVisibility(View.VISIBLE);
                    hairLayout.setVisibility(View.VISIBLE);
                    manicureLayout.setVisibility(View.GONE);
                    cosmetologyLayout.setVisibility(View.GONE);
                }else if(paramBusinessType==1){
                    if(i==0){
                        manicureView.setVisibility(View.GONE);
                        hairView.setVisibility(View.GONE);
                    }
                    cosmetologyReLayout.setVisibility(View.VISIBLE);
                    sexLayout.setVisibility(View.GONE);
                    hairLayout.setVisibility(View.GONE);
                    manicureLayout.setVisibility(View.GONE);
                    cosmetologyLayout.setVisibility(View.VISIBLE);
                }else if(paramBusinessType==4){
                    if(i==0){
                        hairView.setVisibility(View.GONE);
                        cosmetologyView.setVisibility(View.GONE);
                    }
                    manicureReLayout.setVisibility(View.VISIBLE);
                    sexLayout.setVisibility(View.GONE);
                    hairLayout.setVisibility(View.GONE);
                    manicureLayout.setVisibility(View.VISIBLE);
                    cosmetologyLayout.setVisibility(View.GONE);
                }
            }
        }else if(paramString.length==3){
            // With three entries all tabs show and hair is the default panel, so no entry is
            // parsed.
            headerLayout.setVisibility(View.VISIBLE);
            hairReLayout.setVisibility(View.VISIBLE);
            manicureReLayout.setVisibility(View.VISIBLE);
            cosmetologyReLayout.setVisibility(View.VISIBLE);
            manicureView.setVisibility(View.GONE);
            cosmetologyView.setVisibility(View.GONE);
            sexLayout.setVisibility(View.VISIBLE);
            hairLayout.setVisibility(View.VISIBLE);
            manicureLayout.setVisibility(View.GONE);
            cosmetologyLayout.setVisibility(View.GONE);
        }
    }
}
