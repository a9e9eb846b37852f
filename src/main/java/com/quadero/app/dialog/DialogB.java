/*
 * Shows a bottom dialog with save, clear, delete and back buttons, and reports the chosen action
 * as an index. Each setter method calls show(), which inflates the layout in onCreate and wires
 * the buttons in initView, and then stores a callback. A click dismisses the dialog. For save,
 * clear and delete, it then passes 0, 1 or 2 to notifyItem, which hands the index to one stored
 * callback. Whether the delete row is visible is fixed when the dialog is constructed.
 */
package com.quadero.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadero.app.R;

import java.util.List;

public class DialogB extends WMBaseDialog implements View.OnClickListener {

	private static final String TAG = "DialogB";
	private TextView mButton, nButton, oButton;
	private TextView oTextView;
	private ImageView mImage;
	private LinearLayout mLinearLayout;
	private DialogBottomItemListener mDialogBottomItemListener = null;
	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;
	private DialogRightItemListener mDialogRightItemListener = null;
	/**
	 * Only the (Context, boolean) constructor sets this, so dialogs built with any other
	 * constructor keep the delete row and its icon hidden.
	 */
	private boolean showDelete = false;

	public DialogB(Context context, boolean isDelete) {
		super(context);
		showDelete = isDelete;
	}

	public DialogB(Context context, int themeResId, int num) {
		super(context, themeResId);
	}

	public DialogB(Context context, String text) {
		super(context);
	}

	public DialogB(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void initItems(List<String> items,
                          DialogBottomItemListener mDialogBottomItemListener) {
		// On the first display, show() runs onCreate, so the views exist by the time the listener
		// is stored here.
		show();
		this.mDialogBottomItemListener = mDialogBottomItemListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_buttom);
		initView();
	}

	@SuppressLint("NewApi")
	public void initView() {
		mButton = (TextView) findViewById(R.id.btn_save);
		mButton.setOnClickListener(this);
		nButton = (TextView) findViewById(R.id.btn_clear);
		nButton.setOnClickListener(this);
		oButton = (TextView) findViewById(R.id.btn_back);
		oButton.setOnClickListener(this);
		oTextView = (TextView) findViewById(R.id.btn_delete);
		oTextView.setOnClickListener(this);
		mImage = (ImageView) findViewById(R.id.btn_delete_image);
		mLinearLayout = (LinearLayout) findViewById(R.id.photo_dialog_delete_linear);

		// The delete row and its icon are shown or hidden together, based only on the flag given
		// at construction.
		if (showDelete) {
			mLinearLayout.setVisibility(View.VISIBLE);
			mImage.setVisibility(View.VISIBLE);

		} else {
			mLinearLayout.setVisibility(View.GONE);
			mImage.setVisibility(View.GONE);
		}

	}

	public void setItemStrsAndListeners(
			List<Integer> items,
			DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener) {
		show();
		this.mDialogBottomItemStrIDsListener = mDialogBottomItemStrIDsListener;
	}

	public void setItemListeners(
			List<Integer> items,
			DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener) {

		show();
		this.mDialogBottomItemStrIDsListener = mDialogBottomItemStrIDsListener;
	}

	public void setItemsListeners(DialogRightItemListener mDialogRightItemListener) {

		show();
		this.mDialogRightItemListener = mDialogRightItemListener;
	}

	@Override
	public void onClick(View v) {
		// Each action button calls dismiss() before notifyItem, so the callback runs once this
		// dialog is already dismissed. Back only dismisses and sends no index.
		switch (v.getId()) {
		case R.id.btn_save:
			dismiss();
			notifyItem(0);
			break;
		case R.id.btn_clear:
			dismiss();
			notifyItem(1);
			break;
		case R.id.btn_delete:
			dismiss();
			notifyItem(2);
			break;
		case R.id.btn_back:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the callbacks in a fixed priority (right-item, then string-ID, then bottom-item) and
	 * calls only the first non-null one. For example, after both setItemsListeners and
	 * setItemStrsAndListeners, a click on clear sends 1 only to the right-item listener. With no
	 * callback set, the click just dismisses.
	 */
	private void notifyItem(int index) {
		if (mDialogRightItemListener != null) {
			mDialogRightItemListener.onItemRightStrClick(index);
		} else if (mDialogBottomItemStrIDsListener != null) {
			mDialogBottomItemStrIDsListener.onItemStrClick(index);
		} else if (mDialogBottomItemListener != null) {
			mDialogBottomItemListener.onItemClick(index);
		}
	}

	/**
	 * Receives the action index 0, 1 or 2 from notifyItem, not a string resource ID.
	 */
	public interface DialogBottomItemStrIDsListener {
		public void onItemStrClick(int strid);
	}

	public interface DialogRightItemListener {
		public void onItemRightStrClick(int right);
	}

	public interface DialogBottomItemListener {
		public void onItemClick(int position);
	}
}
