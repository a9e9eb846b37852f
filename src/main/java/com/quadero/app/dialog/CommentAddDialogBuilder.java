/*
 * Wraps a slide-in dialog holding one text field and two buttons whose click handlers the caller
 * supplies. getInstance keeps one instance behind weak references and rebuilds it when the context
 * changes.
 */
package com.quadero.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.lang.ref.WeakReference;

import com.quadero.app.R;

/**
 * 添加/修改评论回复的输入框。调用方直接读写 commentText,按钮1"发送",按钮2"取消"。
 */
public class CommentAddDialogBuilder extends SlideInDialog {

	private static WeakReference<CommentAddDialogBuilder> instance;
	private static WeakReference<Context> tmpContext;

	private Button mButton1, mButton2;
	public EditText commentText;

	public CommentAddDialogBuilder(Context context, int theme) {
		super(context, theme);
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 打开时弹出软键盘
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// onCreate runs once per instance, on its first show, so a reused dialog keeps these
		// window settings.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * 同一个 context 共用一个对话框,context 变了才重新创建。
	 */
	public static CommentAddDialogBuilder getInstance(Context context) {
		CommentAddDialogBuilder dialog = instance == null ? null : instance.get();
		// Nothing here clears commentText, so a reused dialog still holds the text from its last
		// use until the caller resets it.
		if (dialog == null || !context.equals(tmpContext.get())) {
			dialog = new CommentAddDialogBuilder(context, R.style.dialog_untran);
			instance = new WeakReference<CommentAddDialogBuilder>(dialog);
		}
		tmpContext = new WeakReference<Context>(context);
		return dialog;
	}

	private void init() {
		View view = setSlideInContent(R.layout.dialog_comment_add);
		commentText = (EditText) view.findViewById(R.id.comment_add_text);
		mButton1 = (Button) view.findViewById(R.id.button1);
		mButton2 = (Button) view.findViewById(R.id.button2);
	}

	public CommentAddDialogBuilder setButton1Click(View.OnClickListener click) {
		// Each setter replaces the button's previous listener and returns this, so the calls can
		// chain.
		mButton1.setOnClickListener(click);
		return this;
	}

	public CommentAddDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}
}
