/*
 * Loads the customer's current profile when the screen opens and fills the form from it, then
 * saves edits back to the server. Picking a portrait only previews it and remembers the file. The
 * save button checks the name and the network, then either uploads the portrait and saves the
 * details after that succeeds, or saves the details directly. All requests share baseParams for
 * identity, the inner ResponseHandler for the progress dialog and the "state" check, and the
 * client field, which onDestroy uses to cancel work in flight.
 */
package com.quadero.app.ui.act;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.quadero.app.R;
import com.quadero.app.dialog.DialogReminds;
import com.quadero.app.images.ImageLoaderUtils;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 客户基本信息编辑：头像、姓名、性别、生日、手机。需要 "customerId"；保存成功后以 1500 返回
 * name、birthday、sex（0代表男，1代表女）、mobile，换过头像时还有 customerPortraitPath。
 */
public class CustomerEditActivity extends SwipeBackActivity {
	/**
	 * Request code that lets onActivityResult recognise the gallery pick started from the portrait
	 * row.
	 */
	private static final int REQUEST_PICK_PORTRAIT = 21;

	private ImageView portraitImage;
	private EditText nameEdit;
	private RadioButton menRadio;
	private RadioButton womenRadio;
	private TextView birthdayText;
	private EditText mobileEdit;
	private DialogReminds mDialogBirthday;

	/**
	 * Sent as "memberId" in every request through baseParams.
	 */
	private String paramCustomerId;
	/** 新选的头像，保存时先上传；没有选过时为 null */
	private File portraitFile;
	/**
	 * Replaced by each new request, so it holds the latest client; onDestroy cancels requests by
	 * this context, not through one client only.
	 */
	private AsyncHttpClient client;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_edit);
		paramCustomerId = getIntent().getStringExtra("customerId");
		portraitImage = (ImageView) findViewById(R.id.customer_edit_portrait);
		nameEdit = (EditText) findViewById(R.id.customer_edit_name);
		menRadio = (RadioButton) findViewById(R.id.customer_edit_sex_men);
		womenRadio = (RadioButton) findViewById(R.id.customer_edit_sex_women);
		birthdayText = (TextView) findViewById(R.id.customer_edit_birthday);
		mobileEdit = (EditText) findViewById(R.id.customer_edit_mobile);
		findViewById(R.id.customer_edit_portrait_layout).setOnClickListener(_OnClick);
		findViewById(R.id.customer_birthday_layout).setOnClickListener(_OnClick);
		findViewById(R.id.client_edit_quit_btn).setOnClickListener(_OnClick);
		findViewById(R.id.customer_info_save_btn).setOnClickListener(_OnClick);
		// Runs after the views are bound, because the reply handler writes straight into them.
		queryFromServer();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.client_detail_edit));
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
	}

	/**
	 * Shared by four views and told apart by view id.
	 */
	View.OnClickListener _OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.customer_edit_portrait_layout:
				startActivityForResult(Utils.getPicFromSDCard(CustomerEditActivity.this), REQUEST_PICK_PORTRAIT);
				break;
			case R.id.customer_birthday_layout:
				showBirthdayDialog();
				break;
			case R.id.client_edit_quit_btn:
				finish();
				break;
			case R.id.customer_info_save_btn:
				// Checks run in order: blank name, then network, then whether a new portrait was
				// picked. A name of "  " trims to empty, so only the toast appears and nothing is
				// sent.
				if (Utils.isEmpty(nameEdit.getEditableText().toString().trim())) {
					ToastUtils.showMessage(CustomerEditActivity.this, "姓名不能为空！", 0);
				} else if (!NetworkUtils.isNetwork(CustomerEditActivity.this)) {
					ToastUtils.show_net_prompt(CustomerEditActivity.this, getString(R.string.no_connection));
				} else if (portraitFile != null) {
					// saveInfo is then called from the upload's success callback, so the details
					// are saved only after the upload succeeds.
					uploadPortrait();
				} else {
					saveInfo();
				}
				break;
			}
		}
	};

	/**
	 * The dialog is built once and reused, and each call registers a fresh listener; an empty
	 * selection leaves the shown birthday unchanged.
	 */
	private void showBirthdayDialog() {
		if (mDialogBirthday == null) {
			mDialogBirthday = new DialogReminds(this, R.style.dialog_transparent);
		}
		mDialogBirthday.setItemsListeners(new DialogReminds.DialogRemindsItemListener() {
			@Override
			public void onItemClick(String selectTime) {
				if (!Utils.isEmpty(selectTime)) {
					birthdayText.setText(selectTime);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick normally returns no data, so portraitFile keeps whatever value it had
		// before.
		if (requestCode == REQUEST_PICK_PORTRAIT && data != null && data.getData() != null) {
			// Turns the picked content Uri into a file path through the media store's DATA column,
			// reading the first row.
			Cursor cursor = managedQuery(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			cursor.moveToFirst();
			portraitFile = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
			// The local path is wrapped in the file scheme so the image loader can show the
			// preview before anything is uploaded.
			ImageLoaderUtils.displayImage(Scheme.FILE.wrap(portraitFile.getAbsolutePath()), portraitImage,
					R.drawable.new_portrait);
		}
	}

	/**
	 * Builds a new RequestParams on each call, so fields one request adds never reach another.
	 */
	private RequestParams baseParams() {
		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("userId", UserUtil.getUserId(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));
		params.put("memberId", paramCustomerId);
		return params;
	}

	/**
	 * 读取客户现有资料，与客户详情同一接口
	 */
	private void queryFromServer() {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			return;
		}
		client = new AsyncHttpClient();
		client.setTimeout(15000);
		client.post(this, ClientApi.getCustomerDetail, baseParams(), new ResponseHandler() {
			@Override
			void onState(JSONObject json) throws Exception {
				// Throws JSONException if "memberInfo" is missing; onSuccess catches it and shows
				// the generic toast.
				JSONObject infoJson = json.getJSONObject("memberInfo");
				nameEdit.setText(infoJson.optString("memberName"));
				birthdayText.setText(infoJson.optString("birthDay"));
				// Only "女" checks the women button; any other value, including an empty one when
				// the key is missing, checks the men button.
				womenRadio.setChecked("女".equals(infoJson.optString("sex")));
				menRadio.setChecked(!womenRadio.isChecked());
				mobileEdit.setText(infoJson.optString("phoneNumber"));
				// With no portrait URL, the layout's default image stays.
				if (!Utils.isEmpty(infoJson.optString("memberPortrait"))) {
					ImageLoaderUtils.displayImage(infoJson.optString("memberPortrait"), portraitImage, R.drawable.new_portrait);
				}
			}
		});
	}

	/**
	 * 上传新头像，成功后再保存资料
	 */
	private void uploadPortrait() {
		RequestParams params = baseParams();
		try {
			// Fails if the file can no longer be read; the user is then asked to pick again and no
			// request is sent.
			params.put("image", portraitFile);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showMessage(this, "头像读取失败，请重新选择！", 0);
			return;
		}
		client = new AsyncHttpClient();
		// 300000 ms is five minutes, longer than the 15 s used for the plain form requests.
		client.setTimeout(300000);
		client.post(this, ClientApi.modifyCustomerPortraint, params, new ResponseHandler() {
			@Override
			void onState(JSONObject json) {
				saveInfo();
			}
		});
	}

	private void saveInfo() {
		// These are final copies, so the result sent back matches what was posted even if fields
		// change while the request runs.
		final String name = nameEdit.getEditableText().toString().trim();
		final String birthday = birthdayText.getText().toString().trim();
		final String mobile = mobileEdit.getEditableText().toString().trim();
		// 1 for women and 0 for men, the same codes that go into the result extra.
		final int sex = womenRadio.isChecked() ? 1 : 0;
		RequestParams params = baseParams();
		params.put("memberName", name);
		try {
			// The server receives the character 男 or 女, URL-encoded as UTF-8, not the 0/1 code.
			params.put("sex", URLEncoder.encode(sex == 0 ? "男" : "女", "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("birthday", birthday);
		params.put("mobile", mobile);
		client = new AsyncHttpClient();
		client.setTimeout(15000);
		client.post(this, ClientApi.modifyCustomerInfo, params, new ResponseHandler() {
			@Override
			void onState(JSONObject json) {
				ToastUtils.showMessage(CustomerEditActivity.this, "修改成功！", 0);
				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.putExtra("birthday", birthday);
				intent.putExtra("sex", sex);
				intent.putExtra("mobile", mobile);
				// portraitFile is non-null here only on the path that went through a successful
				// upload first.
				if (portraitFile != null) {
					intent.putExtra("customerPortraitPath", Scheme.FILE.wrap(portraitFile.getAbsolutePath()));
				}
				setResult(1500, intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when no request was ever started, for example when there was no network at
		// creation.
		if (client != null) {
			client.cancelRequests(this, true);
		}
	}

	/**
	 * Shows the progress dialog while a request runs and calls onState only when the reply's
	 * "state" is true. Failures get the same toasts as the other customer screens.
	 */
	private abstract class ResponseHandler extends AsyncHttpResponseHandler {

		/**
		 * Called only for a true "state"; any exception it throws is caught in onSuccess and shown
		 * as the generic toast.
		 */
		abstract void onState(JSONObject json) throws Exception;

		@Override
		public void onStart() {
			super.onStart();
			// On the upload-then-save path, the upload's onFinish closes the dialog and the save
			// request opens it again.
			ProgressDialogUtil.showCustomProgressDialog(CustomerEditActivity.this);
		}

		@Override
		public void onFinish() {
			ProgressDialogUtil.dismiss();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			ProgressDialogUtil.dismiss();
			// A connect timeout gets its own message; every other failure gets the same "no data"
			// text.
			if (error instanceof ConnectTimeoutException) {
				ToastUtils.showMessage(CustomerEditActivity.this, "网络超时，请重新刷新！", 1);
			} else {
				ToastUtils.showMessage(CustomerEditActivity.this, "暂无数据，请重新刷新！", 1);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				JSONObject json = new JSONObject(new String(responseBody));
				// getBoolean throws when "state" is missing or not a boolean, and that ends in the
				// catch below.
				if (json.getBoolean("state")) {
					onState(json);
				} else {
					ToastUtils.showMessage(CustomerEditActivity.this, "暂无数据，请重新刷新！", 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showMessage(CustomerEditActivity.this, "暂无数据，请重新刷新！", 1);
			}
		}
	}
}
