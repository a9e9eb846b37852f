/*
 * Right-hand filter panel with two radio groups, time range and organisation range, each mapped to
 * server strings through parallel id and value arrays. The constructor stores the initial strings,
 * and onCreate, which runs on the first show, checks the matching buttons. Confirm dismisses,
 * reads the checked buttons back into time_range and org_range and passes them to the listener.
 * Every other click only dismisses.
 */
package com.quadero.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.quadero.app.R;

/**
 * 排名结果的右侧筛选框: 时间范围(年度/半年度/季度/月度)和组织范围(公司/区域/门店)。
 * 打开时选中构造时给的两个值,确定时关闭并回调 onItemRightStrClick(time_range, org_range)。
 */
public class DialogRightItem extends WMBaseDialog implements View.OnClickListener {

	/**
	 * Index i of TIME_IDS pairs with index i of TIME_RANGES, so both arrays must keep the same
	 * length and order; the same holds for ORG_IDS and ORG_RANGES.
	 */
	private static final int[] TIME_IDS = { R.id.right_item_year, R.id.right_item_half_year, R.id.right_item_quarter, R.id.right_item_month };
	private static final String[] TIME_RANGES = { "app_annual", "app_semi-annual", "app_quarter", "app_month" };
	private static final int[] ORG_IDS = { R.id.right_item_company, R.id.right_item_cell, R.id.right_item_branch };
	private static final String[] ORG_RANGES = { "app_company", "app_cell", "app_branch" };

	private RadioGroup timeGroup, orgGroup;
	private String time_range, org_range;
	private DialogRightItemListener mDialogRightItemListener = null;

	public DialogRightItem(Context context, String time, String org) {
		super(context, R.style.dialog_untran);
		time_range = time;
		org_range = org;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_right_item);
		setGravity(Gravity.RIGHT);
		// Fills the screen in both directions; right gravity keeps the content against the right
		// edge.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		timeGroup = (RadioGroup) findViewById(R.id.right_item_time);
		orgGroup = (RadioGroup) findViewById(R.id.right_item_org);
		check(timeGroup, TIME_IDS, TIME_RANGES, time_range);
		check(orgGroup, ORG_IDS, ORG_RANGES, org_range);
		findViewById(R.id.right_item_empty).setOnClickListener(this);
		findViewById(R.id.right_item_back).setOnClickListener(this);
		findViewById(R.id.right_item_confirm).setOnClickListener(this);
	}

	/** 选中 value 对应的按钮,不认识的值不选 */
	private void check(RadioGroup group, int[] ids, String[] values, String value) {
		// Scans every value. With no match nothing is checked; with a duplicate value the later
		// button wins.
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				group.check(ids[i]);
			}
		}
	}

	/** 选中按钮对应的值,没选时保持原值 */
	private String checked(RadioGroup group, int[] ids, String[] values, String value) {
		// getCheckedRadioButtonId returns -1 when nothing is checked, which matches no id, so the
		// old value is kept. With the quarter button checked, the result is "app_quarter".
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == group.getCheckedRadioButtonId()) {
				return values[i];
			}
		}
		return value;
	}

	/**
	 * 显示对话框并设置确定时的回调。
	 */
	public void setItemsListeners(DialogRightItemListener dialogRightItemListener) {
		// show() runs onCreate on first use; the listener is assigned afterwards, but before any
		// click can reach onClick.
		show();
		mDialogRightItemListener = dialogRightItemListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_item_confirm:
			dismiss();
			// The result is stored back into the fields, so a later confirm on the same instance
			// falls back to these values.
			time_range = checked(timeGroup, TIME_IDS, TIME_RANGES, time_range);
			org_range = checked(orgGroup, ORG_IDS, ORG_RANGES, org_range);
			mDialogRightItemListener.onItemRightStrClick(time_range, org_range);
			break;
		default:
			// 空白处和返回按钮只关闭
			dismiss();
			break;
		}
	}

	/**
	 * 确定时的回调: 时间范围和组织范围
	 */
	public interface DialogRightItemListener {
		void onItemRightStrClick(String timeRange, String orgRange);
	}
}
