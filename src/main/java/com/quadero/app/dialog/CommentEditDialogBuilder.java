/*
 * Wraps a slide-in menu of three text items, edit, delete and cancel, whose click handlers the
 * caller supplies. getInstance keeps one instance behind weak references, reusing it while the
 * context is the same. It builds a new one when the context changes or the cached dialog was
 * collected.
 */
package com.quadero.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import com.quadero.app.R;

/**
 * 点自己的回复时弹出的菜单: 编辑 / 删除 / 取消,三项的事件由调用方设置。
 */
public class CommentEditDialogBuilder extends SlideInDialog {

	private static WeakReference<CommentEditDialogBuilder> instance;
	private static WeakReference<Context> tmpContext;

	private TextView mEditView, mDeleteView, mCancelView;

	public CommentEditDialogBuilder(Context context, int theme) {
		super(context, theme);
		init();
	}

	/**
	 * 同一个 context 共用一个对话框,context 变了才重新创建。
	 */
	public static CommentEditDialogBuilder getInstance(Context context) {
		CommentEditDialogBuilder dialog = instance == null ? null : instance.get();
		// A collected context makes equals fail as well, so a new dialog is made then too.
		if (dialog == null || !context.equals(tmpContext.get())) {
			dialog = new CommentEditDialogBuilder(context, R.style.dialog_untran);
			instance = new WeakReference<CommentEditDialogBuilder>(dialog);
		}
		tmpContext = new WeakReference<Context>(context);
		return dialog;
	}

	private void init() {
		View view = setSlideInContent(R.layout.dialog_comment_edit);
		mEditView = (TextView) view.findViewById(R.id.comment_edit_btn);
		mDeleteView = (TextView) view.findViewById(R.id.comment_delete_btn);
		mCancelView = (TextView) view.findViewById(R.id.comment_cancel_btn);
	}

	public CommentEditDialogBuilder setEditClick(View.OnClickListener click) {
		// Replaces any listener left from an earlier use of the cached dialog, and returns this
		// for chaining.
		mEditView.setOnClickListener(click);
		return this;
	}

	public CommentEditDialogBuilder setDeleteClick(View.OnClickListener click) {
		mDeleteView.setOnClickListener(click);
		return this;
	}

	public CommentEditDialogBuilder setCancelClick(View.OnClickListener click) {
		mCancelView.setOnClickListener(click);
		return this;
	}
}
