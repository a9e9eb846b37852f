package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import org.json.JSONObject;

/**
 * Serves as the click listener for all nine option buttons; the title bar's complete button gets
 * its own anonymous listener instead.
 */
public class WorkTargetActivity extends SwipeBackActivity implements
		OnClickListener {

	// 选标签

	private Button selectlabel_woman;// 女

	private Button selectlabel_man;// 男

	private Button selectlabel_long;// 长

	private Button selectlabel_medium;// 中

	private Button selectlabel_short;// 短

	private ImageView actselectlabel_dui1;

	private ImageView actselectlabel_dui2;

	private ImageView actselectlabel_dui3;

	private ImageView actselectlabel_dui4;

	private ImageView actselectlabel_dui5;

	private LinearLayout cosmetologyLayout;
	private LinearLayout hairLayout;
	private LinearLayout manicureLayout;

	private Button cosmetologyBtn;

	private Button manicureBtnA;
	private Button manicureBtnB;
	private Button manicureBtnC;

	/**
	 * Each *_state flag mirrors whether its button is selected, so onClick can ignore a tap on the
	 * option already chosen; only the Selected* and setSelected* methods change them.
	 */
	boolean woman_state = false;// 标记女选择状态

	boolean man_state = false;// 标记男选择状态

	boolean long_state = false;// 长发选择状态

	boolean medium_state = false;// 中发选择状态

	boolean short_state = false;// 短发选择状态

	private AsyncHttpClient client = new AsyncHttpClient();

	boolean cosmetology_state = false;
	boolean manicure_a_state = false;
	boolean manicure_b_state = false;
	boolean manicure_c_state = false;

	private Context mContext;

	/**
	 * -100 means "not chosen" for sex_id, hair_id, businessType and classType; it is both the
	 * default when an extra is missing and the value the reset branches write.
	 */
	int sex_id; // 上个界面传过来的男女 0-女，1-男

	String sex_text; // 上个界面传过来的男女 0-女，1-男
	int hair_id; // 上个界面传过来的发型 1-长发，2-中发，3-短发

	String hair_text;// 上个界面传过来的发型 1-长发，2-中发，3-短发
	 
	/**
	 * The id keys are read on input and every key is written on output, so a caller can pass the
	 * returned extras back in to reopen the screen with the same picks.
	 */
	public static final String KEY_SEX_ID = "key_sex_id";
	public static final String KEY_SEX_TEXT = "key_sex_text";
	public static final String KEY_HAIR_ID = "key_hair_id";
	public static final String KEY_HAIR_TEXT = "key_hair_text";
	public static final String KEY_BUSINESS_TYPE = "key_business_type";
	public static final String KEY_CLASS_TYPE = "key_class_type";
	public static final String KEY_CLASS_TEXT = "key_class_text";
	
	/**
	 * businessType chooses the visible panel: 2 shows hair lengths, 1 the single cosmetology
	 * button, 4 the three manicure buttons. classType is the option inside panels 1 and 4, and
	 * classTypeString is its label.
	 */
	int businessType;
	String classTypeString;
	int classType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.act_selectlabel);
		// Intent values must be loaded before initLayout, because setListeren reads sex_id,
		// hair_id, businessType and classType to preselect buttons and pick the panel.
		initIntentDate();
		initTitleBar();
		initLayout();
	}

	protected void initIntentDate() {
		// The text extras are not read here; setListeren rebuilds sex_text through SelectedSex,
		// and rebuilds hair_text only when businessType is 2 on entry.
		sex_id = getIntent().getIntExtra(KEY_SEX_ID, -100);
		hair_id = getIntent().getIntExtra(KEY_HAIR_ID, -100);
		businessType = getIntent().getIntExtra(KEY_BUSINESS_TYPE, -100);
		classType = getIntent().getIntExtra(KEY_CLASS_TYPE, -100);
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

		mTitleBar.setTopRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checks run in order: sex, then business type, then the field that business type
				// needs. The first one missing shows a toast and keeps the screen open. For
				// example, businessType 4 with classType -100 returns before any result is built;
				// a business type outside 1, 2 and 4 skips the third check.
				if (sex_id == -100) {
					ToastUtils.showMessage(mContext, "请选择性别!");
				} else if(businessType==-100){
					ToastUtils.showMessage(mContext, "请选择业务类型!");
				} else {
					
					if(businessType == 2){
						if (hair_id == -100) {
							ToastUtils.showMessage(mContext, "请选择发长!");
							return;
						}
					} else if(businessType == 1){
						if (classType == -100) {
							ToastUtils.showMessage(mContext, "请选择业务类型!");
							return;
						}
					} else if(businessType == 4){
						if (classType == -100) {
							ToastUtils.showMessage(mContext, "请选择业务类型!");
							return;
						}
					}
					// Every field goes into the result whatever the business type, so unused ones
					// carry -100 or whatever they last held.
					Intent intent = new Intent();
					intent.putExtra(KEY_SEX_ID, sex_id);
					intent.putExtra(KEY_SEX_TEXT, sex_text);
					intent.putExtra(KEY_HAIR_ID, hair_id);
					intent.putExtra(KEY_HAIR_TEXT, hair_text);
					intent.putExtra(KEY_BUSINESS_TYPE, businessType);
					intent.putExtra(KEY_CLASS_TEXT, classTypeString);
					intent.putExtra(KEY_CLASS_TYPE, classType);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	private void initLayout() {

		// 选标签

		selectlabel_woman = (Button) findViewById(R.id.selectlabel_woman);// 女

		selectlabel_man = (Button) findViewById(R.id.selectlabel_man);// 男

		selectlabel_long = (Button) findViewById(R.id.selectlabel_long);// 长

		selectlabel_medium = (Button) findViewById(R.id.selectlabel_medium);// 中

		selectlabel_short = (Button) findViewById(R.id.selectlabel_short);// 短

		actselectlabel_dui1 = (ImageView) findViewById(R.id.actselectlabel_dui1);

		actselectlabel_dui2 = (ImageView) findViewById(R.id.actselectlabel_dui2);

		actselectlabel_dui3 = (ImageView) findViewById(R.id.actselectlabel_dui3);

		actselectlabel_dui4 = (ImageView) findViewById(R.id.actselectlabel_dui4);

		actselectlabel_dui5 = (ImageView) findViewById(R.id.actselectlabel_dui5);

		cosmetologyLayout = (LinearLayout) findViewById(R.id.cosmetology_layout);

		hairLayout = (LinearLayout) findViewById(R.id.hair_layout);

		manicureLayout = (LinearLayout) findViewById(R.id.manicure_layout);

		cosmetologyBtn = (Button) findViewById(R.id.cosmetology_btn);

		manicureBtnA = (Button) findViewById(R.id.manicure_btn_a);

		manicureBtnB = (Button) findViewById(R.id.manicure_btn_b);

		manicureBtnC = (Button) findViewById(R.id.manicure_btn_c);

		// Listener setup also preselects buttons, so it must run after every view above has been
		// found.
		setListeren();

	}

	/**
	 * Maps hair_id onto SelectedHairType; any value other than 1 to 3 clears the hair group and
	 * resets hair_id to -100.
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

	private void setListeren() {

		// 标签

		selectlabel_woman.setOnClickListener(this);

		selectlabel_man.setOnClickListener(this);

		selectlabel_long.setOnClickListener(this);

		selectlabel_medium.setOnClickListener(this);

		selectlabel_short.setOnClickListener(this);

		cosmetologyBtn.setOnClickListener(this);

		manicureBtnA.setOnClickListener(this);
		manicureBtnB.setOnClickListener(this);
		manicureBtnC.setOnClickListener(this);

		// Anything other than 0 or 1, including the -100 default, clears both sex buttons.
		if (sex_id == 0) {

			SelectedSex(0);
		} else if (1 == sex_id) {

			SelectedSex(1);
		} else {

			SelectedSex(-100);
		}
		
		// With no business type passed in, the panels keep their layout visibility until the
		// request answers, and no hair or class option is preselected.
		if(businessType == -100){
			geetBusinessType();
		} else {	
			if (businessType == 2) {
				hairLayout.setVisibility(View.VISIBLE);
				manicureLayout.setVisibility(View.GONE);
				cosmetologyLayout.setVisibility(View.GONE);
				setSelectedValues();
			} else if(businessType == 1){
				hairLayout.setVisibility(View.GONE);
				manicureLayout.setVisibility(View.GONE);
				cosmetologyLayout.setVisibility(View.VISIBLE);
				// Cosmetology has one option, so only classType 1 selects it; any other value
				// clears it and sets classType to -100.
				if (classType == 1) {
					setSelectedCosType(1);
				} else {
					setSelectedCosType(0);
				}
			} else if(businessType == 4){
				hairLayout.setVisibility(View.GONE);
				manicureLayout.setVisibility(View.VISIBLE);
				cosmetologyLayout.setVisibility(View.GONE);
				if (classType == 1) {
					setSelectedManiType(1);
				} else if(classType ==  2){
					setSelectedManiType(2);
				} else if(classType ==  3){
					setSelectedManiType(3);
				} else {
					// A manicure classType outside 1 to 3 goes through setSelectedCosType(0),
					// which sets classType to -100 and empties classTypeString.
					setSelectedCosType(0);
				}
			}
		}
	}

	/**
	 * Tapping a selected button does nothing, while selecting another button in the same group
	 * deselects the rest, so a choice can be switched but never cleared by tapping.
	 */
	public void onClick(View v) {

		if (v.getId() == R.id.selectlabel_woman) {

			if (!woman_state) {

				SelectedSex(0);
			}

		} else if (v.getId() == R.id.selectlabel_man) {

			if (!man_state) {

				SelectedSex(1);
			}

		} else if (v.getId() == R.id.selectlabel_long) {

			if (!long_state) {

				SelectedHairType(1);
			}

		} else if (v.getId() == R.id.selectlabel_medium) {
			if (!medium_state) {
				SelectedHairType(2);
			}
		} else if (v.getId() == R.id.selectlabel_short) {
			if (!short_state) {
				SelectedHairType(3);
			}
		} else if (v.getId() == R.id.cosmetology_btn) {
			if (!cosmetology_state) {
				setSelectedCosType(1);
			}
		} else if (v.getId() == R.id.manicure_btn_a) {
			if (!manicure_a_state) {
				setSelectedManiType(1);
			}
		} else if (v.getId() == R.id.manicure_btn_b) {
			if (!manicure_b_state) {
				setSelectedManiType(2);
			}
		} else if (v.getId() == R.id.manicure_btn_c) {
			if (!manicure_c_state) {
				setSelectedManiType(3);
			}
		}
	}

	/**
	 * For 0 or 1 it sets both flags, sex_id, sex_text and both buttons together; any other value
	 * resets the group to -100 with empty text. The dui1 and dui2 images are hidden in every
	 * branch.
	 */
	public void SelectedSex(int sexid) {

		if (sexid == 0) {

			woman_state = true;
			man_state = false;
			sex_id = 0;
			sex_text = "女";
			selectlabel_woman.setSelected(true);
			selectlabel_man.setSelected(false);
			actselectlabel_dui1.setVisibility(View.GONE);
			actselectlabel_dui2.setVisibility(View.GONE);

		} else if (1 == sexid) {

			woman_state = false;
			man_state = true;
			sex_id = 1;
			sex_text = "男";
			selectlabel_woman.setSelected(false);
			selectlabel_man.setSelected(true);
			actselectlabel_dui1.setVisibility(View.GONE);
			actselectlabel_dui2.setVisibility(View.GONE);

		} else {
			woman_state = false;
			man_state = false;
			sex_id = -100;
			sex_text = "";
			selectlabel_woman.setSelected(false);
			selectlabel_man.setSelected(false);
			actselectlabel_dui1.setVisibility(View.GONE);
			actselectlabel_dui2.setVisibility(View.GONE);
		}
	}

	/**
	 * Works like SelectedSex for lengths 1 to 3, keeping one of three flags true; any other type
	 * resets hair_id to -100 and hides dui3 to dui5 as every branch does.
	 */
	public void SelectedHairType(int type) {

		if (1 == type) {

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
		} else {
			long_state = false;
			medium_state = false;
			short_state = false;
			hair_id = -100;
			hair_text = "";
			selectlabel_long.setSelected(false);
			selectlabel_medium.setSelected(false);
			selectlabel_short.setSelected(false);
			actselectlabel_dui3.setVisibility(View.GONE);
			actselectlabel_dui4.setVisibility(View.GONE);
			actselectlabel_dui5.setVisibility(View.GONE);
		}
	}

	/**
	 * Types 1 to 3 select one manicure button and set classType and its label; any other value
	 * sets classType to -100 and deselects all three buttons.
	 */
	public void setSelectedManiType(int type) {

		if (1 == type) {
			manicure_a_state = true;
			manicure_b_state = false;
			manicure_c_state = false;
			classType = 1;
			classTypeString = "美甲";
			manicureBtnA.setSelected(true);
			manicureBtnB.setSelected(false);
			manicureBtnC.setSelected(false);
		} else if (2 == type) {
			manicure_a_state = false;
			manicure_b_state = true;
			manicure_c_state = false;
			classType = 2;
			classTypeString = "美足";
			manicureBtnA.setSelected(false);
			manicureBtnB.setSelected(true);
			manicureBtnC.setSelected(false);
		} else if (3 == type) {
			manicure_a_state = false;
			manicure_b_state = false;
			manicure_c_state = true;
			classType = 3;
			classTypeString = "美睫";
			manicureBtnA.setSelected(false);
			manicureBtnB.setSelected(false);
			manicureBtnC.setSelected(true);
		} else {
			manicure_a_state = false;
			manicure_b_state = false;
			manicure_c_state = false;
			classType = -100;
			hair_text = "";
			manicureBtnA.setSelected(false);
			manicureBtnB.setSelected(false);
			manicureBtnC.setSelected(false);
		}
	}

	/**
	 * Writes the same classType and classTypeString as the manicure group, so whichever group was
	 * set last decides what the complete button returns.
	 */
	public void setSelectedCosType(int type) {

		if (1 == type) {

			cosmetology_state = true;
			classType = 1;
			classTypeString = "美容";
			cosmetologyBtn.setSelected(true);
		} else {
			cosmetology_state = false;
			classType = -100;
			classTypeString = "";
			cosmetologyBtn.setSelected(false);

		}
	}

	/**
	 * Without a network it only toasts and returns, so businessType stays -100 and the complete
	 * button keeps asking for a business type. The request parameters are signed with the device
	 * id.
	 */
	private void geetBusinessType() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
			return;
		}
		RequestSignParams params = new RequestSignParams(mContext);
		params.addDeviceIdSign();
	
		// The progress dialog brackets the request: onStart shows it and onFinish dismisses it,
		// whether the request succeeds or fails.
		client.get("http://app.example/tech/getBusinessTypes",params ,new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				ProgressDialogUtil.showCustomProgressDialog(mContext);
			}

			@Override
			public void onFinish() {
				ProgressDialogUtil.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable e) {
				// A connect timeout gets a long toast; every other failure gets the short "no
				// data" toast.
				if (e instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(mContext, "网络超时，请刷新！", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showMessage(mContext, "未获取到数据，请刷新！",Toast.LENGTH_SHORT);
				}

			}

			@Override
			@SuppressLint("NewApi")
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				JSONObject jsonObjAll, json;

				try {
					jsonObjAll = new JSONObject(new String(response));
					// Expects non-null "ret" and "content" fields, with content holding a JSON
					// array string; only the first element's "value" is used. For example, content
					// [{"value":4}] sets businessType to 4 and shows the manicure panel. An empty
					// array makes getJSONObject(0) throw, which lands in the catch below.
					if (!jsonObjAll.isNull("ret") && !jsonObjAll.isNull("content")) {
							json = new JSONArray(
									jsonObjAll.getString("content")).getJSONObject(0);
							if(!json.isNull("value")){
								// businessType is stored even when it is not 1, 2 or 4; then no
								// branch below matches and the panels stay as they were. Nothing
								// is preselected on this path.
								businessType = json.getInt("value");
								
								if (businessType == 2) {
									hairLayout.setVisibility(View.VISIBLE);
									manicureLayout.setVisibility(View.GONE);
									cosmetologyLayout.setVisibility(View.GONE);
								} else if(businessType == 1){
									hairLayout.setVisibility(View.GONE);
									manicureLayout.setVisibility(View.GONE);
									cosmetologyLayout.setVisibility(View.VISIBLE);
								} else if(businessType == 4){
									hairLayout.setVisibility(View.GONE);
									manicureLayout.setVisibility(View.VISIBLE);
									cosmetologyLayout.setVisibility(View.GONE);
								}
								
							}
					}
				} catch (Exception e) {

					// Parse errors are logged and the user is asked to refresh. The layouts keep
					// their current visibility.
					e.printStackTrace();
					// The same short toast as a request failure, so a malformed response and a
					// failed request look alike to the user.
					ToastUtils.showMessage(mContext, "未获取到数据，请刷新！",Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
}
