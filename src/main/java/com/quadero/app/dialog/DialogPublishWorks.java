/*
 * Shows an action sheet with save, clear, delete and back entries and reports the chosen entry as
 * an index to whichever listener the caller registered. The delete entry is visible only when the
 * Activity constructor was given isDeleteMode true. Each registration method shows the dialog
 * before storing its listener, and setItemsListeners also dims the owning activity's window. Every
 * exit through onClick or cancel sets the alpha back to full.
 */
package com.quadero.app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadero.app.R;

import java.util.List;

public class DialogPublishWorks extends WMBaseDialog implements View.OnClickListener {
	private static final String TAG = "DialogPublishWorks";

	private TextView mButton;
	private TextView nButton;
	private TextView oButton;
	private TextView oTextView;
	/**
	 * Only the Activity constructor sets this. When it is null, setAcAlpha falls back to the owner
	 * activity.
	 */
	private Activity mContext;

	private DialogBottomItemListener mDialogBottomItemListener = null;

	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;

	private DialogRightItemListener mDialogRightItemListener = null;
	
	private FrameLayout mFrameLayout ;
	
	private ImageView mImage;
	
	private LinearLayout mLinearLayout;
	
	/**
	 * Set only by the Activity constructor. The other constructors leave it false, so the delete
	 * entry stays hidden.
	 */
	private boolean isDeleteMode = false;


	public interface DialogBottomItemListener {
		void onItemClick(int paramInt);
	}

	public interface DialogBottomItemStrIDsListener {
		void onItemStrClick(int paramInt);
	}
	
	public interface DialogRightItemListener {
		void onItemRightStrClick(int paramInt);
	}

	public DialogPublishWorks(Context paramContext, int theme, int num) {
		super(paramContext, theme);
	}	

	@SuppressLint("ResourceAsColor")
	public DialogPublishWorks(Activity paramContext,boolean isDeleteMode, int theme) {
		super(paramContext, theme);
		mContext = paramContext;
		this.isDeleteMode = isDeleteMode;
	}

	public DialogPublishWorks(Context paramContext, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(paramContext, cancelable, cancelListener);
	}

	public DialogPublishWorks(Context paramContext, String tag) {
		super(paramContext);
	}
		
	/**
	 * The list is not read. Only the listener is kept, after show has built the views.
	 */
	public void initItems(List<String> paramList, DialogBottomItemListener paramDialogBottomItemListener) {
		show();
		mDialogBottomItemListener = paramDialogBottomItemListener;
	}
	
	
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.dialog_publish_works);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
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
		if(isDeleteMode){
			oTextView.setVisibility(View.VISIBLE);
		}else{
			oTextView.setVisibility(View.GONE);
		}
		
		
		mFrameLayout = (FrameLayout) findViewById(R.id.publish_works_frame_layout);
		mFrameLayout.setOnClickListener(this);
		
	}

	public void setItemStrsAndListeners(List<Integer> paramList, DialogBottomItemStrIDsListener paramDialogBottomItemStrIDsListener) {
		show();
		mDialogBottomItemStrIDsListener = paramDialogBottomItemStrIDsListener;
	}

	public void setItemListeners(List<Integer> paramList, DialogBottomItemStrIDsListener paramDialogBottomItemStrIDsListener) {
		show();
		mDialogBottomItemStrIDsListener = paramDialogBottomItemStrIDsListener;
	}
	
	
	/**
	 * Dims the owning activity to 0.7 alpha before showing, so the sheet appears over a darkened
	 * screen until an exit restores it.
	 */
	public void setItemsListeners( DialogRightItemListener paramDialogRightItemListener) {
		setAcAlpha(true);
		show();
		mDialogRightItemListener = paramDialogRightItemListener;
	}

	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.btn_save:
			// The alpha is restored and the dialog dismissed before the listener runs.
			setAcAlpha(false);
			dismiss();
			notifyItem(0);
			break;
		case R.id.btn_clear:
			setAcAlpha(false);
			dismiss();
			notifyItem(1);
			break;
		case R.id.btn_delete:
			setAcAlpha(false);
			dismiss();
			notifyItem(2);
			break;
		case R.id.btn_back:
			setAcAlpha(false);
			dismiss();
			break;
		// Tapping the frame around the entries closes the sheet without reporting.
		case R.id.publish_works_frame_layout:
			setAcAlpha(false);
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Index 0 is save, 1 is clear and 2 is delete. Only the first non-null listener in the order
	 * right-item, string-id, bottom-item hears it. With none set, nothing happens.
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

	@Override
	public void cancel() {
		// Back-key and outside-touch cancels pass through here, so the window alpha is restored on
		// those exits too.
		setAcAlpha(false);
		super.cancel();
	}

	/**
	 * 背景是否透明
	 * 
	 * @param paramBoolean
	 */
	private void setAcAlpha(boolean paramBoolean) {
		// Returns without change when no activity is reachable. Otherwise 0.7 dims the whole
		// activity window and 1.0 restores it.
		Activity activity = mContext != null ? mContext : getOwnerActivity();
		if (activity == null)
			return;
		Window localWindow = activity.getWindow();
		WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
		if (paramBoolean)
			localLayoutParams.alpha = 0.7F;
		else {
			localLayoutParams.alpha = 1.0F;
		}
		localWindow.setAttributes(localLayoutParams);
	}
}
