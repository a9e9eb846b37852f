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
 * 单均消费(客单价)弹出框: 全部 / A / B / C 四个条件。各条件的点击事件和选中颜色都由调用方设置,
 * 点到框外关闭。
 */
public class PerCustomerTransactionDialogBuilder extends Dialog {

	private static PerCustomerTransactionDialogBuilder instance;
	private static Context tmpContext;

	private RelativeLayout mRelativeLayoutView;
	private TextView mTitle;
	public TextView allTextView, aTextView, bTextView, cTextView;

	public PerCustomerTransactionDialogBuilder(Context context, int theme) {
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
	public static PerCustomerTransactionDialogBuilder getInstance(Context context) {
		if (instance == null || !tmpContext.equals(context)) {
			instance = new PerCustomerTransactionDialogBuilder(context, R.style.dialog_untran);
		}
		tmpContext = context;
		return instance;
	}

	private void init(Context context) {
		View view = View.inflate(context, R.layout.dialog_per_customer, null);
		mRelativeLayoutView = (RelativeLayout) view.findViewById(R.id.main);
		mTitle = (TextView) view.findViewById(R.id.alertTitle);
		allTextView = (TextView) view.findViewById(R.id.per_cus_condition_all);
		aTextView = (TextView) view.findViewById(R.id.per_cus_condition_a);
		bTextView = (TextView) view.findViewById(R.id.per_cus_condition_b);
		cTextView = (TextView) view.findViewById(R.id.per_cus_condition_c);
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

	public PerCustomerTransactionDialogBuilder withTitle(CharSequence title) {
		mTitle.setText(title);
		return this;
	}

	public PerCustomerTransactionDialogBuilder setAllConditionClick(View.OnClickListener click) {
		allTextView.setOnClickListener(click);
		return this;
	}

	public PerCustomerTransactionDialogBuilder setConditionAClick(View.OnClickListener click) {
		aTextView.setOnClickListener(click);
		return this;
	}

	public PerCustomerTransactionDialogBuilder setConditionBClick(View.OnClickListener click) {
		bTextView.setOnClickListener(click);
		return this;
	}

	public PerCustomerTransactionDialogBuilder setConditionCClick(View.OnClickListener click) {
		cTextView.setOnClickListener(click);
		return this;
	}
}
