/*
 * Shows a dialog that slides in from the right and offers four time ranges as radio buttons. The
 * choice is kept as a string key in time_range. When the confirm button is tapped, the dialog
 * closes and hands that key to the registered DialogRightItemListener. The key passed to the
 * String constructor decides which button starts checked. The back button and the empty_click
 * layout also dismiss, without calling the listener.
 */
package com.quadero.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.ui.adapter.DialogBottomAdapter;

import java.util.List;

public class DialogY extends WMBaseDialog implements View.OnClickListener{
	private LinearLayout mLinearLayout;
	private ListView mListView;
	private Button mLeftBtn, mButton;
	private RelativeLayout mRelativeLayout, nRelativeLayout;
	private List<String> itemStrs;
	private List<Integer> itemStrIds;
	private TextView btn1, btn2, btn3, btn4;
	private DialogBottomAdapter mAdapter;
	private DialogBottomItemListener mDialogBottomItemListener = null;
	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;
	private DialogRightItemListener mDialogRightItemListener = null;
	/**
	 * time_range holds the selected range key; it starts as the constructor's time argument or
	 * null, and the confirm button reports it.
	 */
	private String org_range, time_range; // 选择分析条件
	private String value = "";

	public int seletnum = 0;

	private static final String TAG = "DialogY";

	public DialogY(Context context) {
		super(context);
	}
	public DialogY(Context context, int theme, int num) {
        super(context, theme);
        seletnum = num;
    }

	/**
	 * The given key preselects a radio button only if it matches one of the four keys checked in
	 * initView.
	 */
	public DialogY(Context context, String time) {
		super(context);
		time_range = time;
	}

	public DialogY(Context context, boolean cancelable,
				   DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void initItems(List<String> itemStrs,
						  DialogBottomItemListener dialogBottomItemListener) {
		show();
		mDialogBottomItemListener = dialogBottomItemListener;
		this.itemStrs.clear();
		if (itemStrs != null && itemStrs.size() > 0) {
			this.itemStrs.addAll(itemStrs);
		}
		mAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_y_item);
		setWindowAnimations(R.style.dialog_right);
		initView();
	}

	@SuppressLint("NewApi")
	public void initView() {
		mLeftBtn = (Button) findViewById(R.id.btn_left);
		mLeftBtn.setOnClickListener(this);
		
		mLinearLayout = (LinearLayout) findViewById(R.id.empty_click);
		mLinearLayout.setOnClickListener(this);

		mButton = (Button) findViewById(R.id.ti_id);
		mButton.setOnClickListener(this);

		nRelativeLayout = (RelativeLayout) findViewById(R.id.title_bar_header);
		nRelativeLayout.setVisibility(View.VISIBLE);
		RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup_1);
		
		//监听每个 RadioButton 按钮
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			//当 group里面的 RadioButton 按钮被选中的时候调用此方法
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// The checked id is read back from the group; an id outside the four buttons
				// leaves time_range unchanged.
				int radioButtonId = arg0.getCheckedRadioButtonId();
				if(radioButtonId == R.id.zu_1){
					time_range = "app_annual";
				}
				if(radioButtonId == R.id.zu_2){
					time_range = "app_semi-annual";
				}
				if(radioButtonId == R.id.zu_3){
					time_range = "app_quarter";
				}
				if(radioButtonId == R.id.zu_4){
					time_range = "app_month";
				}
			}
		});
		
		//第一次进入默认选中
		if("app_month".equals(time_range)){
			// Checking a button here also fires the listener registered above, which writes the
			// same key back to time_range; a null or unknown key checks nothing.
			group.check(R.id.zu_4);
		}
		if("app_quarter".equals(time_range)){
			group.check(R.id.zu_3);
		}
		if("app_semi-annual".equals(time_range)){
			group.check(R.id.zu_2);
		}
		if("app_annual".equals(time_range)){
			group.check(R.id.zu_1);
		}
	}
	
	public void setItemStrsAndListeners(List<Integer> itemStrIds,
			DialogBottomItemStrIDsListener dialogBottomItemStrIDsListener) {
		show();
		mDialogBottomItemStrIDsListener = dialogBottomItemStrIDsListener;
		this.itemStrs.clear();
		this.itemStrIds.clear();
		if (itemStrIds != null && itemStrIds.size() > 0) {
			this.itemStrIds.addAll(itemStrIds);
		}
		for (Integer resId : this.itemStrIds) {
			itemStrs.add(mContext.getString(resId));
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 底部listview选中的监听
	 * 
	 */
	public interface DialogBottomItemListener {

		public void onItemClick(int id);
	}

	public interface DialogBottomItemStrIDsListener {
		public void onItemStrClick(int id);
	}

	public void setItemListeners(List<Integer> itemStrIds,
			DialogBottomItemStrIDsListener dialogBottomItemStrIDsListener) {
		show();
		mDialogBottomItemStrIDsListener = dialogBottomItemStrIDsListener;
		this.itemStrs.clear();
		this.itemStrIds.clear();
		if (itemStrIds != null && itemStrIds.size() > 0) {
			this.itemStrIds.addAll(itemStrIds);
		}
		for (Integer resId : this.itemStrIds) {
			itemStrs.add(mContext.getString(resId));
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 右侧选项确认点击的监听
	 */
	public interface DialogRightItemListener {
		public void onItemRightStrClick(String id);
	}

	/**
	 * Shows the dialog and stores the listener that the confirm button calls; a later call
	 * replaces the earlier listener.
	 */
	public void setItemsListeners(DialogRightItemListener DialogRightItemListener) {
		show();
		mDialogRightItemListener = DialogRightItemListener;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			dismiss();
			break;
		case R.id.empty_click:
			dismiss();
			break;
		case R.id.ti_id:
			// The dialog is dismissed before reporting, and the listener then receives time_range,
			// which is still null if nothing was preselected or chosen.
			dismiss();

			if (mDialogRightItemListener != null)
				mDialogRightItemListener.onItemRightStrClick(time_range);

			break;
		default:
			break;
		}
	}
}
