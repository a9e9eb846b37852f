/*
 * Activity that shows the signed-in user's profile and lets each field and the avatar be changed.
 * onCreate inflates the layout, finds the views, fills them from the launch intent's extras and
 * registers the click handlers, in that order, because the later steps use the fields the earlier
 * ones set. Each text row opens an editor screen for a result, and onActivityResult writes the
 * returned value back into the same TextView. The avatar flow runs from a dialog to the camera or
 * gallery, then a crop activity, and ends in updateUserIcon. updateUserIcon posts the image,
 * stores the returned URL through UserUtil and redisplays it. The schedule row posts a request and
 * opens USActivity with seven day flags from the reply.
 */
package com.quadero.app.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.images.ImageLoaderUtils;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.act.UPActivity;
import com.quadero.app.ui.act.USActivity;
import com.quadero.app.ui.act.USIActivity;
import com.quadero.app.util.ActivityIntentTools;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.FileUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the single onClick below dispatches on view id for
 * every view registered in initEvent.
 */
public class SettingFragment extends SwipeBackActivity implements
		View.OnClickListener {

	private static final String TAG = "SettingFragment";
	private LinearLayout profileLayout;
	private LinearLayout userLayout;
	private LinearLayout nicknameLayout;
	private LinearLayout mobileLayout;
	private LinearLayout emailLayout;
	private LinearLayout skillLayout;
	private LinearLayout introduceLayout;
	private LinearLayout arrangeLayout;
	private LinearLayout passwordLayout;

	private TextView usernameView;
	private TextView nicknameView;
	private TextView mobileView;
	private TextView emailView;
	private TextView skillView;
	private TextView introduceView;
	private TextView scheduleView;
	private ImageView avatarView;
	private View layoutBindMobile;
	private View layoutBindEmail;
	private EditText mEditText;
	private int draft_count = 0;
	private LinearLayout scheduingLinearLayout;
	private TextView wg_post;
	private ImageView wg_portrait;

	/**
	 * Set in findViews to the external storage root.
	 */
	private File PATH;
	private ProgressDialog mProgressDialog = null;

	/**
	 * Request codes 0, 1 and 2 drive the avatar path that works through the file field: a gallery
	 * or camera result is cropped into file, and the crop result triggers the upload.
	 */
	private final int requestcode_cutPhoto = 2;
	private final int requestcode_getPhoto = 0;
	private final int requestcode_takePhoto = 1;

	/**
	 * Each editor request code pairs with the extras key that onActivityResult reads back, for
	 * example 31 with "nike_name".
	 */
	private final int requestcode_nikeName = 31;
	private final int requestcode_phone = 32;
	private final int requestcode_email = 33;
	private final int requestcode_still = 34;
	private final int requestcode_introduce = 35;

	protected String strRanName = "";
	private Uri uri = null;
	private Bitmap portraitBitmap;
	private Bitmap mBitmap = null;
	AlertDialog dialog;

	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 4;// 拍照
	public static final int PHOTORESOULT = 5;// 结果
	public static final int PHOTOZOOM = 6;

	/**
	 * Only getSchedule assigns this, so onDestroy cancels only the schedule request;
	 * updateUserIcon builds its own local client.
	 */
	private AsyncHttpClient client;

	/**
	 * Moves the file into FileUtils.IMAGE_PATH under the name FileUtils.getMD5Hash returns for the
	 * url; renameTo simply returns false on failure, and that result is only logged.
	 */
	private void copyFile(String url, File file) {
		Log.i(TAG, "copyFile----" + url);
		String Fname = FileUtils.getMD5Hash(url);
		boolean filebol = file.renameTo(new File(FileUtils.IMAGE_PATH, Fname));
		Log.i(TAG, "copyFile----" + filebol);
	}

	/**
	 * Must run after setContentView, because findViewById searches the inflated layout, and before
	 * initValue and initEvent, which dereference these fields.
	 */
	private void findViews() {
		profileLayout = (LinearLayout) findViewById(R.id.layout_update_profile);
		userLayout = (LinearLayout) findViewById(R.id.layout_user);
		nicknameLayout = (LinearLayout) findViewById(R.id.layout_setting_nickname);
		mobileLayout = (LinearLayout) findViewById(R.id.layout_bind_mobile);
		emailLayout = (LinearLayout) findViewById(R.id.layout_bind_email);
		skillLayout = (LinearLayout) findViewById(R.id.layout_setting_adept);
		introduceLayout = (LinearLayout) findViewById(R.id.layout_setting_introduce);
		arrangeLayout = (LinearLayout) findViewById(R.id.layout_setting_arrange);
		passwordLayout = (LinearLayout) findViewById(R.id.layout_setting_password);

		wg_portrait = (ImageView) findViewById(R.id.user_portrait);
		usernameView = (TextView) findViewById(R.id.tv_username1);
		nicknameView = (TextView) findViewById(R.id.setting_nickname);
		mobileView = (TextView) findViewById(R.id.tv_bind_mobile);
		emailView = (TextView) findViewById(R.id.tv_bind_email);
		skillView = (TextView) findViewById(R.id.tv_follow_count);
		introduceView = (TextView) findViewById(R.id.tv_friend_count);
		avatarView = (ImageView) findViewById(R.id.iv_last_user);

		scheduingLinearLayout = (LinearLayout) findViewById(R.id.layout_setting_scheduling);

		PATH = Environment.getExternalStorageDirectory();

	}

	/**
	 * Each editable row passes its currently shown text, a flag key and its own request code. For
	 * example, tapping the nickname row showing "abc" sends flag "nike_name", content "abc" and
	 * code 31, so the reply lands back in nicknameView.
	 */
	@Override
	public void onClick(View v) {
		String data = "";
		switch (v.getId()) {
		case R.id.layout_update_profile:
			updateProfile();
			break;
		case R.id.layout_setting_nickname:
			data = nicknameView.getText().toString();
			gotoEditInfo("nike_name", data, requestcode_nikeName);
			break;
		case R.id.layout_bind_mobile:
			data = mobileView.getText().toString();
			gotoEditInfo("phone", data, requestcode_phone);
			break;
		case R.id.layout_bind_email:
			data = emailView.getText().toString();
			gotoEditInfo("email", data, requestcode_email);
			break;
		case R.id.layout_setting_adept:
			data = skillView.getText().toString();
			gotoEditInfo("adept", data, requestcode_still);
			break;
		case R.id.layout_setting_introduce:
			data = introduceView.getText().toString();
			gotoEditInfo("introduce", data, requestcode_introduce);
			break;
		case R.id.layout_setting_arrange:
			gotoSche();
			break;
		case R.id.layout_setting_password:
			gotoPsw();
			break;
		case R.id.layout_setting_scheduling:
			getSchedule();
			break;
		}
	}

	/**
	 * Every extra is optional; a missing one returns null and leaves the layout's text in place,
	 * so an intent carrying only "phone" changes mobileView alone.
	 */
	private void initValue() {
		Intent intent = getIntent();

		if (intent != null) {
			String name = intent.getStringExtra("name");
			if (name != null)
				usernameView.setText(name);
			name = null;

			name = intent.getStringExtra("nickName");
			if (name != null)
				nicknameView.setText(name);
			name = null;

			name = intent.getStringExtra("phone");
			if (name != null)
				mobileView.setText(name);
			name = null;
			
			name = intent.getStringExtra("email");
			if (name != null)
				emailView.setText(name);
			name = null;

			name = intent.getStringExtra("skill");
			if (name != null)
				skillView.setText(name);
			name = null;

			name = intent.getStringExtra("introduce");
			if (name != null)
				introduceView.setText(name);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		findViews();
		initValue();
		initEvent();
	}

	/**
	 * Pending schedule requests tied to this context are cancelled, with interruption allowed,
	 * before the activity is torn down, so their callbacks do not touch a destroyed UI.
	 */
	@Override
	protected void onDestroy() {
		if (client != null) {
			client.cancelRequests(this, true);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The avatar is reloaded on every resume, so returning from any other screen shows whatever
	 * URL UserUtil currently holds.
	 */
	@Override
	protected void onResume() {
		initUserInfo();
		super.onResume();
	}

	private void initEvent() {
		profileLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		mobileLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		skillLayout.setOnClickListener(this);
		introduceLayout.setOnClickListener(this);
		arrangeLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		scheduingLinearLayout.setOnClickListener(this);
		wg_portrait.setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// Title text means "personal settings".
		mTitleBar.setTopTitle("个人设置");
		mTitleBar.setRightBtnStatus(4);
		mTitleBar.setTitleBackGround();// 设置标题栏布局样式(颜色、样式)

	}

	/**
	 * The URL is read once for the log line and again for display; R.drawable.portrait is the
	 * fallback image.
	 */
	private void initUserInfo() {
		String url = UserUtil.getPROFILOIMAGEURL(this);
		Log.i(TAG, "Url --- " + url);
		ImageLoaderUtils.displayImage(UserUtil.getPROFILOIMAGEURL(this),
				avatarView,R.drawable.portrait,false,100);
	}

	/**
	 * The three items are take photo, choose photo and cancel. Index 0 goes to startCamearPicCut
	 * and index 1 to startImageCapture, each only when Utils reports an SD card, and otherwise
	 * shows a toast. Index 2 falls into default and does nothing beyond the dialog closing.
	 */
	private void updateProfile() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		String[] items = new String[] { "拍照", "选择照片", "取消" };
		dialog.setTitle("请您选择要进行的操作").setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							if (Utils.chekSDCardExist()) {
								startCamearPicCut();
							} else {
								ToastUtils.showMessage(SettingFragment.this,
										"没有sd卡", 1);
							}
							break;
						case 1:
							if (Utils.chekSDCardExist()) {
								startImageCapture();
							} else {
								ToastUtils.showMessage(SettingFragment.this,
										"没有sd卡", 1);
							}
							break;

						default:
							break;
						}
					}
				});
		dialog.create().show();
	}

	// 相册
	private void getPicFromContent() {
		// Utils may return no intent, in which case nothing is launched; a result arrives under
		// request code 0.
		Intent intent = Utils.getPicFromSDCard(SettingFragment.this);
		if (intent != null) {
			startActivityForResult(intent, requestcode_getPhoto);
		}
	}

	// 调用相机拍照
	private void getPicFromCapture() {
		// 打开相机
		createFilePhoto();
		// The SD-card check only shows a toast; the capture intent is launched either way, with
		// file as its target, and the result comes back as request code 1.
		if (!Utils.chekSDCardExist()) {
			ToastUtils.showMessage(SettingFragment.this, "没有sd卡", 1);
		}
		Intent intent = Utils.getPicFromCapture(SettingFragment.this, file);
		startActivityForResult(intent, requestcode_takePhoto);
	}

	/**
	 * Target file shared by the file-based avatar path; createFilePhoto replaces it, and request
	 * codes 0 and 1, saveUserIcon and the handler all read it.
	 */
	File file;

	/**
	 * Any file of the same name is deleted first so the target starts empty. An IOException is
	 * only printed, so callers continue even if the file was not created.
	 */
	public void createFilePhoto() {

		file = new File(FileUtils.IMAGE_PATH, Utils.getPhotoFileName());
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * file stays null until createFilePhoto has run, so nothing is uploaded before a crop target
	 * exists.
	 */
	private void saveUserIcon() {
		// 上传裁剪后的头像文件
		if (file != null) {
			Log.i(TAG, "FIlE===" + file);
			updateUserIcon(file);
		}
	}

	/**
	 * Sends a multipart POST with the image, imageType "jpg" and four identity values from
	 * UserUtil, behind a progress dialog that a touch outside cannot dismiss. If the file cannot
	 * be opened, the "image" part is left out and the request still goes out. The timeout is 20000
	 * ms, which is 20 seconds.
	 */
	public void updateUserIcon(File file) {
		Log.i(TAG, "FIle==" + file + portraitBitmap);
		mProgressDialog = new ProgressDialog(SettingFragment.this);
		mProgressDialog.setMessage("正在提交用户头像信息,请稍等...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();

		RequestParams params = new RequestParams();
		params.put("imageType", "jpg");
		try {
			params.put("image", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		params.put("userId", UserUtil.getUserId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(20000);
		client.post(ClientApi.updatePhoto, params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Log.i("hck", "onFail " + error);
						if (mProgressDialog != null
								&& mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						ToastUtils.showMessage(SettingFragment.this, "修改信息失败", 0);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Log.i("hck", "onSuccess " + new String(responseBody));
						// The dialog is dismissed before the body is parsed, so it closes whatever
						// the reply contains.
						if (mProgressDialog != null
								&& mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						try {

							JSONObject json = new JSONObject(new String(responseBody));
							if (json != null) {
								boolean state = json.getBoolean("state");
								if (state) {
									ToastUtils.showMessage(
											SettingFragment.this, "修改信息成功", 0);
									// A missing imageStr key throws JSONException, which the outer
									// catch turns into the failure toast.
									String url = json.getString("imageStr");
									if (url != null) {
										// Storing the URL makes later onResume calls show the new
										// avatar as well.
										UserUtil.setPROFILOIMAGEURL(SettingFragment.this, url);
										ImageLoaderUtils.displayImage(url,avatarView,R.drawable.portrait,false,100);
									}

								} else {

									ToastUtils.showMessage(
											SettingFragment.this, "修改信息失败", 0);
								}
							}
						} catch (Exception e) {
							ToastUtils.showMessage(SettingFragment.this,
									"修改信息失败", 0);
						}

					}
				});

	}

	/**
	 * super runs first, then the request code picks the step. Camera and gallery results go on to
	 * a crop, crop results go on to an upload, and editor results are copied into their TextViews.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case requestcode_getPhoto:// 相册选取照片
			if (data != null) {
				// A fresh empty file becomes the crop output, and the picked content uri is the
				// crop input; the crop returns under code 2.
				createFilePhoto();
				uri = data.getData();
				Log.i(TAG, "---0--" + file);
				Intent inCrop = Utils.cameraCrop(getApplicationContext(), file,
						uri, false);
				startActivityForResult(inCrop, requestcode_cutPhoto);
			}
			break;

		case requestcode_takePhoto:// 拍照,返回到拍照界面
			// The camera wrote into file, so that file is renamed to ".tmp" and a new empty file
			// is created as the crop output. For example, "X.jpg" becomes the input "X.jpg.tmp".
			// This branch runs without checking resultCode.
			File newFile = new File(file.getAbsolutePath() + ".tmp");
			file.renameTo(newFile);
			Log.i(TAG, "--1---" + file);
			createFilePhoto();

			Log.i(TAG, "--2---" + file);
			Intent inCropApc4 = Utils.cameraCrop(getApplicationContext(), file,
					Uri.fromFile(newFile), true);
			startActivityForResult(inCropApc4, requestcode_cutPhoto);
			break;

		case requestcode_cutPhoto:// 裁剪照片
			// The cropped image is now in file, which is uploaded.
			saveUserIcon();
			break;

		case PHOTOZOOM: {

			// data must be non-null here. The bitmap in the "data" extra is compressed to JPEG at
			// quality 100 into memory and recycled, then passed as message 7 so the handler writes
			// it to a file and uploads it.
			Bundle extras2 = data.getExtras();
			if (extras2 != null) {
				Bitmap photo = extras2.getParcelable("data");
				final ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
				Log.i(TAG, photo + "");
				photo.compress(Bitmap.CompressFormat.JPEG, 100, stream2);
				photo.recycle();
				// 交给handler写入文件并上传
				Message msg = new Message();
				msg.what = 7;
				msg.obj = stream2;
				handler.sendMessage(msg);
			}

			break;
		}
		// Result of startCamearPicCut. The camera returns no path for EXTRA_OUTPUT, so the file
		// name saved before launch is read back from SharedPreferences to rebuild the photo's
		// location before cropping.
		case 14: {// 系统相机裁剪图片
			if (resultCode != RESULT_OK) {
				break;
			}

			SharedPreferences dataStore = getSharedPreferences(
					"APP_SAILFISH_SHARED_PREFERENCES", MODE_PRIVATE);
			String originalCameraFileName = dataStore.getString(
					"APP_SHARED_CAMERA_EXTRA_OUTPUT", "");
			File originalCameraFile = new File(Utils.APP_IMAGE_ORIGI_FILE_DIR,
					originalCameraFileName);

			Uri OriginalCameraUri = Uri.fromFile(originalCameraFile);
			Log.d("", "uri2 ->" + OriginalCameraUri.getPath());
			startPhotoZoom(OriginalCameraUri);

			break;
		}

		case 15:
			// Result of startImageCapture; the picked image's uri comes back in data and goes
			// straight to the crop.
			if (data != null) {
				Uri uri = data.getData();
				Log.d("", "uri ->" + uri.getPath());
				startPhotoZoom(data.getData());
			}

			break;
		// Result of startPhotoZoom. The crop wrote to a file whose name was saved under
		// APP_PIC_ZOOM_OUTPUT_FILE_KEY2, so the same name is rebuilt here and that file is
		// uploaded. This happens only on RESULT_OK.
		case 16:
			if (resultCode != RESULT_OK) {
				break;
			}

			SharedPreferences dataStore = getSharedPreferences(
					"APP_PIC_ZOOM_OUTPUT_DB", MODE_PRIVATE);
			String newFileName = dataStore.getString(
					"APP_PIC_ZOOM_OUTPUT_FILE_KEY2", "");
			File newFile3 = new File(Utils.APP_IMAGE_FINAL_FILE_DIR,
					newFileName);
			String resultPath = newFile3.getAbsolutePath();

			Log.d("", "select file ->" + resultPath);
			updateUserIcon(newFile3);
			break;
		// Each editor reply is read under the same key that gotoEditInfo sent as "flag".
		case requestcode_nikeName:
			if (data != null) {
				String temp = data.getStringExtra("nike_name");
				nicknameView.setText(temp);
			}

			break;
		case requestcode_phone:
			if (data != null) {
				String temp = data.getStringExtra("phone");
				mobileView.setText(temp);
			}

			break;
		case requestcode_email:
			if (data != null) {
				String temp = data.getStringExtra("email");
				emailView.setText(temp);
			}

			break;
		case requestcode_still:
			if (data != null) {
				String temp = data.getStringExtra("adept");
				skillView.setText(temp);
			}

			break;
		case requestcode_introduce:
			if (data != null) {
				String temp = data.getStringExtra("introduce");
				introduceView.setText(temp);
			}

			break;
		default:
			break;
		}
	}

	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int FROM_PHOTOS = 7;
	public static final int PHOTOS_UPLOAD = 8;

	/**
	 * The flag tells USIActivity which field is being edited, and it is also the key the edited
	 * value must come back under.
	 */
	private void gotoEditInfo(String flag, String value, int code) {

		Bundle b = new Bundle();
		b.putString("flag", flag);
		b.putString("content", value);
		ActivityIntentTools.gotoActivityForResultWithBundle(this,
				USIActivity.class, b, code);
	}

	private void gotoPsw() {
		ActivityIntentTools.gotoActivityNotFinish(this, UPActivity.class);
	}

	/**
	 * Opens USActivity without day flags; completeTask1 opens the same screen with them.
	 */
	private void gotoSche() {
		ActivityIntentTools.gotoActivityNotFinish(this, USActivity.class);
	}

	/**
	 * The file name is committed synchronously before launch because case 14 needs it to find the
	 * photo. Any exception, such as no camera app being available, is swallowed, so nothing
	 * visible happens in that case.
	 */
	private void startCamearPicCut() {
		try {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("camerasensortype", 2); // 调用前置摄像头
			intent.putExtra("autofocus", true); // 自动对焦
			intent.putExtra("fullScreen", false); // 全屏
			intent.putExtra("showActionIcons", false);
			String fileName = Utils.getPhotoFileName();
			// save
			SharedPreferences dataStore = getSharedPreferences(
					"APP_SAILFISH_SHARED_PREFERENCES", MODE_PRIVATE);
			dataStore.edit()
					.putString("APP_SHARED_CAMERA_EXTRA_OUTPUT", fileName)
					.commit();

			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Utils.APP_IMAGE_ORIGI_FILE_DIR,
							fileName)));
			// Request code 14 routes the result to the camera branch of onActivityResult.
			startActivityForResult(intent, 14);
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the gallery picker for images; the result arrives as code 15, and exceptions are
	 * swallowed.
	 */
	private void startImageCapture() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, 15);

		} catch (Exception e) {

		}
	}

	/**
	 * Launches a square 1:1 crop whose output side equals the screen width; with widthPixels 720
	 * the output is 720 by 720. return-data is false, so the crop is written to uri2 and not
	 * returned as a bitmap. The file name is saved first so case 16 can locate the result.
	 */
	private void startPhotoZoom(Uri uri) {

		String fileName = Utils.getPhotoFileName();
		// save
		SharedPreferences dataStore = getSharedPreferences(
				"APP_PIC_ZOOM_OUTPUT_DB", MODE_PRIVATE);
		dataStore.edit()
				.putString("APP_PIC_ZOOM_OUTPUT_FILE_KEY2", fileName)
				.commit();

		// get the screen resolution
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int screenWidth = displayMetrics.widthPixels;
		Uri uri2 = Uri.fromFile(new File(Utils.APP_IMAGE_FINAL_FILE_DIR,
				fileName));

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		Log.d("", "load image clip");
		intent.putExtra("outputX", screenWidth);// 输出图片大小
		intent.putExtra("outputY", screenWidth);
		intent.putExtra("scale", true);
		// 设置是否返回数据
		// return-data为true时，只直接返回bitmap，可能会很占内存，不建议。
		intent.putExtra("return-data", false);
		// 设置裁剪图片的存储路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		// 人脸识别
		intent.putExtra("noFaceDetection", true); // no face detection

		try {
			Log.d("", "start Activity");
			startActivityForResult(intent, 16);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Assigns the field client so onDestroy can cancel this request. The progress indicator is
	 * shown in onStart and dismissed in onFinish and onFailure.
	 */
	private void getSchedule() {
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));
		client = new AsyncHttpClient();
		client.post(this, ClientApi.getArrange, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				ProgressDialogUtil.dismiss();
				Log.i("hck", "onFinish");
			}

			@Override
			public void onStart() {
				ProgressDialogUtil.showCustomProgressDialog(SettingFragment.this);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ProgressDialogUtil.dismiss();
				ToastUtils.showMessage(SettingFragment.this, "获取信息失败", 1);
				Log.e("hck", " onFailure" + error.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.i("hck", "onSuccess " + new String(responseBody) + "---"
						+ statusCode);
				// A reply other than 200 shows the failure toast. A "state" of false does nothing,
				// and parse errors are only printed.
				if (statusCode != 200) {

					ToastUtils.showMessage(SettingFragment.this, "获取信息失败！");

				} else {
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						if (json != null) {
							boolean isC = json.getBoolean("state");
							if (isC) {
								JSONObject jsonTask = json
										.getJSONObject("scheduling");
								completeTask1(jsonTask);

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Reads seven booleans under "one" through "seven" and copies them into the bundle under the
	 * same keys. A missing key throws before navigation, so USActivity is opened only with all
	 * seven flags present.
	 */
	private void completeTask1(JSONObject json) {
		if (json != null) {
			try {

				boolean monday = json.getBoolean("one");
				boolean tuesday = json.getBoolean("two");
				boolean wednesday = json.getBoolean("three");
				boolean thursday = json.getBoolean("four");
				boolean friday = json.getBoolean("five");
				boolean saturday = json.getBoolean("six");
				boolean sunday = json.getBoolean("seven");
				Bundle b = new Bundle();
				b.putBoolean("one", monday);
				b.putBoolean("two", tuesday);
				b.putBoolean("three", wednesday);
				b.putBoolean("four", thursday);
				b.putBoolean("five", friday);
				b.putBoolean("six", saturday);
				b.putBoolean("seven", sunday);

				ActivityIntentTools.gotoActivityNotFinishWithBundle(SettingFragment.this, USActivity.class, b);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Created with the default constructor during construction, so it is bound to the activity's
	 * main looper and message 7 is handled on the UI thread.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 7:
				// 将压缩后的头像写入文件并上传
				ByteArrayOutputStream stream2 = (ByteArrayOutputStream) msg.obj;
				// The bytes are copied out before the stream is closed, and only that copy is used
				// from here on.
				byte[] temp = stream2.toByteArray();

				try {
					stream2.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// A new empty file receives the bytes. If writing fails, the error is only printed
				// and the upload below still runs with whatever the file holds.
				createFilePhoto();
				FileOutputStream outStream = null;
				try {
					outStream = new FileOutputStream(file);
					try {
						outStream.write(temp);
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				Log.i(TAG, "FIle ====" + file);
				updateUserIcon(file);
				break;
			default:
				break;
			}
		}

	};
}
