/*
 * Four-option popup (all, A, B, C) with a title on the slide-in shell. The option views are public
 * so the caller can attach listeners through the chained setters and recolour the chosen one. A
 * tap on the panel that lands on no option reaches the shell's panel listener and closes the
 * dialog.
 */
package com.quadero.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import com.quadero.app.R;

/**
 * 单均消费(客单价)弹出框: 全部 / A / B / C 四个条件。各条件的点击事件和选中颜色都由调用方设置,
 * 点到框外关闭。
 */
public class PerCustomerTransactionDialogBuilder extends SlideInDialog {

	/**
	 * Weak per-context cache; a reused instance keeps its earlier listeners and title until they
	 * are set again.
	 */
	private static WeakReference<PerCustomerTransactionDialogBuilder> instance;
	private static WeakReference<Context> tmpContext;

	private TextView mTitle;
	public TextView allTextView, aTextView, bTextView, cTextView;

	public PerCustomerTransactionDialogBuilder(Context context, int theme) {
		super(context, theme);
		init();
	}

	/**
	 * 同一个 context 共用一个对话框,context 变了才重新创建。
	 */
	public static PerCustomerTransactionDialogBuilder getInstance(Context context) {
		PerCustomerTransactionDialogBuilder dialog = instance == null ? null : instance.get();
		if (dialog == null || !context.equals(tmpContext.get())) {
			dialog = new PerCustomerTransactionDialogBuilder(context, R.style.dialog_untran);
			instance = new WeakReference<PerCustomerTransactionDialogBuilder>(dialog);
		}
		tmpContext = new WeakReference<Context>(context);
		return dialog;
	}

	private void init() {
		View view = setSlideInContent(R.layout.dialog_per_customer);
		// mTitle changes only through withTitle; otherwise the layout's own text stays.
		mTitle = (TextView) view.findViewById(R.id.alertTitle);
		allTextView = (TextView) view.findViewById(R.id.per_cus_condition_all);
		aTextView = (TextView) view.findViewById(R.id.per_cus_condition_a);
		bTextView = (TextView) view.findViewById(R.id.per_cus_condition_b);
		cTextView = (TextView) view.findViewById(R.id.per_cus_condition_c);
	}

	public PerCustomerTransactionDialogBuilder withTitle(CharSequence title) {
		mTitle.setText(title);
		return this;
	}

	/**
	 * Each setter replaces whatever listener was set earlier on the same cached instance.
	 */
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
