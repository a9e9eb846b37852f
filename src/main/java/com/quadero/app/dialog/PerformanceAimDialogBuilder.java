/*
 * Prompt dialog on the slide-in shell with a message and two buttons. The caller supplies the text
 * through withMessageNew and both button actions, and withEffect picks the entry animation for the
 * next show. Only the views are held, so a reused instance keeps its last message until it is
 * replaced.
 */
package com.quadero.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import com.quadero.app.R;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;

/**
 * 首页业绩目标提示框: 显示服务端返回的提示文字,按钮1"知道了",按钮2"去设置",两个按钮的事件由调用方设置。
 */
public class PerformanceAimDialogBuilder extends SlideInDialog {

	private static WeakReference<PerformanceAimDialogBuilder> instance;
	private static WeakReference<Context> tmpContext;

	private TextView mMessage;
	private Button mButton1, mButton2;

	public PerformanceAimDialogBuilder(Context context, int theme) {
		super(context, theme);
		init();
	}

	/**
	 * 同一个 context 共用一个对话框,context 变了才重新创建。
	 */
	public static PerformanceAimDialogBuilder getInstance(Context context) {
		// Same per-context weak cache as the other builders; a cleared reference or a new context
		// gives a fresh dialog.
		PerformanceAimDialogBuilder dialog = instance == null ? null : instance.get();
		if (dialog == null || !context.equals(tmpContext.get())) {
			dialog = new PerformanceAimDialogBuilder(context, R.style.dialog_untran);
			instance = new WeakReference<PerformanceAimDialogBuilder>(dialog);
		}
		tmpContext = new WeakReference<Context>(context);
		return dialog;
	}

	private void init() {
		View view = setSlideInContent(R.layout.dialog_performance_aim);
		mMessage = (TextView) view.findViewById(R.id.message);
		mButton1 = (Button) view.findViewById(R.id.button1);
		mButton2 = (Button) view.findViewById(R.id.button2);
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
		// The listener is set as given; nothing is written before it runs, unlike the month
		// dialog's button 2.
		mButton2.setOnClickListener(click);
		return this;
	}
}
