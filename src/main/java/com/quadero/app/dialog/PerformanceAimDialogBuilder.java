package com.quadero.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadero.app.R;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;

/**
 * 首页业绩目标提示框: 显示服务端返回的提示文字,按钮1"知道了",按钮2"去设置",两个按钮的事件由调用方设置。
 */
public class PerformanceAimDialogBuilder extends Dialog {

	private static PerformanceAimDialogBuilder instance;
	private static Context tmpContext;

	private Effectstype type = Effectstype.Slidetop;
	private RelativeLayout mRelativeLayoutView;
	private TextView mMessage;
	private Button mButton1, mButton2;

	public PerformanceAimDialogBuilder(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
	}

	/**
	 * 同一个 context 共用一个对话框,context 变了才重新创建。
	 */
	public static PerformanceAimDialogBuilder getInstance(Context context) {
		if (instance == null || !tmpContext.equals(context)) {
			instance = new PerformanceAimDialogBuilder(context, R.style.dialog_untran);
		}
		tmpContext = context;
		return instance;
	}

	private void init(Context context) {
		View view = View.inflate(context, R.layout.dialog_performance_aim, null);
		mRelativeLayoutView = (RelativeLayout) view.findViewById(R.id.main);
		mMessage = (TextView) view.findViewById(R.id.message);
		mButton1 = (Button) view.findViewById(R.id.button1);
		mButton2 = (Button) view.findViewById(R.id.button2);
		setContentView(view);

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				type.getAnimator().start(mRelativeLayoutView);
			}
		});
		mRelativeLayoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public PerformanceAimDialogBuilder withMessageNew(String msg) {
		mMessage.setText(msg);
		return this;
	}

	public PerformanceAimDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public PerformanceAimDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	public PerformanceAimDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}
}
