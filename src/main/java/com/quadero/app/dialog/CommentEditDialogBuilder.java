package com.quadero.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadero.app.R;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;

/**
 * 点自己的回复时弹出的菜单: 编辑 / 删除 / 取消,三项的事件由调用方设置。
 */
public class CommentEditDialogBuilder extends Dialog {

	private static CommentEditDialogBuilder instance;
	private static Context tmpContext;

	private RelativeLayout mRelativeLayoutView;
	private TextView mEditView, mDeleteView, mCancelView;

	public CommentEditDialogBuilder(Context context, int theme) {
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
	public static CommentEditDialogBuilder getInstance(Context context) {
		if (instance == null || !tmpContext.equals(context)) {
			instance = new CommentEditDialogBuilder(context, R.style.dialog_untran);
		}
		tmpContext = context;
		return instance;
	}

	private void init(Context context) {
		View view = View.inflate(context, R.layout.dialog_comment_edit, null);
		mRelativeLayoutView = (RelativeLayout) view.findViewById(R.id.main);
		mEditView = (TextView) view.findViewById(R.id.comment_edit_btn);
		mDeleteView = (TextView) view.findViewById(R.id.comment_delete_btn);
		mCancelView = (TextView) view.findViewById(R.id.comment_cancel_btn);
		setContentView(view);

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Effectstype.Slidetop.getAnimator().start(mRelativeLayoutView);
			}
		});
		mRelativeLayoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public CommentEditDialogBuilder setEditClick(View.OnClickListener click) {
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
