/*
 * Builds a full-screen animated dialog whose title, message, colours, icon and two buttons are set
 * through chained methods that edit the inflated views directly and return the dialog. getInstance
 * keeps one shared dialog per context, held through weak references under a class lock. The views
 * exist from construction; each show() fires the show listener, which reveals the panel and plays
 * the chosen entrance effect, so withEffect and withDuration must be called before show(). Taps
 * reaching the root layout close the dialog unless a cancel setter turned that off.
 */
package com.quadero.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import com.quadero.app.R;
import com.gitonway.lee.niftymodaldialogeffects.lib.effects.BaseEffects;
import com.gitonway.lee.niftymodaldialogeffects.lib.ColorUtils;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;

public class DialogNewOrderBuilder extends Dialog implements DialogInterface{

	private static int mOrientation = 1;
	/**
	 * Last built dialog, held weakly so it can be collected once nothing else references it; read
	 * and written only inside getInstance's lock.
	 */
	private static WeakReference<DialogNewOrderBuilder> instance;
	/**
	 * Colours used by toDefault, as #AARRGGBB strings for Color.parseColor.
	 */
	private final String defTextColor = "#FFFFFFFF";
	private final String defDividerColor = "#11000000";
	private final String defMsgColor = "#FFFFFFFF";
	private final String defDialogColor = "#FFE74C3C";

	/**
	 * Entrance effect; null until withEffect, in which case the show listener falls back to
	 * Slidetop.
	 */
	private Effectstype type = null;
	private LinearLayout mLinearLayoutView;
	private LinearLayout mLinearLayoutTopView;
	private LinearLayout mLinearLayoutMsgView;
	private RelativeLayout mRelativeLayoutView;
	private View mDivider;
	private TextView mTitle, mMessage;
	private ImageView mIcon;
	private Button mButton1, mButton2;
	/**
	 * -1 means keep the effect's own duration; see start.
	 */
	private int mDuration = -1;

	/**
	 * Context of the last getInstance call, compared by equals() to decide whether the cached
	 * dialog is reused.
	 */
	private static WeakReference<Context> tmpContext;
	private View mDialogView;
	/**
	 * Read by the root layout's click handler; both cancel setters update it together with the
	 * framework flag.
	 */
	private boolean isCancelable = true;

	public DialogNewOrderBuilder(Context context) {
		super(context);
		init(context);
	}

	public DialogNewOrderBuilder(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stretching the window to both parent dimensions makes the root layout cover the screen,
		// so its click handler catches taps that inner views do not consume.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		this.getWindow().setAttributes(lp);
	}


	/**
	 * Returns one shared dialog and rebuilds it only when the context differs, by equals(), from
	 * the last call. Both are held weakly, so a closed screen is not kept alive. Settings made by an
	 * earlier caller with an equal context carry over.
	 */
	public static DialogNewOrderBuilder getInstance(Context context) {
		synchronized (DialogNewOrderBuilder.class) {
			DialogNewOrderBuilder current = instance == null ? null : instance.get();
			Context last = tmpContext == null ? null : tmpContext.get();
			// Rebuilds when the dialog or the previous context was collected, or the context
			// differs. Example: two calls with activity A get one dialog; a later call with
			// activity B gets a new one.
			if (current == null || last == null || !last.equals(context)) {
				current = new DialogNewOrderBuilder(context, R.style.dialog_untran);
				instance = new WeakReference<DialogNewOrderBuilder>(current);
			}
			// Stored even on reuse, so the next call compares against this context.
			tmpContext = new WeakReference<Context>(context);
			return current;
		}
	}

	private void init(Context context) {
		// Inflated without a parent and then set as content; every with... method edits these
		// views, so they exist before any setter can run.
		mDialogView = View.inflate(context, R.layout.dialog_neworder, null);
		mRelativeLayoutView = (RelativeLayout) mDialogView.findViewById(R.id.main);
		mLinearLayoutView = (LinearLayout) mDialogView.findViewById(R.id.parentPanel);
		mLinearLayoutTopView = (LinearLayout) mDialogView.findViewById(R.id.topPanel);
		mLinearLayoutMsgView = (LinearLayout) mDialogView.findViewById(R.id.contentPanel);
		mTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
		mMessage = (TextView) mDialogView.findViewById(R.id.message);
		mIcon = (ImageView) mDialogView.findViewById(R.id.icon);
		mDivider = mDialogView.findViewById(R.id.titleDivider);
		mButton1 = (Button) mDialogView.findViewById(R.id.button1);
		mButton2 = (Button) mDialogView.findViewById(R.id.button2);

		setContentView(mDialogView);

		this.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {

				// Runs on every show, so a reused dialog replays its effect each time it appears.
				mLinearLayoutView.setVisibility(View.VISIBLE);
				if (type == null) {
					type = Effectstype.Slidetop;
				}
				start(type);
			}
		});

		mRelativeLayoutView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isCancelable) {
					dismiss();
				}
			}
		});
	}


	public void toDefault() {

		// Sets the panel background to a plain colour, whereas withDialogColor tints whatever
		// background is present.
		mTitle.setTextColor(Color.parseColor(defTextColor));
		mDivider.setBackgroundColor(Color.parseColor(defDividerColor));
		mMessage.setTextColor(Color.parseColor(defMsgColor));
		mLinearLayoutView.setBackgroundColor(Color.parseColor(defDialogColor));
	}

	public DialogNewOrderBuilder withDividerColor(String colorString) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot read, such as
		// one missing the leading '#'.
		mDivider.setBackgroundColor(Color.parseColor(colorString));
		return this;
	}

	public DialogNewOrderBuilder withDividerColor(int color) {
		mDivider.setBackgroundColor(color);
		return this;
	}

	public DialogNewOrderBuilder withTitle(CharSequence title) {
		// Hides the whole title row for a null title and shows it otherwise; an empty string still
		// shows it.
		toggleView(mLinearLayoutTopView, title);
		mTitle.setText(title);
		return this;
	}

	public DialogNewOrderBuilder withTitleColor(String colorString) {
		mTitle.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public DialogNewOrderBuilder withTitleColor(int color) {
		mTitle.setTextColor(color);
		return this;
	}

	public DialogNewOrderBuilder withMessage(int textResId) {
		// The int is boxed before toggleView, so it is never null and the message panel is always
		// shown.
		toggleView(mLinearLayoutMsgView, textResId);
		mMessage.setText(textResId);
		return this;
	}

	public DialogNewOrderBuilder withMessage(CharSequence msg) {
		toggleView(mLinearLayoutMsgView, msg);
		mMessage.setText(msg);
		return this;
	}

	public DialogNewOrderBuilder withMessageNew(String msg) {
		// Unlike withMessage, shows the panel even for null text.
		mLinearLayoutMsgView.setVisibility(View.VISIBLE);
		mMessage.setText(msg);
		return this;
	}


	public DialogNewOrderBuilder withMessageColor(String colorString) {
		mMessage.setTextColor(Color.parseColor(colorString));	
		return this;
	}

	public DialogNewOrderBuilder withMessageColor(int color) {
		mMessage.setTextColor(color);
		return this;
	}

	public DialogNewOrderBuilder withDialogColor(String colorString) {
		// Tints the existing background through a colour filter, so the panel must have a
		// background drawable or getBackground() returns null and this throws.
		mLinearLayoutView.getBackground().setColorFilter(ColorUtils.getColorFilter(Color.parseColor(colorString)));
		return this;
	}

	public DialogNewOrderBuilder withDialogColor(int color) {
		mLinearLayoutView.getBackground().setColorFilter(ColorUtils.getColorFilter(color));
		return this;
	}


	public DialogNewOrderBuilder withIcon(int drawableResId) {
		mIcon.setImageResource(drawableResId);
		return this;
	}

	public DialogNewOrderBuilder withIcon(Drawable icon) {
		mIcon.setImageDrawable(icon);
		return this;
	}
	public DialogNewOrderBuilder withDuration(int duration) {
		this.mDuration = duration;
		return this;
	}

	public DialogNewOrderBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public DialogNewOrderBuilder withButtonDrawable(int resid){
		mButton1.setBackgroundResource(resid);
		mButton2.setBackgroundResource(resid);
		return this;
	}

	public DialogNewOrderBuilder withButton1Text(CharSequence text) {
		// Giving text also makes the button visible.
		mButton1.setVisibility(View.VISIBLE);
		mButton1.setText(text);
		return this;
	}

	public DialogNewOrderBuilder withButton2Text(CharSequence text) {
		mButton2.setVisibility(View.VISIBLE);
		mButton2.setText(text);
		return this;
	}

	public DialogNewOrderBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	public DialogNewOrderBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}

	
	public DialogNewOrderBuilder isCancelableOnTouchOutside(boolean cancelable) {
		this.isCancelable = cancelable;	
		// Both cancel setters overwrite isCancelable, so the last one called decides root-layout
		// taps; isCancelable(false) also stops back-key cancel through setCancelable.
		this.setCanceledOnTouchOutside(cancelable);
		return this;
	}

	
	public DialogNewOrderBuilder isCancelable(boolean cancelable) {
		this.isCancelable = cancelable;	
		this.setCancelable(cancelable);
		return this;
	}
	
	private void toggleView(View view, Object obj){
		if(obj == null){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void show() {
		super.show();
	}


	private void start(Effectstype type) {
		BaseEffects animator = type.getAnimator();
		// Math.abs turns a negative duration into its magnitude: withDuration(-300) plays for 300,
		// while -1 stays the marker for the effect's default.
		if(mDuration != -1){
			animator.setDuration(Math.abs(mDuration));
		}
		// Animates the full-screen root layout rather than the inner panel.
		animator.start(mRelativeLayoutView);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
