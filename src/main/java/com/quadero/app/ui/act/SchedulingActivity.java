/*
 * Screen for viewing and editing one staff member's monthly performance targets. On creation it
 * looks up the form views, attaches text watchers that turn the count fields into four percentage
 * rates, and then loads the targets for the month held in paramDate. The load response fills every
 * field, shows or hides the hot dye rows and enables or disables the twelve edit fields. Tapping
 * submit posts the non-empty fields, with the rates stripped of their "%", together with the
 * month, aim id and org id, and closes the screen on success. paramDate, paramAimId and isHotDye
 * carry state from a load to the next save, and choosing another month in the date dialog triggers
 * a reload.
 */
package com.quadero.app.ui.act;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.dialog.DateDialogBuilder;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Also implements OnFocusChangeListener: its onFocusChange repeats the rate calculations of the
 * text watchers when a count field loses focus.
 */
public class SchedulingActivity extends SwipeBackActivity  implements OnFocusChangeListener{

	private static final String TAG = "SchedulingActivity";
	/**
	 * The activity itself. The HTTP callbacks use it as the context for the progress dialog and
	 * toasts.
	 */
	private Context mContext;
	/**
	 * Every load or save builds a new client and stores it here, replacing the reference to the
	 * previous one.
	 */
	private AsyncHttpClient client;
	private EditText actualSaleEdit;
	private EditText cashEdit;
	private EditText courseEdit;
	private EditText productEdit;
	private EditText basicItemEdit;
	private EditText customerNumEdit;
	private EditText newCustomerNumEdit;
	private EditText cardNumEdit;
	private EditText cardReEdit;
	private EditText singlePointEdit;
	private EditText hotDyeEdit;
	private EditText bigItemEdit;
	private TextView cardRateTextView;
	private TextView cardReRateTextView;
	private TextView singlePointTextView;
	private TextView hotDyeRateTextView;
	/**
	 * The value strings from here down to hotDyeRateValue are a snapshot of the form. Only
	 * modifyAimFromServer fills them, just before it builds the save request.
	 */
	private String actualSaleValue;
	private String cashValue;
	private String courseValue;
	private String productValue;
	private String basicItemValue;
	private String customerNumValue;
	private String newCustomerNumValue;
	private String cardNumValue;
	private String cardReNumValue;
	private String singlePointNumValue;
	private String hotDyeNumValue;
	private String bigItemValue;
	private String cardRateValue;
	private String cardReRateValue;
	private String singlePointRateValue;
	private String hotDyeRateValue;
	private RelativeLayout submitlayout;
	
	/**
	 * Label showing paramDate. It is set at startup and again after a month is picked in the date
	 * dialog.
	 */
	private TextView dateBtn;
	private RelativeLayout dateLayout;
	/**
	 * Created on the first showDateDialog call and reused afterwards, so it keeps its own selected
	 * date between openings.
	 */
	private DateDialogBuilder mDateDialog;
	
	/**
	 * These two rows and the two image views below are always shown or hidden together, according
	 * to the hasHotDyeRate flag in the load response.
	 */
	private LinearLayout hotDyeNumLayout;
	private LinearLayout hotDyeRateLayout;
	
	private ImageView hotDyeNumImageView;
	private ImageView hotDyeRateImageView;
	
	/**
	 * Response keys read by completeTask, which relies on their position. Index i is mapped to a
	 * fixed view, so reordering or inserting entries changes which view gets which value. Indexes
	 * 11 to 14 are the four rates, which are displayed with a "%" suffix.
	 */
	private String[] aimTypes = {
			"labourAim",                       //0  实销员工业绩
			"cashAim",                         //1 现金业绩
			"courseAmountAim",                 //2 课程业绩
			"productAmountAim",                //3 产品业绩
			"customerCountAim",                //4 客流统计
			"newCustomerCountAim",             //5 新客数
			"transactCardCountAim",            //6 办卡数
			"rechargeCardCountAim",            //7 续卡数
			"singlePointCountAim",             //8 单点课数
			"hotDyeCountAim",                  //9染发数
			"basicItemPerfAim",                //10 基础美发
			"transactCardrateAim",             //11办卡率
			"rechargeCardrateAim",             //12续卡率
			"singlePointRateAim",              //13单点课率
			"hotDyeRateAim",                   //14染发率
			"bigItemPerfAim"
	};
	
	/**
	 * Set from the last load response. It decides whether hotDyeCountAim and hotDyeRateAim go into
	 * the save request. It is false until a response says otherwise.
	 */
	private boolean isHotDye;
	/**
	 * Mirrors the isLeaf value of the last response that carried one. The edit fields are enabled
	 * when it is true and disabled when it is false.
	 */
	private boolean isLeaf;
	/**
	 * Year-month text, such as "Y-03", sent as staffAimDate by both the load and the save request.
	 */
	private String paramDate;
	/**
	 * Sent as orgId in both requests. Nothing in this class assigns it, so it keeps its default
	 * value.
	 */
	private String paramOrgId;
	/**
	 * Sent as staffAimId on save. completeTask replaces it on every successful load.
	 */
	private String paramAimId;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * initLayout has to run before initViewsValue. The watchers and the load request started at
	 * the end of initViewsValue both use the views looked up in initLayout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_scheduling);
		mContext = this;
		initLayout();
		initViewsValue();
	}
	
	private void initLayout() {
		
		actualSaleEdit = (EditText) findViewById(R.id.target_value_actual_sale);
		cashEdit = (EditText) findViewById(R.id.target_value_cash);
		courseEdit = (EditText) findViewById(R.id.target_value_course);
		productEdit = (EditText) findViewById(R.id.target_value_product);
		basicItemEdit = (EditText) findViewById(R.id.target_value_basic_item);
		customerNumEdit = (EditText) findViewById(R.id.target_value_customer_num);
		newCustomerNumEdit = (EditText) findViewById(R.id.target_value_new_customer_num);
		cardNumEdit = (EditText) findViewById(R.id.target_value_card_num);
		cardReEdit = (EditText) findViewById(R.id.target_value_card_renewal_num);
		singlePointEdit = (EditText) findViewById(R.id.target_value_single_point_num);
		hotDyeEdit = (EditText) findViewById(R.id.target_value_hot_dye_num);
		bigItemEdit = (EditText) findViewById(R.id.target_value_big_item);
		cardRateTextView = (TextView) findViewById(R.id.target_value_card_rate);
		cardReRateTextView = (TextView) findViewById(R.id.target_value_card_renewal_rate);
		singlePointTextView = (TextView) findViewById(R.id.target_value_single_point_rate);
		hotDyeRateTextView = (TextView) findViewById(R.id.target_value_hot_dye_rate);
		submitlayout = (RelativeLayout) findViewById(R.id.target_value_submit_layout);
		// Saves the current form; modifyAimFromServer checks the network first.
		submitlayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				modifyAimFromServer();
			}
		});
		hotDyeNumImageView = (ImageView)findViewById(R.id.target_value_hot_dye_num_imageview);
		hotDyeRateImageView = (ImageView)findViewById(R.id.target_value_hot_dye_rate_imageview);
		hotDyeNumLayout = (LinearLayout)findViewById(R.id.target_value_hot_dye_num_layout);
		hotDyeRateLayout = (LinearLayout)findViewById(R.id.target_value_hot_dye_rate_layout);
		dateBtn = (TextView)findViewById(R.id.scheduling_date_btn);
		dateLayout = (RelativeLayout)findViewById(R.id.scheduling_date_layout);
		// The whole date row is clickable, not just the label inside it.
		dateLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDateDialog();
			}
		});
        // Calendar.MONTH is zero-based, so one is added before formatting. A month index of 2
        // becomes 3 and is written as "03"; the day is read but formatDate ignores it.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        paramDate = formatDate(year, month + 1, day);
        dateBtn.setText(paramDate);
	}
	
/**
 * Attaches one TextWatcher per count field. Each watcher recomputes only the rates whose inputs
 * include that field, and the initial load is started last.
 */
public void initViewsValue() {
	
	    // Replaces the year-month that initLayout just stored, so the first load uses the value
	    // from DateUtil. The dateBtn label keeps the text set in initLayout.
	    paramDate = DateUtil.getDate("yyyy-MM", new Date());
	    
		// Customer count is part of three rates: the renewal denominator (customers minus new
		// customers) and the single-point and hot dye denominators. A change here refreshes all
		// three.
		customerNumEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				String newCustomerNumValueString =  newCustomerNumEdit.getEditableText().toString();
				String customerNumValueString =  customerNumEdit.getEditableText().toString();
				String cardReNumValueString = cardReEdit.getEditableText().toString();
				// A rate is recomputed only when every input is non-empty and passes
				// Utils.isInteger. Otherwise the rate view keeps whatever it showed before.
				if( (!Utils.isEmpty(newCustomerNumValueString)) && (!Utils.isEmpty(customerNumValueString)) && (!Utils.isEmpty(cardReNumValueString)) && 
						Utils.isInteger(newCustomerNumValueString) && Utils.isInteger(customerNumValueString) && Utils.isInteger(cardReNumValueString)) {
					int cusNum =  Integer.parseInt(customerNumValueString);
					int newCusNum = Integer.parseInt(newCustomerNumValueString);
					int cardReNum = Integer.parseInt(cardReNumValueString);
					// Worked example: 50 customers, 10 new and 8 renewals gives 8*100/40 = 20,
					// shown as "20%". If new customers exceed customers, the denominator is
					// negative and so is the rate.
					int tempCusNum = cusNum - newCusNum;
					// A zero denominator skips the update instead of dividing by zero, so the
					// previous rate text stays.
					if(tempCusNum != 0) {
						 // Integer arithmetic truncates: 7*100/30 gives 23, not 23.3. The
						 // multiplication happens in int before dividing, so counts above 21474836
						 // wrap around.
						 int tempNum = cardReNum*100 / tempCusNum;
						 cardReRateTextView.setText(String.valueOf(tempNum)+"%");
					}
				}
				
				// Single-point rate = single-point count * 100 / customer count. For example, 6 of
				// 40 gives 15, shown as "15%".
				String singlePointNumValueString = singlePointEdit.getEditableText().toString();
				if( (!Utils.isEmpty(customerNumValueString)) && (!Utils.isEmpty(singlePointNumValueString)) &&
						Utils.isInteger(customerNumValueString) && Utils.isInteger(singlePointNumValueString)) {
					int cusNum =  Integer.parseInt(customerNumValueString);
					int singlePointNum = Integer.parseInt(singlePointNumValueString);
					if(cusNum != 0) {
						 int tempNum = singlePointNum*100 / cusNum;
						 singlePointTextView.setText(String.valueOf(tempNum)+"%");
					}
				}
				
				// Hot dye rate is computed the same way as the single-point rate, with customer
				// count as the denominator. It is recomputed even while the hot dye rows are
				// hidden.
				String hotDyeValueString = hotDyeEdit.getEditableText().toString();
				if( (!Utils.isEmpty(customerNumValueString)) && (!Utils.isEmpty(hotDyeValueString)) && 
						Utils.isInteger(customerNumValueString)	&& Utils.isInteger(hotDyeValueString)) {
					int cusNum =  Integer.parseInt(customerNumValueString);
					int hotDyeNum = Integer.parseInt(hotDyeValueString);
					if(cusNum != 0) {
						 int tempNum = hotDyeNum*100 / cusNum;
						 hotDyeRateTextView.setText(String.valueOf(tempNum)+"%");
					}
				}
			}
		});
		
		
		// New customers feed two rates: they are subtracted in the renewal denominator and are the
		// whole denominator of the card rate.
		newCustomerNumEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				String newCustomerNumValueString =  newCustomerNumEdit.getEditableText().toString();
				String customerNumValueString =  customerNumEdit.getEditableText().toString();
				String cardReNumValueString = cardReEdit.getEditableText().toString();
				if( (!Utils.isEmpty(newCustomerNumValueString)) && (!Utils.isEmpty(customerNumValueString)) && (!Utils.isEmpty(cardReNumValueString)) && 
						Utils.isInteger(newCustomerNumValueString) && Utils.isInteger(customerNumValueString) && Utils.isInteger(cardReNumValueString)) {
					int cusNum =  Integer.parseInt(customerNumValueString);
					int newCusNum = Integer.parseInt(newCustomerNumValueString);
					int cardReNum = Integer.parseInt(cardReNumValueString);
					int tempCusNum = cusNum - newCusNum;
					if(tempCusNum != 0) {
						 int tempNum = cardReNum*100 / tempCusNum;
						 cardReRateTextView.setText(String.valueOf(tempNum)+"%");
					}
				}
				
				String cardNumValueString = cardNumEdit.getEditableText().toString();
				if( (!Utils.isEmpty(newCustomerNumValueString)) && (!Utils.isEmpty(cardNumValueString)) && 
						Utils.isInteger(newCustomerNumValueString) && Utils.isInteger(cardNumValueString)) {
					// Here cusNum holds the new-customer count. Card rate = cards * 100 / new
					// customers, so 3 cards for 10 new customers gives "30%".
					int cusNum =  Integer.parseInt(newCustomerNumValueString);
					int cardNum = Integer.parseInt(cardNumValueString);
					if(cusNum != 0) {
						 int tempNum = cardNum*100 / cusNum;
						 cardRateTextView.setText(String.valueOf(tempNum)+"%");
					}
				}
			}
		});
		
		// Card count affects only the card rate.
		cardNumEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				String newCustomerNumValueString =  newCustomerNumEdit.getEditableText().toString();
				String cardNumValueString = cardNumEdit.getEditableText().toString();
				if( (!Utils.isEmpty(newCustomerNumValueString)) && (!Utils.isEmpty(cardNumValueString)) && 
						Utils.isInteger(newCustomerNumValueString) && Utils.isInteger(cardNumValueString)) {
					int cusNum =  Integer.parseInt(newCustomerNumValueString);
					int cardNum = Integer.parseInt(cardNumValueString);
					if(cusNum != 0) {
						 int tempNum = cardNum*100 / cusNum;
						 cardRateTextView.setText(String.valueOf(tempNum)+"%");
					}
				}
			}
		});
		
		// Renewal count affects only the renewal rate, which still reads the customer and
		// new-customer fields for its denominator.
		cardReEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				String newCustomerNumValueString =  newCustomerNumEdit.getEditableText().toString();
				String customerNumValueString =  customerNumEdit.getEditableText().toString();
				String cardReNumValueString = cardReEdit.getEditableText().toString();
				if( (!Utils.isEmpty(newCustomerNumValueString)) && (!Utils.isEmpty(customerNumValueString)) && (!Utils.isEmpty(cardReNumValueString)) && 
						Utils.isInteger(newCustomerNumValueString) && Utils.isInteger(customerNumValueString) && Utils.isInteger(cardReNumValueString)) {
					int cusNum =  Integer.parseInt(customerNumValueString);
					int newCusNum = Integer.parseInt(newCustomerNumValueString);
					int cardReNum = Integer.parseInt(cardReNumValueString);
					int tempCusNum = cusNum - newCusNum;
					if(tempCusNum != 0) {
						 int tempNum = cardReNum*100 / tempCusNum;
						 cardReRateTextView.setText(String.valueOf(tempNum)+"%");
					}
				}
			}
		});
		
		// Single-point count affects only the single-point rate.
		singlePointEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				String customerNumValueString =  customerNumEdit.getEditableText().toString();
				String singlePointNumValueString = singlePointEdit.getEditableText().toString();
				if( (!Utils.isEmpty(customerNumValueString)) && (!Utils.isEmpty(singlePointNumValueString)) &&
						Utils.isInteger(customerNumValueString) && Utils.isInteger(singlePointNumValueString)) {
					int cusNum =  Integer.parseInt(customerNumValueString);
					int singlePointNum = Integer.parseInt(singlePointNumValueString);
					if(cusNum != 0) {
						 int tempNum = singlePointNum*100 / cusNum;
						 singlePointTextView.setText(String.valueOf(tempNum)+"%");
					}
				}
			}
		});
		
		// Hot dye count affects only the hot dye rate.
		hotDyeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				String customerNumValueString =  customerNumEdit.getEditableText().toString();
				String hotDyeValueString = hotDyeEdit.getEditableText().toString();
				if( (!Utils.isEmpty(customerNumValueString)) && (!Utils.isEmpty(hotDyeValueString)) && 
						Utils.isInteger(customerNumValueString)	&& Utils.isInteger(hotDyeValueString)) {
					int cusNum =  Integer.parseInt(customerNumValueString);
					int hotDyeNum = Integer.parseInt(hotDyeValueString);
					if(cusNum != 0) {
						 int tempNum = hotDyeNum*100 / cusNum;
						 hotDyeRateTextView.setText(String.valueOf(tempNum)+"%");
					}
				}
			}
		});
		
		// Started after all watchers are attached, so the setText calls in completeTask fire them
		// while the response is being applied.
		queryFromServer();
	}
	/**
	 * Titles the screen "目标设置" and shows only the left button. A right button icon is set even
	 * though the button is made invisible.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("目标设置");
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_eidt);
	}
	
	
	
	/**
	 * Loads the targets for paramDate and paramOrgId. The response is asynchronous and is applied
	 * by completeTask only when its "state" is true.
	 */
	private void queryFromServer() {
	      	// Without a network the request is skipped and only a prompt is shown, so the form
	      	// keeps its current contents.
	      	if (!NetworkUtils.isNetwork(this)) {
				ToastUtils.show_net_prompt(this,
						getString(R.string.no_connection));
			} else {
				RequestParams params = new RequestParams();
				params.put("staffId", UserUtil.getStaffId(this));
				params.put("visitId", UserUtil.getVisitId(this));
				params.put("tenantId", UserUtil.getTenantId(this));
				params.put("userId", UserUtil.getUserId(this));
				params.put("deviceCode", UserUtil.getDeviceId(this));
				params.put("orgId", paramOrgId);
				params.put("staffAimDate", paramDate);
				// Requests time out after 15 * 1000 ms. A ConnectTimeoutException takes the
				// timeout branch of onFailure.
				client = new AsyncHttpClient();
				client.setTimeout(15 * 1000);
				client.post(ClientApi.getPerformanceAims, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								// The progress dialog opens when the request starts and is
								// dismissed in onFinish.
								ProgressDialogUtil.showCustomProgressDialog(mContext);
							}
							
							@Override
							public void onFinish() {
								ProgressDialogUtil.dismiss();
								
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								// A timeout gets its own message; any other failure shows the
								// generic no-data message.
								Log.e("hck", " onFailure" + error.toString());
								ProgressDialogUtil.dismiss();
								if (error instanceof ConnectTimeoutException) {
									ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",Toast.LENGTH_LONG);
								} else {
									ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",Toast.LENGTH_LONG);
								}
							}
							
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								Log.i("hck", "onSuccess ");
								// Parse errors and exceptions from completeTask are caught and
								// printed. A response that breaks off partway leaves the fields
								// already filled as they are.
								try {
									  Log.i("",new String(responseBody));
									  JSONObject json = new JSONObject(new String(responseBody));
									  if(json != null) {
										  // When "state" is false nothing on screen changes and no
										  // message is shown.
										  boolean state = json.getBoolean("state");
		                 			    if(state) 
									      completeTask(json);
		                 			    
									  }
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
	}
	
	/**
	 * Applies a load response. It fills the sixteen values from "data", then sets paramAimId, the
	 * hot dye visibility and the editable state, in that order.
	 */
	private void completeTask(JSONObject json) throws Exception {
		 JSONObject infoJson = json.getJSONObject("data");
		 if(infoJson != null) {
			 for(int i = 0;i<aimTypes.length;i++) {
				 String aimType = aimTypes[i];
				 // org.json's getString throws when a key is absent, which ends this method early.
				 // The fields set before that key keep their new values, and the later steps do
				 // not run.
				 String aimString = infoJson.getString(aimType);
				 // Empty values are normalized to "" so the views are cleared instead of keeping
				 // the previous month's values.
				 if(Utils.isEmpty(aimString)) {
					 aimString = "";
				 }
				 Log.i(TAG, "--------------------------aim-------" + aimString);
				 if(i == 0) {
					 actualSaleEdit.setText(aimString);
				 } else if(i == 1) {
					 cashEdit.setText(aimString);
				 } else if(i == 2) {
					 courseEdit.setText(aimString);
				 } else if(i == 3) {
					 productEdit.setText(aimString);
				 } else if(i ==4) {
					 // Setting the count fields fires their watchers, which may write computed
					 // rates. Indexes 11 to 14 come later in the loop, so a loaded response always
					 // ends with the server's rate values on screen.
					 customerNumEdit.setText(aimString);
				 } else if(i ==5) {
					 newCustomerNumEdit.setText(aimString);
				 } else if(i ==6) {
					 cardNumEdit.setText(aimString);
				 } else if( i == 7)  {
					 cardReEdit.setText(aimString);
				 } else if( i == 8) {
					 singlePointEdit.setText(aimString);
				 } else if(i == 9) {
					 hotDyeEdit.setText(aimString);
				 } else if(i ==10) {
					 basicItemEdit.setText(aimString);
				 } else if(i ==11) {
					 // The "%" is added only to non-empty values. The save path relies on this
					 // when it drops the last character of every non-empty rate text.
					 if(!Utils.isEmpty(aimString)) {
						 cardRateTextView.setText(aimString+"%");
					 } else {
						 cardRateTextView.setText(aimString);
					 }
				 } else if(i ==12) {
					 if(!Utils.isEmpty(aimString)) {
						 cardReRateTextView.setText(aimString+"%");
					 } else {
						 cardReRateTextView.setText(aimString);
					 }
				 } else if(i == 13) {
					 if(!Utils.isEmpty(aimString)) {
						 singlePointTextView.setText(aimString+"%");
					 } else {
						 singlePointTextView.setText(aimString);
					 }
				 } else if(i ==14) {
					 if(!Utils.isEmpty(aimString)) {
						 hotDyeRateTextView.setText(aimString+"%");
					 } else {
						 hotDyeRateTextView.setText(aimString);
					 }
				 } else if(i == 15) {
					 bigItemEdit.setText(aimString);
				 }
				 
			 }
			 // When the response has no staffAimId, the id from an earlier load is dropped, so a
			 // month without a record is saved without another month's id.
	          paramAimId = infoJson.isNull("staffAimId") ? null : infoJson.getString("staffAimId");
		 }
		 // A missing or null hasHotDyeRate is treated the same as false: the rows are hidden and
		 // hot dye values are left out of the next save.
		 if(!json.isNull("hasHotDyeRate")) {
			 isHotDye = json.getBoolean("hasHotDyeRate");
			 if(isHotDye) {
				 hotDyeNumLayout.setVisibility(View.VISIBLE);
				 hotDyeRateLayout.setVisibility(View.VISIBLE);
				 hotDyeNumImageView.setVisibility(View.VISIBLE);
				 hotDyeRateImageView.setVisibility(View.VISIBLE);
			 }
			 else {
				 hotDyeNumLayout.setVisibility(View.GONE);
				 hotDyeRateLayout.setVisibility(View.GONE);
				 hotDyeNumImageView.setVisibility(View.GONE);
				 hotDyeRateImageView.setVisibility(View.GONE);
			 }
				 
		 }
		 else {
			 hotDyeNumLayout.setVisibility(View.GONE);
			 hotDyeRateLayout.setVisibility(View.GONE);
			 hotDyeNumImageView.setVisibility(View.GONE);
			 hotDyeRateImageView.setVisibility(View.GONE);
			 isHotDye = false;
		 }
		 
		 // A missing or null isLeaf leaves the fields' enabled state as the previous response left
		 // it.
		 if(!json.isNull("isLeaf")) {
			 isLeaf = json.getBoolean("isLeaf");
			 if(isLeaf) {
				 // Only the twelve edit fields change. The rate views and the submit row are not
				 // affected.
				 actualSaleEdit.setEnabled(true);
				 cashEdit.setEnabled(true);
				 courseEdit.setEnabled(true);
				 productEdit.setEnabled(true);
				 basicItemEdit.setEnabled(true);
				 customerNumEdit.setEnabled(true);
				 newCustomerNumEdit.setEnabled(true);
				 cardNumEdit.setEnabled(true);
				 cardReEdit.setEnabled(true);
				 singlePointEdit.setEnabled(true);
				 hotDyeEdit.setEnabled(true);
				 bigItemEdit.setEnabled(true);
			 } else {
				 actualSaleEdit.setEnabled(false);
				 cashEdit.setEnabled(false);
				 courseEdit.setEnabled(false);
				 productEdit.setEnabled(false);
				 basicItemEdit.setEnabled(false);
				 customerNumEdit.setEnabled(false);
				 newCustomerNumEdit.setEnabled(false);
				 cardNumEdit.setEnabled(false);
				 cardReEdit.setEnabled(false);
				 singlePointEdit.setEnabled(false);
				 hotDyeEdit.setEnabled(false);
				 bigItemEdit.setEnabled(false);
			 }
		 }
	}
	
	
	/**
	 * Saves the form. It sends only non-empty fields, converts rates back to bare numbers, and on
	 * a successful "state" shows a message and closes the activity.
	 */
	private void modifyAimFromServer() {
      	if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this,
					getString(R.string.no_connection));
		} else {
			 RequestParams params = new RequestParams();
			 params.put("staffId", UserUtil.getStaffId(this));
			 params.put("visitId", UserUtil.getVisitId(this));
			 params.put("tenantId", UserUtil.getTenantId(this));
			 params.put("userId", UserUtil.getUserId(this));
			 params.put("deviceCode", UserUtil.getDeviceId(this));
			 
			 // Values are read fresh at the moment of submit, including the rate texts, which may
			 // come from the server or from the watchers.
			 actualSaleValue = actualSaleEdit.getEditableText().toString();
			 cashValue = cashEdit.getEditableText().toString();
			 courseValue = courseEdit.getEditableText().toString();
			 productValue = productEdit.getEditableText().toString();
			 basicItemValue = basicItemEdit.getEditableText().toString();
			 customerNumValue = customerNumEdit.getEditableText().toString();
			 newCustomerNumValue = newCustomerNumEdit.getEditableText().toString();
			 cardNumValue = cardNumEdit.getEditableText().toString();
			 cardReNumValue = cardReEdit.getEditableText().toString();
			 singlePointNumValue = singlePointEdit.getEditableText().toString();
			 hotDyeNumValue = hotDyeEdit.getEditableText().toString();
			 cardRateValue = cardRateTextView.getText().toString();
			 cardReRateValue = cardReRateTextView.getText().toString();
			 singlePointRateValue = singlePointTextView.getText().toString();
			 hotDyeRateValue = hotDyeRateTextView.getText().toString();
			 bigItemValue = bigItemEdit.getEditableText().toString();
			 
			 // An empty field leaves its key out of the request entirely; it is not sent as an
			 // empty value.
			 if(!Utils.isEmpty(actualSaleValue))
				 params.put("labourAim", actualSaleValue);
			 if(!Utils.isEmpty(cashValue))
				 params.put("cashAim", cashValue);
			 if(!Utils.isEmpty(courseValue))
				 params.put("courseAmountAim", courseValue);
			 if(!Utils.isEmpty(productValue))
				 params.put("productAmountAim", productValue);
			 if(!Utils.isEmpty(basicItemValue))
				 params.put("basicItemPerfAim", basicItemValue);
			 if(!Utils.isEmpty(customerNumValue))
				 params.put("customerCountAim", customerNumValue);
			 if(!Utils.isEmpty(newCustomerNumValue))
				 params.put("newCustomerCountAim", newCustomerNumValue);
			 if(!Utils.isEmpty(cardNumValue))
			     params.put("transactCardCountAim", cardNumValue);
			 if(!Utils.isEmpty(cardReNumValue))
				 params.put("rechargeCardCountAim", cardReNumValue);
			 if(!Utils.isEmpty(singlePointNumValue))
				 params.put("singlePointCountAim", singlePointNumValue);
			 if(!Utils.isEmpty(bigItemValue))
				 params.put("bigItemPerfAim", bigItemValue);
			 // Drops the trailing character, which is the "%" added by this class: "20%" is sent
			 // as "20". Any non-empty rate text without the suffix would lose its last digit
			 // instead.
			 if(!Utils.isEmpty(cardRateValue))
				 params.put("transactCardrateAim", cardRateValue.substring(0, cardRateValue.length()-1));
			 if(!Utils.isEmpty(cardReRateValue))
				 params.put("rechargeCardrateAim", cardReRateValue.substring(0, cardReRateValue.length()-1));
			 if(!Utils.isEmpty(singlePointRateValue))
				 params.put("singlePointRateAim", singlePointRateValue.substring(0, singlePointRateValue.length()-1));
			 
			 // The hot dye count and rate are sent only when the last load reported hasHotDyeRate
			 // true, even if the hidden fields hold values.
			 if(isHotDye) {
				 if(!Utils.isEmpty(hotDyeRateValue))
				     params.put("hotDyeRateAim", hotDyeRateValue.substring(0, hotDyeRateValue.length()-1));
				 if(!Utils.isEmpty(hotDyeNumValue))
					 params.put("hotDyeCountAim", hotDyeNumValue);
			 }
			 // Month, aim id and org id are added on every save, whether or not they were filled
			 // in by a load.
			 params.put("staffAimDate", paramDate);
			 params.put("staffAimId", paramAimId);
			 params.put("orgId", paramOrgId);
			 Log.i(TAG, "-----------------------" + paramAimId);
			 client = new AsyncHttpClient();
			 client.setTimeout(15*1000);
			 client.post(ClientApi.modifyPerformanceAims, params,new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								ProgressDialogUtil.showCustomProgressDialog(mContext);
							}
							
							@Override
							public void onFinish() {
								ProgressDialogUtil.dismiss();
								Log.i("hck", "onFinish");
								
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								Log.e("hck", " onFailure" + error.toString());
								ProgressDialogUtil.dismiss();
								if (error instanceof ConnectTimeoutException) {
									ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",Toast.LENGTH_LONG);
								} else {
									ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",Toast.LENGTH_LONG);
								}
							}
							
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								Log.i("hck", "onSuccess ");
								try {
									   Log.i("",new String(responseBody));
									   JSONObject json = new JSONObject(new String(responseBody));
									   if(json != null) {
										  boolean state = json.getBoolean("state");
		                 			      // On success the screen closes immediately after the
		                 			      // toast. On failure it stays open with the user's input
		                 			      // intact.
		                 			      if(state) {
		                 			    	 ToastUtils.showMessage(SchedulingActivity.this, "保存成功！");
		                 			         SchedulingActivity.this.finish();
		                 			      }
		                 			      else {
		                 			    	 ToastUtils.showMessage(SchedulingActivity.this, "保存失败！");
		                 			      }
		                 			    }
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
		}
}
	
	
	/**
	 * Opens the month picker. Confirming copies the dialog's date into paramDate, starts a reload
	 * for that month and updates the label.
	 */
	private void showDateDialog() {
		if (mDateDialog == null) {
			mDateDialog = DateDialogBuilder.getInstance(this);
		}
		// The listeners are set again on every opening, replacing those from the previous one, so
		// both always refer to the current dialog.
		mDateDialog.setButton1Click(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the dialog without changing paramDate.
				mDateDialog.dismiss();
			}
		}).setButton2Click(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mDateDialog.dismiss();
				// Reads the public paramDate field that the dialog keeps for its current
				// selection.
				paramDate = mDateDialog.paramDate;
				// The reload is asynchronous, so the label shows the new month right away while
				// the fields still hold the old month's values until the response arrives.
				queryFromServer();
				dateBtn.setText(paramDate);
			}
		}).withEffect(Effectstype.SlideBottom).show();
	}

	/**
	 * Nothing happens when a view gains focus. When it loses focus, the rates that depend on that
	 * view are recomputed with the same formulas, guards and truncation as the text watchers.
	 * Views whose id matches no case are ignored.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFous) {
		
		  switch(v.getId()) {
		       // Customer count feeds the renewal, single-point and hot dye rates.
		       case R.id.target_value_customer_num:
		    	   if(!hasFous){
		    		 String newCustomerNumValueString =  newCustomerNumEdit.getEditableText().toString();
		    	     String customerNumValueString =  customerNumEdit.getEditableText().toString();
		    	     String cardReNumValueString = cardReEdit.getEditableText().toString();
		    	     if( (!Utils.isEmpty(newCustomerNumValueString)) && (!Utils.isEmpty(customerNumValueString)) && (!Utils.isEmpty(cardReNumValueString)) && 
		    		    	  Utils.isInteger(newCustomerNumValueString) && Utils.isInteger(customerNumValueString) && Utils.isInteger(cardReNumValueString)) {
		    		    	int cusNum =  Integer.parseInt(customerNumValueString);
		    			    int newCusNum = Integer.parseInt(newCustomerNumValueString);
		    		        int cardReNum = Integer.parseInt(cardReNumValueString);
		    		        int tempCusNum = cusNum - newCusNum;
		    		        if(tempCusNum != 0) {
		    		        	   int tempNum = cardReNum*100 / tempCusNum;
		    		               cardReRateTextView.setText(String.valueOf(tempNum)+"%");
		    		        }
		    				}
		    	     
		    	      String singlePointNumValueString = singlePointEdit.getEditableText().toString();
		    	      if( (!Utils.isEmpty(customerNumValueString)) && (!Utils.isEmpty(singlePointNumValueString)) &&
		    		 		 Utils.isInteger(customerNumValueString) && Utils.isInteger(singlePointNumValueString)) {
		    		 		 int cusNum =  Integer.parseInt(customerNumValueString);
		    		 		 int singlePointNum = Integer.parseInt(singlePointNumValueString);
		    		 		 if(cusNum != 0) {
		    		 			 int tempNum = singlePointNum*100 / cusNum;
		    		 			 singlePointTextView.setText(String.valueOf(tempNum)+"%");
		    		 		 }
		    		    }
		    	       String hotDyeValueString = hotDyeEdit.getEditableText().toString(); 
		    	       if( (!Utils.isEmpty(customerNumValueString)) && (!Utils.isEmpty(hotDyeValueString)) && 
		    	    		   Utils.isInteger(customerNumValueString)	&& Utils.isInteger(hotDyeValueString)) {
		    		 		  int cusNum =  Integer.parseInt(customerNumValueString);
		    		 		  int hotDyeNum = Integer.parseInt(hotDyeValueString);
		    		 		  if(cusNum != 0) {
		    		 			 int tempNum = hotDyeNum*100 / cusNum;
		    		 			 hotDyeRateTextView.setText(String.valueOf(tempNum)+"%");
		    		 		  }
		    		    }
		    	   }
		    	   break;
		    	   
		    	// New customers feed the renewal rate and the card rate.
		    	case R.id.target_value_new_customer_num :  
		    		if(!hasFous) {
		    			String newCustomerNumValueString =  newCustomerNumEdit.getEditableText().toString();
		    			String customerNumValueString =  customerNumEdit.getEditableText().toString();
		    			String cardReNumValueString = cardReEdit.getEditableText().toString();
		    			 if( (!Utils.isEmpty(newCustomerNumValueString)) && (!Utils.isEmpty(customerNumValueString)) && (!Utils.isEmpty(cardReNumValueString)) && 
		    					 Utils.isInteger(newCustomerNumValueString) && Utils.isInteger(customerNumValueString) && Utils.isInteger(cardReNumValueString)) {
		    				    int cusNum =  Integer.parseInt(customerNumValueString);
		    					int newCusNum = Integer.parseInt(newCustomerNumValueString);
		    					int cardReNum = Integer.parseInt(cardReNumValueString);
		    					int tempCusNum = cusNum - newCusNum;
		    					if(tempCusNum != 0) {
		    					     int tempNum = cardReNum*100 / tempCusNum;
		    					     cardReRateTextView.setText(String.valueOf(tempNum)+"%");
		    					}
		    			}
		    			String cardNumValueString = cardNumEdit.getEditableText().toString();
		    			if( (!Utils.isEmpty(newCustomerNumValueString)) && (!Utils.isEmpty(cardNumValueString)) && 
		    					Utils.isInteger(newCustomerNumValueString) && Utils.isInteger(cardNumValueString)) {
		    					int cusNum =  Integer.parseInt(newCustomerNumValueString);
		    				    int cardNum = Integer.parseInt(cardNumValueString);
		    				     if(cusNum != 0) {
		    					      int tempNum = cardNum*100 / cusNum;
		    					      cardRateTextView.setText(String.valueOf(tempNum)+"%");
		    				     }
		    		  }
		    			
		    		}
		    		break;
		    		
		    	// Card count affects only the card rate.
		    	case R.id.target_value_card_num :
		    		if(!hasFous) {
		    			String newCustomerNumValueString =  newCustomerNumEdit.getEditableText().toString();
		    			String cardNumValueString = cardNumEdit.getEditableText().toString();
		    			if( (!Utils.isEmpty(newCustomerNumValueString)) && (!Utils.isEmpty(cardNumValueString)) && 
		    					Utils.isInteger(newCustomerNumValueString) && Utils.isInteger(cardNumValueString)) {
		    					int cusNum =  Integer.parseInt(newCustomerNumValueString);
		    				    int cardNum = Integer.parseInt(cardNumValueString);
		    				     if(cusNum != 0) {
		    					      int tempNum = cardNum*100 / cusNum;
		    					      cardRateTextView.setText(String.valueOf(tempNum)+"%");
		    				     }
		    		  }
		    		}
		    		break;
		    	// Renewal count affects only the renewal rate.
		    	case R.id.target_value_card_renewal_num :
		    		if(!hasFous) {
		    			 String newCustomerNumValueString =  newCustomerNumEdit.getEditableText().toString();
		    			 String customerNumValueString =  customerNumEdit.getEditableText().toString();
		    			 String cardReNumValueString = cardReEdit.getEditableText().toString();
		    			 if( (!Utils.isEmpty(newCustomerNumValueString)) && (!Utils.isEmpty(customerNumValueString)) && (!Utils.isEmpty(cardReNumValueString)) && 
		    					Utils.isInteger(newCustomerNumValueString) && Utils.isInteger(customerNumValueString) && Utils.isInteger(cardReNumValueString)) {
		    				    int cusNum =  Integer.parseInt(customerNumValueString);
		    					int newCusNum = Integer.parseInt(newCustomerNumValueString);
		    					int cardReNum = Integer.parseInt(cardReNumValueString);
		    					int tempCusNum = cusNum - newCusNum;
		    				    if(tempCusNum != 0) {
		    					   int tempNum = cardReNum*100 / tempCusNum;
		    					   cardReRateTextView.setText(String.valueOf(tempNum)+"%");
		    						}
		    			  }
		    			}
		    		break;
		    	// Single-point count affects only the single-point rate.
		    	case R.id.target_value_single_point_num :
		    		if(!hasFous) {
		    		  String customerNumValueString =  customerNumEdit.getEditableText().toString();
		    		  String singlePointNumValueString = singlePointEdit.getEditableText().toString();
		    		  if( (!Utils.isEmpty(customerNumValueString)) && (!Utils.isEmpty(singlePointNumValueString)) &&
		    		 		 Utils.isInteger(customerNumValueString) && Utils.isInteger(singlePointNumValueString)) {
		    		 		 int cusNum =  Integer.parseInt(customerNumValueString);
		    		 		 int singlePointNum = Integer.parseInt(singlePointNumValueString);
		    		 		 if(cusNum != 0) {
		    		 			 int tempNum = singlePointNum*100 / cusNum;
		    		 			 Log.i(TAG, "-------------"+ cusNum + "-----------" + singlePointNum);
		    		 			 singlePointTextView.setText(String.valueOf(tempNum)+"%");
		    		 		 }
		    		}
		    		}
		    		break;
		    	// Hot dye count affects only the hot dye rate.
		    	case R.id.target_value_hot_dye_num :
		    		if(!hasFous) {
		    	       String customerNumValueString =  customerNumEdit.getEditableText().toString();
		    	       String hotDyeValueString = hotDyeEdit.getEditableText().toString(); 
		    	       if( (!Utils.isEmpty(customerNumValueString)) && (!Utils.isEmpty(hotDyeValueString)) && 
		    	    		   Utils.isInteger(customerNumValueString)	&& Utils.isInteger(hotDyeValueString)) {
		    		 		  int cusNum =  Integer.parseInt(customerNumValueString);
		    		 		  int hotDyeNum = Integer.parseInt(hotDyeValueString);
		    		 		  if(cusNum != 0) {
		    		 			 int tempNum = hotDyeNum*100 / cusNum;
		    		 			Log.i(TAG, "-------------"+ cusNum + "-----------" + hotDyeNum);
		    		 			 hotDyeRateTextView.setText(String.valueOf(tempNum) +"%");
		    		 		  }
		    		    }
		    		}
		    		break;
		
		  	
		  }
	}
	 /**
	  * Builds "year-MM" only; the day argument is not used. The year is appended as-is.
	  */
	 private  String formatDate(int year, int month, int day) {
	        StringBuilder sb = new StringBuilder();
	        sb.append(year).append("-");
	        // Months below 10 are zero-padded, so 3 becomes "03" while 11 stays "11".
	        if (month < 10) sb.append("0");
	        sb.append(month);
	        return sb.toString();
	    }
}
