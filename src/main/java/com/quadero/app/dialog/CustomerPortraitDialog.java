/*
 * Shows a customer's portrait full screen, loaded from a url, and closes on any tap on the image
 * or its layout.
 */
package com.quadero.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quadero.app.R;

/**
 * 全屏查看客户头像,点任意处关闭。
 */
public class CustomerPortraitDialog extends WMBaseDialog implements View.OnClickListener {

	private ImageView portraitImage;

	public CustomerPortraitDialog(Context context, int theme, Activity activity) {
		super(context, theme);
		setOwnerActivity(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_customer_portrait);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		portraitImage = (ImageView) findViewById(R.id.customer_portrait_image);
		portraitImage.setOnClickListener(this);
		findViewById(R.id.customer_portrait_layout).setOnClickListener(this);
	}

	/**
	 * 显示对话框并加载头像 url。
	 */
	public void setItemStrsAndListeners(String url) {
		// show comes first because portraitImage is found in onCreate, which runs on the first
		// show; before that it is null.
		show();
		ImageLoader.getInstance().displayImage(url, portraitImage);
	}

	@Override
	public void onClick(View v) {
		// Both the image and its surrounding layout route their clicks here.
		dismiss();
	}
}
