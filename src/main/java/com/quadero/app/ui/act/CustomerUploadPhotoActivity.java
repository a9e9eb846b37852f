/*
 * Lets the user attach photos to up to six slots for a member, then post them with a text
 * description to the server. Tapping a slot records its number in flag and builds a pick, capture
 * or delete menu for it. The chosen action starts the gallery under request code 20 plus the slot
 * number, or the camera under 10 plus the slot number. onActivityResult maps each code back to
 * that slot's File field and ImageView. Slot numbers are 1, 2, 3, 5, 6 and 7, with no slot 4.
 * Uploading posts through AsyncHttpClient; the shared dialog field is created on start and
 * dismissed through handler afterwards.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.quadero.app.R;
import com.quadero.app.dialog.DialogPublishWorks;
import com.quadero.app.images.ImageLoaderUtils;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each photoFileN and photoViewN pair forms one slot. A non-null file means the slot holds a
 * photo, and that same null check drives both the menu's delete flag and the empty-upload guard.
 */
public class CustomerUploadPhotoActivity extends SwipeBackActivity{
	private static final String TAG = "CustomerUploadPhotoActivity";
	private ProgressDialog dialog;
	private final int requestcode_getPhoto = 0;
	private final int requestcode_takePhoto = 1;
	private EditText descriptionEdit;
	private DialogPublishWorks mDialogMoreMenu;
	private LinearLayout mLinear;
	/**
	 * Holds the number of the slot tapped last; it stays -1 until the first slot tap.
	 */
	private int flag = -1;
	private int tempFlag = 1;
	private ImageView photoView1, photoView2, photoView3, photoView5, photoView6, photoView7;
	private Button uploadButton;
	/**
	 * A slot file is assigned before the camera starts, or after a gallery pick resolves to a
	 * path. It is set back to null on cancel, delete or a missing capture.
	 */
	private File photoFile1 = null;
	private File photoFile2 = null;
	private File photoFile3 = null;
	private File photoFile5 = null;
	private File photoFile6 = null;
	private File photoFile7 = null;
	/**
	 * A new client is built on every upload call, so this field always refers to the latest
	 * request.
	 */
	private AsyncHttpClient client;
	/**接收客人数据*/
	private String paramMemeberId;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.customer_upload_works_layout);
			initView();
			initValues();
			initEvent();
	}
	
	private void initView() {
		descriptionEdit = (EditText)findViewById(R.id.uploadDscriptionEtId);
		photoView1 = (ImageView)findViewById(R.id.uploadImg01BtnId);
		photoView2 = (ImageView)findViewById(R.id.uploadImg02BtnId);
		photoView3 = (ImageView)findViewById(R.id.uploadImg03BtnId);
		photoView5 = (ImageView)findViewById(R.id.uploadImg05BtnId);
		photoView6 = (ImageView)findViewById(R.id.uploadImg06BtnId);
		photoView7 = (ImageView)findViewById(R.id.uploadImg07BtnId);
		photoView1.setOnClickListener(_OnClickListener);
		photoView2.setOnClickListener(_OnClickListener);
		photoView3.setOnClickListener(_OnClickListener);
		photoView5.setOnClickListener(_OnClickListener);
		photoView6.setOnClickListener(_OnClickListener);
		photoView7.setOnClickListener(_OnClickListener);
		uploadButton = (Button)findViewById(R.id.uploadBtnId);
		uploadButton.setOnClickListener(_OnClickListener);
		// The member id comes from the launching Intent's "memberId" extra; upload only runs when
		// it is non-empty.
		paramMemeberId = getIntent().getStringExtra("memberId");
	}

	private void initValues() {
		mTitleBar = getTitleBar();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitle("上传相片");
		mTitleBar.setTitleBackGround();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	private void initEvent() {
	}
	
	/**
	 * 所有的 OnClickListener 
	 */
	OnClickListener _OnClickListener  = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.uploadImg01BtnId:
				// The boolean handed to the menu is true exactly when this slot already holds a
				// file. The same pattern repeats for every slot below.
				flag = 1;
				if(photoFile1 == null){
					showMoreMenuDialog(1,false);
				}else{
					showMoreMenuDialog(1,true);
				}
				break;
			case R.id.uploadImg02BtnId:
				flag = 2;
				if(photoFile2 == null){
					showMoreMenuDialog(2,false);
				}else{
					showMoreMenuDialog(2,true);
				}
				break;
			case R.id.uploadImg03BtnId:
				flag = 3;
				if(photoFile3 == null){
					showMoreMenuDialog(3,false);
				}else{
					showMoreMenuDialog(3,true);
				}
				break;
			case R.id.uploadImg05BtnId:
				flag = 5;
				if(photoFile5 == null){
					showMoreMenuDialog(5,false);
				}else{
					showMoreMenuDialog(5,true);
				}
				break;
			case R.id.uploadImg06BtnId:
				flag = 6;
				if(photoFile6 == null){
					showMoreMenuDialog(6,false);
				}else{
					showMoreMenuDialog(6,true);
				}
				break;
			case R.id.uploadImg07BtnId:
				flag = 7;
				if(photoFile7 == null){
					showMoreMenuDialog(7,false);
				}else{
					showMoreMenuDialog(7,true);
				}
				break;
			case R.id.uploadBtnId:
				// At least one slot must be filled, otherwise a toast is shown. With a photo
				// present but no member id, the tap does nothing at all.
				if(photoFile1 == null&&photoFile2 == null&&photoFile3 == null&&photoFile5 == null&&photoFile6 == null&&photoFile7 == null){
					ToastUtils.showMessage(CustomerUploadPhotoActivity.this, "上传的图片不能为空！", Toast.LENGTH_LONG);
				}else{
					if(!Utils.isEmpty(paramMemeberId)){
						upload(v);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Any message, whatever its what value, just dismisses the progress dialog if one exists. That
	 * lets every outcome path end the spinner with sendEmptyMessage(0).
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(dialog!=null)
				dialog.dismiss();
		};
	};

	/**
	 * Builds a multipart request from stored user identifiers, the member id, the encoded
	 * description and a photo, then posts it asynchronously. The visible result comes through the
	 * callbacks below.
	 */
	public void upload(View v){
		try {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(CustomerUploadPhotoActivity.this));
			params.put("deviceCode",UserUtil.getDeviceId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("memberId", paramMemeberId);
			// The trimmed description is URL-encoded as UTF-8 before being added, so "nice cut" is
			// sent as "nice+cut". UnsupportedEncodingException from this call lands in the outer
			// catch.
			params.put("description", URLEncoder.encode(descriptionEdit.getEditableText().toString().trim(),"utf-8"));
			// photos is null when no slot is filled. Otherwise the "image" part is photos[0], the
			// first filled slot in the order 1, 2, 3, 5, 6, 7. For example, with slots 3 and 6
			// filled, photoFile3 is the file sent.
			File[] photos = getFilePhotos();
			if(photos!=null)
			params.put("image", photos[0]);
			client = new AsyncHttpClient();
			// The timeout is 300000 ms, which is five minutes, leaving room for large image
			// bodies.
			client.setTimeout(300000);
			client.post(ClientApi.uploadCustomerPhoto,params,new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					// The dialog is stored in the field so that handler can dismiss it later from
					// any callback.
					dialog = Utils.getDialog(CustomerUploadPhotoActivity.this, getResources().getString(R.string.load_ing));
				}
				
				@Override  
				public void onFinish() {
					// onFinish follows both success and failure, so the dialog is dismissed even
					// when the response branch below sends no message.
					handler.sendEmptyMessage(0);
					Log.i("hck", "onFinish");
				} 
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					// On failure, the cause is logged, the dialog is dismissed and a retry prompt
					// is shown. No slot state changes.
					Log.e("hck", " onFailure"+arg3.toString());
					handler.sendEmptyMessage(0);
					ToastUtils.showMessage(CustomerUploadPhotoActivity.this, "链接异常，请重新发送", Toast.LENGTH_SHORT);  
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					Log.i(TAG, "==="+new String(arg2));
					if(new String(arg2)!=null){
						try {
							// The body is expected to be a JSON object carrying a boolean "state"
							// and, when that is false, a "msg" string.
							JSONObject obj = new JSONObject(new String(arg2));
							if(obj!=null){
								// getBoolean throws JSONException when "state" is missing or not a
								// boolean. That case is caught below and reported as a failed
								// publish.
								boolean state = obj.getBoolean("state");
								if(state){
									ToastUtils.showMessage(CustomerUploadPhotoActivity.this, "上传作品成功！", Toast.LENGTH_SHORT);
									handler.sendEmptyMessage(0);
									// On success the activity closes. On a false state it stays
									// open with the slots intact, so the user can resend.
									finish();
								}else{
									ToastUtils.showMessage(CustomerUploadPhotoActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showMessage(CustomerUploadPhotoActivity.this, "作品发布失败！", Toast.LENGTH_SHORT);
							handler.sendEmptyMessage(0);
						}
					}
				}
			});
		} catch (Exception e) {
			// Catches anything thrown while building or posting the request, such as an encoding
			// error or a missing photo file passed to params.put. It dismisses any dialog and
			// shows a failure toast.
			handler.sendEmptyMessage(0);
			e.printStackTrace();
			ToastUtils.showMessage(CustomerUploadPhotoActivity.this, "作品发布失败！", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Collects the non-null slot files in slot order and returns them as an array, or null rather
	 * than an empty array when no slot is filled.
	 */
	private File[] getFilePhotos(){
		List<File> list = new ArrayList<File>();
		File[] files = null;
		if(photoFile1!=null){
			list.add(photoFile1);
		}
		if(photoFile2!=null){
			list.add(photoFile2);
		}
		if(photoFile3!=null){
			list.add(photoFile3);
		}
		if(photoFile5!=null){
			list.add(photoFile5);
		}
		if(photoFile6!=null){
			list.add(photoFile6);
		}
		if(photoFile7!=null){
			list.add(photoFile7);
		}
		if(list!=null&&list.size()>0){
			files = list.toArray(new File[list.size()]);
		}
		return files;
	}
	/**
	 * 显示选择图片的dialog列表
	 * 
	 * */
	private void showMoreMenuDialog(final int position,boolean isDelete){
		// A fresh dialog and listener are built on each call. The listener captures position, so
		// menu item 0 opens the gallery, item 1 the camera and item 2 clears the slot.
		mDialogMoreMenu = new DialogPublishWorks(this,isDelete, R.style.dialog_publish_works_transparent);
		mDialogMoreMenu.setItemsListeners(new DialogPublishWorks.DialogRightItemListener() {
			@Override
			public void onItemRightStrClick(int flag) {
				if(flag == 0){
					getPicFromContent(position);
				}
				if(1 == flag){
					getPicFromCapture(position);
				}
				if(2 == flag){
					deleteImages(position);
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 11 to 17 are camera results and codes 21 to 27 are gallery results. In each range
		// the last digit is the slot number, as set up by getPicFromCapture and getPicFromContent.
		switch (requestCode) {
		// For camera results the slot's file was already assigned before the camera started; the
		// view is redrawn when the capture succeeded and that file exists, else the slot is cleared.
		case 11:
			if(resultCode==RESULT_OK&&photoFile1!=null&&photoFile1.exists()){
				String path = getFileUrl(photoFile1);
				ImageLoaderUtils.displayImage(path,photoView1,R.drawable.photo_add, R.drawable.photo_add, false);
			}else{
				photoFile1 = null;
				ImageLoaderUtils.displayImage("",photoView1,R.drawable.photo_add, R.drawable.photo_add, false);
			}
			break;
		case 12:
			if(resultCode==RESULT_OK&&photoFile2!=null&&photoFile2.exists()){
				String path = getFileUrl(photoFile2);
				ImageLoaderUtils.displayImage(path,photoView2,R.drawable.photo_add, R.drawable.photo_add, false);
			}else{
				photoFile2 = null;
				ImageLoaderUtils.displayImage("",photoView2,R.drawable.photo_add, R.drawable.photo_add, false);
			}
			break;
		case 13:
			if(resultCode==RESULT_OK&&photoFile3!=null&&photoFile3.exists()){
				String path = getFileUrl(photoFile3);
				Log.i(TAG, "mBi_3"+photoFile3);
				ImageLoaderUtils.displayImage(path,photoView3,R.drawable.photo_add, R.drawable.photo_add, false);
			}else{
				photoFile3 = null;
				ImageLoaderUtils.displayImage("",photoView3,R.drawable.photo_add, R.drawable.photo_add, false);
			}
			break;
		case 15:
			if(resultCode==RESULT_OK&&photoFile5!=null&&photoFile5.exists()){
				String path = getFileUrl(photoFile5);
				ImageLoaderUtils.displayImage(path,photoView5,R.drawable.photo_add, R.drawable.photo_add, false);
			}else{
				photoFile5 = null;
				ImageLoaderUtils.displayImage("",photoView5,R.drawable.photo_add, R.drawable.photo_add, false);
			}
			break;
		case 16:
			if(resultCode==RESULT_OK&&photoFile6!=null&&photoFile6.exists()){
				String path = getFileUrl(photoFile6);
				ImageLoaderUtils.displayImage(path,photoView6,R.drawable.photo_add, R.drawable.photo_add, false);
			}else{
				photoFile6 = null;
				ImageLoaderUtils.displayImage("",photoView6,R.drawable.photo_add, R.drawable.photo_add, false);
			}
			break;
		case 17:
			if(resultCode==RESULT_OK&&photoFile7!=null&&photoFile7.exists()){
				String path = getFileUrl(photoFile7);
				ImageLoaderUtils.displayImage(path,photoView7,R.drawable.photo_add, R.drawable.photo_add, false);
			}else{
				photoFile7 = null;
				ImageLoaderUtils.displayImage("",photoView7,R.drawable.photo_add, R.drawable.photo_add, false);
			}
			break;
		case 21:
			// A null Intent, as on a cancelled pick, leaves the slot unchanged. So does a Uri that
			// getFile cannot resolve, because the break happens before the field is overwritten.
			if (data != null) {
				Uri uri = data.getData();
				File picked = getFile(uri);
				if (picked == null) break;
				photoFile1 = picked;
				String path = photoFile1.getAbsolutePath();
				Log.i(TAG, "path===" + path);
				String url = Scheme.FILE.wrap(path);
				ImageLoaderUtils.displayImage(url, photoView1,
						R.drawable.photo_add, R.drawable.photo_add, false);
				
			}
			break;
		case 22:
			if (data != null) {
				Uri uri = data.getData();
				File picked = getFile(uri);
				if (picked == null) break;
				photoFile2 = picked;
				String path = photoFile2.getAbsolutePath();
				Log.i(TAG, "path===" + path);
				String url = Scheme.FILE.wrap(path);
				ImageLoaderUtils.displayImage(url, photoView2,
						R.drawable.photo_add, R.drawable.photo_add, false);
			}
			break;
		case 23:
			if (data != null) {
				Uri uri = data.getData();
				File picked = getFile(uri);
				if (picked == null) break;
				photoFile3 = picked;
				String path = photoFile3.getAbsolutePath();
				Log.i(TAG, "path===" + path);
				String url = Scheme.FILE.wrap(path);
				ImageLoaderUtils.displayImage(url, photoView3,
						R.drawable.photo_add, R.drawable.photo_add, false);
			}
			break;
		case 25:
			if (data != null) {
				Uri uri = data.getData();
				File picked = getFile(uri);
				if (picked == null) break;
				photoFile5 = picked;
				String path = photoFile5.getAbsolutePath();
				Log.i(TAG, "path===" + path);
				String url = Scheme.FILE.wrap(path);
				ImageLoaderUtils.displayImage(url, photoView5,
						R.drawable.photo_add, R.drawable.photo_add, false);
			}
			break;
		case 26:
			if (data != null) {
				Uri uri = data.getData();
				File picked = getFile(uri);
				if (picked == null) break;
				photoFile6 = picked;
				String path = photoFile6.getAbsolutePath();
				Log.i(TAG, "path===" + path);
				String url = Scheme.FILE.wrap(path);
				ImageLoaderUtils.displayImage(url, photoView6,
						R.drawable.photo_add, R.drawable.photo_add, false);
			}
			break;
		case 27:
			if (data != null) {
				Uri uri = data.getData();
				File picked = getFile(uri);
				if (picked == null) break;
				photoFile7 = picked;
				String path = photoFile7.getAbsolutePath();
				Log.i(TAG, "path===" + path);
				String url = Scheme.FILE.wrap(path);
				ImageLoaderUtils.displayImage(url, photoView7,
						R.drawable.photo_add, R.drawable.photo_add, false);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示删除Images
	 * @param flag
	 */
	private void deleteImages(int flag){
		// The slot is cleared only when Utils.getPicFromSDCard returns a non-null Intent; that
		// Intent itself is never started. Only the field and the view are reset, and the file
		// stays on disk.
		Intent intent = Utils.getPicFromSDCard(this);
		if(intent!=null){
			if(flag==1){
				photoFile1 = null;
				ImageLoaderUtils.displayImage("",photoView1,R.drawable.photo_add, R.drawable.photo_add, false);
			}
			if(flag==2){
				photoFile2 = null;
				ImageLoaderUtils.displayImage("",photoView2,R.drawable.photo_add, R.drawable.photo_add, false);
			}
			if(flag==3){
				photoFile3 = null;
				ImageLoaderUtils.displayImage("",photoView3,R.drawable.photo_add, R.drawable.photo_add, false);
			}
			if(flag==5){
				photoFile5 = null;
				ImageLoaderUtils.displayImage("",photoView5,R.drawable.photo_add, R.drawable.photo_add, false);
			}
			if(flag==6){
				photoFile6 = null;
				ImageLoaderUtils.displayImage("",photoView6,R.drawable.photo_add, R.drawable.photo_add, false);
			}
			if(flag==7){
				photoFile7 = null;
				ImageLoaderUtils.displayImage("",photoView7,R.drawable.photo_add, R.drawable.photo_add, false);
			}
		}
	}
	
	/**
	 * 从照片中获取图片
	 * @param flag
	 */
	private void getPicFromContent(int flag){
		// Each slot number is mapped to request code 20 plus the slot. A number outside 1, 2, 3,
		// 5, 6, 7 starts nothing, and a null Intent starts nothing either.
		Intent intent = Utils.getPicFromSDCard(this);
		if(intent!=null){
			if(flag==1){
				startActivityForResult(intent, 21);
			}
			if(flag==2){
				startActivityForResult(intent, 22);
			}
			if(flag==3){
				startActivityForResult(intent, 23);
			}
			if(flag==5){
				startActivityForResult(intent, 25);
			}
			if(flag==6){
				startActivityForResult(intent, 26);
			}
			if(flag==7){
				startActivityForResult(intent, 27);
			}
		}
	}
	
	/**
	 * 通过相机获取照片
	 * @param flag
	 */
	private void getPicFromCapture(int flag){
		// Without external storage, no capture file can be made, so the method stops before
		// touching any slot.
		if(!Utils.chekSDCardExist()){
			ToastUtils.showMessage(this, "没有sd卡", Toast.LENGTH_LONG);
			return;
		}
		if(flag==1){
			// The target file is stored in the slot field before the camera launches.
			// onActivityResult reads that field back under code 11 to check the capture, because
			// the camera result itself carries no path here.
			photoFile1 = Utils.createFilePhoto();
			Log.i(TAG, "mBi_1"+photoFile1);
			startActivityForResult(Utils.getPicFromCapture(this, photoFile1), 11);
		}
		if(flag==2){
			// This logs the slot's previous file before it is replaced, then the new one after.
			Log.i(TAG, "mBi_2"+photoFile2);
			photoFile2 = Utils.createFilePhoto();
			Log.i(TAG, "mBi_2"+photoFile2);
			startActivityForResult(Utils.getPicFromCapture(this, photoFile2), 12);
		}
		if(flag==3){
			Log.i(TAG, "mBi_3"+photoFile3);
			photoFile3 = Utils.createFilePhoto();
			Log.i(TAG, "mBi_3"+photoFile3);
			startActivityForResult(Utils.getPicFromCapture(this, photoFile3), 13);
		}
		if(flag==5){
			photoFile5 = Utils.createFilePhoto();
			Log.i(TAG, "mBi_5"+photoFile5);
			startActivityForResult(Utils.getPicFromCapture(this, photoFile5), 15);
		}
		if(flag==6){
			photoFile6 = Utils.createFilePhoto();
			Log.i(TAG, "mBi_6"+photoFile6);
			startActivityForResult(Utils.getPicFromCapture(this, photoFile6), 16);
		}
		if(flag==7){
			photoFile7 = Utils.createFilePhoto();
			Log.i(TAG, "mBi_7"+photoFile7);
			startActivityForResult(Utils.getPicFromCapture(this, photoFile7), 17);
		}
	}
	
	/**
	 * Deletes from disk every slot file that exists and sets its field to null. A slot whose file
	 * is absent keeps its field value.
	 */
	private void destoryBimap(){
		if(photoFile1!=null&&photoFile1.exists()) {
			photoFile1.delete();
			photoFile1 = null;
		}
		if(photoFile2!=null&&photoFile2.exists()) {
			photoFile2.delete();
			photoFile2 = null;
		}
		if(photoFile3!=null&&photoFile3.exists()) {
			photoFile3.delete();
			photoFile3 = null;
		}
		if(photoFile5!=null&&photoFile5.exists()) {
			photoFile5.delete();
			photoFile5 = null;
		}
		if(photoFile6!=null&&photoFile6.exists()) {
			photoFile6.delete();
			photoFile6 = null;
		}
		if(photoFile7!=null&&photoFile7.exists()) {
			photoFile7.delete();
			photoFile7 = null;
		}
	}
	
    /**
     * Resolves a MediaStore content Uri to its file path through the DATA column. managedQuery
     * ties the cursor to the activity's lifecycle, so it is not closed here. Returns null when no
     * path can be resolved.
     */
    private File getFile(Uri photoUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(photoUri, proj, null, null, null);
        if (cursor == null) return null;
        int pathIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // An empty cursor makes moveToFirst return false, so a Uri with no matching row yields
        // null instead of throwing.
        if (pathIdx < 0 || !cursor.moveToFirst()) return null;
        String realpathStr = cursor.getString(pathIdx);
        if (realpathStr == null) return null;
        File file = new File(realpathStr);
        return file;
    }
	/**
	 * Decodes the full image behind a content Uri through the ContentResolver. It returns null
	 * after logging when the Uri cannot be opened or read.
	 */
	private Bitmap getBitmap(Uri photoUri){
		ContentResolver resolver = getContentResolver();
		try {
			return MediaStore.Images.Media.getBitmap(resolver, photoUri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
    private Bitmap getCBitmap(File tempFile){
    	BitmapFactory.Options options = new BitmapFactory.Options();
        // With inSampleSize 2, each dimension is halved while decoding, so a 4000x3000 photo
        // becomes 2000x1500, a quarter of the pixels. decodeFile returns null if the file cannot
        // be decoded.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getPath(), options);
        return bitmap;
    }
    private String getFileUrl(File tempFile){
    	String path = tempFile.getAbsolutePath();
		String url = Scheme.FILE.wrap(path);
		return url;
    }
}
