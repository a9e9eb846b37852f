/*
 * Lets the user take a photo or pick an image, crops it to 200 by 200 and compresses the result to
 * JPEG bytes. A click starts the camera or a content picker, and onActivityResult passes either
 * result to startPhotoZoom. The crop activity then returns the bitmap inline under PHOTORESOULT.
 */
package com.quadero.app.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quadero.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 相机，相册选取弹框
 */
public class CameraPhotoDialog extends DialogFragment {
	private File PATH;
	private View view;
	private Button mCamera_BTN, mPhoto_BTN, mBack_BTN;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public final static int NONE = 0;
	public final static int PHOTOHRAPH = 1;// 拍照
	public final static int PHOTOZOOM = 2; // 缩放
	public final static int PHOTORESOULT = 3;// 结果

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.dialog_buttom, null);

		// The layout's save and clear buttons are relabelled as camera and album; the listener
		// switches on these same ids.
		mCamera_BTN = (Button) view.findViewById(R.id.btn_save);
		mPhoto_BTN = (Button) view.findViewById(R.id.btn_clear);
		mBack_BTN = (Button) view.findViewById(R.id.btn_back);

		mCamera_BTN.setText("相机拍照");
		mPhoto_BTN.setText("从相册选取");
		mBack_BTN.setText("取消");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// PATH is set together with the listeners, so no click can reach the camera branch before
		// the directory is known.
		PATH = Environment.getExternalStorageDirectory();

		mCamera_BTN.setOnClickListener(listener);
		mPhoto_BTN.setOnClickListener(listener);
		mBack_BTN.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_save:
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 设置文件保存路径
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PATH,
						"head_resume.jpg")));
				try {
					// If no activity handles the capture intent, startActivityForResult throws;
					// the dialog then closes and shows a message instead.
					startActivityForResult(intent1, PHOTOHRAPH);
				} catch (Exception e) {
					 dismiss();
					Utils.show(getActivity(), "您的系统没有拍照程序，或没有相机权限");
				}
				break;
			case R.id.btn_clear:
				Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
				intent2.setType(IMAGE_UNSPECIFIED);
				startActivityForResult(intent2, PHOTOZOOM);
				//从相册选取取消方法写在onActivityResult中了
				break;
			// Any other id, here the back button, only closes the dialog.
			default:
				dismiss();
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 点击取消按钮
		if (resultCode == NONE || (data == null && requestCode != PHOTOHRAPH)) {
			return;
		}

		if (requestCode == PHOTOHRAPH) {
			startPhotoZoom(Uri.fromFile(new File(PATH + "/head_resume.jpg")));
		}
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			// return-data set to true in startPhotoZoom makes the crop activity put the bitmap in
			// the extras under data.
			if (extras != null && extras.getParcelable("data") != null) {
				Bitmap bitmap = extras.getParcelable("data");

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				Message msg = new Message();
				msg.what = 2;
				msg.obj = baos;
				
				// Recycling after compress frees the bitmap's pixels, while the JPEG bytes stay in
				// baos.
				bitmap.recycle();

				dismiss();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		// The result comes back to onActivityResult under PHOTORESOULT, the last step of the
		// chain.
		startActivityForResult(intent, PHOTORESOULT);
	}

}
