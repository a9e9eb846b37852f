package com.quadero.app.effects;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.lang.ref.WeakReference;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.quadero.app.R;

/**
 * 输入天数的对话框 (活跃会员): a number field with 确定 (button1) and 取消 (button2), shown with the
 * Slidetop effect like the app's other Nifty-style builders. A touch outside the panel closes it.
 */
public class CustomDialogBuilder extends Dialog implements DialogInterface {
	/** 天数输入框; the callers read the typed text from it. */
	public EditText numberEdit;
	private View mDialogView;
	private View mMainView;
	private Button mButton1;
	private Button mButton2;

	private static WeakReference<CustomDialogBuilder> instance;

	private static WeakReference<Context> tmpContext;

	public CustomDialogBuilder(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
	}

	/**
	 * One builder per context: a new context gets a new dialog.
	 */
	public static CustomDialogBuilder getInstance(Context context) {
		synchronized (CustomDialogBuilder.class) {
			CustomDialogBuilder dialog = instance == null ? null : instance.get();
			if (dialog == null || !context.equals(tmpContext.get())) {
				dialog = new CustomDialogBuilder(context, R.style.dialog_untran);
				instance = new WeakReference<CustomDialogBuilder>(dialog);
			}
			tmpContext = new WeakReference<Context>(context);
			return dialog;
		}
	}

	private void init(Context context) {
		mDialogView = View.inflate(context, R.layout.custom_dialog_layout, null);
		mMainView = mDialogView.findViewById(R.id.custom_dialog_main);
		numberEdit = (EditText) mDialogView.findViewById(R.id.custom_dialog_number);
		mButton1 = (Button) mDialogView.findViewById(R.id.custom_dialog_button1);
		mButton2 = (Button) mDialogView.findViewById(R.id.custom_dialog_button2);
		setContentView(mDialogView);

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				Effectstype.Slidetop.getAnimator().start(mMainView);
			}
		});
		// The panel itself is clickable, so only touches beside it reach this.
		mMainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	public CustomDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	public CustomDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}
}
