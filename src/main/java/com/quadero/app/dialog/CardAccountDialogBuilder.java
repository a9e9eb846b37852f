/*
 * Builds a full-screen dialog from the customer_per_dialog layout and configures it through
 * chained with/set methods that return the same instance. The constructors inflate the layout and
 * wire the listeners at once, so every setter works before show(). Showing runs an entry animation
 * from the chosen Effectstype. getInstance hands back one cached dialog per context and holds both
 * through weak references. A tap on the outer layout dismisses the dialog only while the
 * isCancelable flag is true, and four condition text views expose their own click setters.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import com.quadero.app.R;
import com.gitonway.lee.niftymodaldialogeffects.lib.effects.BaseEffects;
import com.gitonway.lee.niftymodaldialogeffects.lib.ColorUtils;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;

public class CardAccountDialogBuilder extends Dialog implements DialogInterface{
    private View mDialogView;
    private View mDivider;
    private TextView mTitle;
    private ImageView mIcon;
    /**
     * Holds at most one custom view, because both setCustomView overloads clear it before adding.
     */
    private FrameLayout mFrameLayoutCustomView;
    private LinearLayout mLinearLayoutView;
	/**
	 * The outer layout: the entry animation runs on it, and a tap on it dismisses the dialog while
	 * cancelable.
	 */
	private RelativeLayout mRelativeLayoutView;
	private LinearLayout mLinearLayoutTopView;
	private LinearLayout mLinearLayoutMsgView;
	/**
	 * -1 keeps the effect's own duration; any other value is applied as its absolute value, so
	 * -300 becomes 300.
	 */
	private int mDuration = -1;
	/**
	 * Read by the outer-layout tap listener; both constructors set it to true, and either
	 * isCancelable setter overwrites it.
	 */
	private boolean isCancelable;
    private Button mButton1;
    private Button mButton2;
    private static int mOrientation = 1;


	private final String defTextColor = "#FFFFFFFF";

	private final String defDividerColor = "#11000000";

	private final String defMsgColor = "#FFFFFFFF";

	private final String defDialogColor = "#FFE74C3C";


    /**
     * Entry effect; if left null it becomes Slidetop the first time the dialog is shown.
     */
    private Effectstype type=null;
	
	/**
	 * Weak references to the cached dialog and the context it was built for, so getInstance keeps
	 * neither alive.
	 */
	private static WeakReference<CardAccountDialogBuilder> instanceRef;

	private static WeakReference<Context> contextRef;
    
    public CardAccountDialogBuilder(Context context) {
        super(context);
        isCancelable = true;
        init(context);
    }
    
    public CardAccountDialogBuilder(Context context, int theme) {
    	super(context, theme);
    	isCancelable = true;
    	init(context);
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		// Runs after init has set the content view; setting the width and height to fill parent
		// makes the dialog cover the screen.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);
	}
    /**
     * Returns the cached dialog only when it is still alive and was built for an equal context. If
     * either reference has been collected or the context differs, it builds a new dialog with the
     * dialog_untran style and caches it. Synchronizing on the class keeps two callers from
     * creating separate instances at once.
     */
    public static CardAccountDialogBuilder getInstance(Context context) {
		synchronized (CardAccountDialogBuilder.class) {
			CardAccountDialogBuilder current = instanceRef == null ? null : instanceRef.get();
			Context last = contextRef == null ? null : contextRef.get();
			if (current == null || last == null || !last.equals(context)) {
				current = new CardAccountDialogBuilder(context, R.style.dialog_untran);
				instanceRef = new WeakReference<CardAccountDialogBuilder>(current);
			}
			// Updated on every call, reuse included, so the next comparison is against the latest
			// context.
			contextRef = new WeakReference<Context>(context);
			return current;
		}
	}
    /**
     * Called from both constructors, so every view field is set before any builder method or
     * show() uses it.
     */
    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.customer_per_dialog, null);
        mLinearLayoutView = (LinearLayout) mDialogView.findViewById(R.id.parentPanel);
        mRelativeLayoutView = (RelativeLayout) mDialogView.findViewById(R.id.main);
        
        mLinearLayoutTopView = (LinearLayout) mDialogView.findViewById(R.id.topPanel);
        mLinearLayoutMsgView = (LinearLayout) mDialogView.findViewById(R.id.contentPanel);
        mFrameLayoutCustomView = (FrameLayout) mDialogView.findViewById(R.id.customPanel);
        
        mTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
        mIcon = (ImageView) mDialogView.findViewById(R.id.icon);
        mDivider = mDialogView.findViewById(R.id.titleDivider);
        
        mButton1 = (Button) mDialogView.findViewById(R.id.button1);
        mButton2 = (Button) mDialogView.findViewById(R.id.button2);
        
        
        // Setting the content here rather than in onCreate lets callers configure the views right
        // after construction.
        setContentView(mDialogView);
        
        setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// Makes the panel visible each time the dialog appears, before the animation
				// starts.
				mLinearLayoutView.setVisibility(View.VISIBLE);
				if (type == null) {
					type = Effectstype.Slidetop;
				}
				start(type);
			}
		});
        
        mRelativeLayoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only this flag decides the outer tap; Dialog's own touch-outside setting does
				// not affect it.
				if (isCancelable) {
				    dismiss();
                }
			}
		});
        
        allTextView = (TextView) mDialogView.findViewById(R.id.customer_condition_type_all);
        aTextView = (TextView) mDialogView.findViewById(R.id.customer_condition_type_a);
        bTextView = (TextView) mDialogView.findViewById(R.id.customer_condition_type_b);
        cTextView = (TextView) mDialogView.findViewById(R.id.customer_condition_type_c);
        
    }

    /**
     * Unlike withDialogColor, this replaces the panel background with a solid color instead of
     * tinting it.
     */
    public void toDefault() {
    	mTitle.setTextColor(Color.parseColor(defTextColor));
    	mDivider.setBackgroundColor(Color.parseColor(defDividerColor));
    	mLinearLayoutView.setBackgroundColor(Color.parseColor(defDialogColor));
    }
    
    public CardAccountDialogBuilder withDividerColor(String colorString) {
        mDivider.setBackgroundColor(Color.parseColor(colorString));
        return this;
    }
    
    public CardAccountDialogBuilder withDividerColor(int color) {
    	mDivider.setBackgroundColor(color);
    	return this;
    }
    
    public CardAccountDialogBuilder withTitle(CharSequence title) {
    	// A null title hides the whole top panel; any other value shows it.
    	toggleView(mLinearLayoutTopView,title);
        mTitle.setText(title);
        return this;
    }
    
    public CardAccountDialogBuilder withTitleColor(String colorString) {
        mTitle.setTextColor(Color.parseColor(colorString));
        return this;
    }
    
    public CardAccountDialogBuilder withTitleColor(int color) {
    	mTitle.setTextColor(color);
    	return this;
    }
    
    public CardAccountDialogBuilder withMessage(int textResId) {
    	toggleView(mLinearLayoutMsgView,textResId);
    	return this;
    }
    
    public CardAccountDialogBuilder withMessage(CharSequence msg) {
    	toggleView(mLinearLayoutMsgView,msg);
    	return this;
    }
    
    public CardAccountDialogBuilder withMessageColor(String colorString) {
    	return this;
    }
    
    public CardAccountDialogBuilder withMessageColor(int color) {
    	return this;
    }
    
    public CardAccountDialogBuilder withDialogColor(String colorString) {
        // Tints the existing background drawable through a color filter, so parentPanel must
        // already have a background.
        mLinearLayoutView.getBackground().setColorFilter(ColorUtils.getColorFilter(Color.parseColor(colorString)));
        return this;
    }
    
    public CardAccountDialogBuilder withDialogColor(int color) {
    	mLinearLayoutView.getBackground().setColorFilter(ColorUtils.getColorFilter(color));
    	return this;
    }
    
    public CardAccountDialogBuilder withIcon(int drawableResId) {
        mIcon.setImageResource(drawableResId);
        return this;
    }
    
    public CardAccountDialogBuilder withIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
        return this;
    }
    
    public CardAccountDialogBuilder withDuration(int duration) {
        this.mDuration = duration;
        return this;
    }
    
    public CardAccountDialogBuilder withEffect(Effectstype type) {
        this.type = type;
        return this;
    }
    
    public CardAccountDialogBuilder withButtonDrawable(int resid){
    	mButton1.setBackgroundResource(resid);
    	mButton2.setBackgroundResource(resid);
    	return this;
    }
    
    public CardAccountDialogBuilder withButton1Text(CharSequence text){
    	// Setting the text also makes the button visible; a button with no text call keeps
    	// whatever visibility the layout gives it.
    	mButton1.setVisibility(View.VISIBLE);
    	mButton1.setText(text);
    	return this;
    }
    
    public CardAccountDialogBuilder withButton2Text(CharSequence text){
    	mButton2.setVisibility(View.VISIBLE);
    	mButton2.setText(text);
    	return this;
    }
    
    public CardAccountDialogBuilder setButton1Click(View.OnClickListener click){
    	mButton1.setOnClickListener(click);
    	return this;
    }
    
    public CardAccountDialogBuilder setButton2Click(View.OnClickListener click){
    	mButton2.setOnClickListener(click);
    	return this;
    }
    
    /**
     * You can use this method to add the custom layout to the dialog
     * Adds the CustomView if any
     * @param resId the layout resource ID
     * @param context the context
     * @return the current CardAccountDialogBuilder
     */
    public CardAccountDialogBuilder setCustomView(int resId, Context context) {
    	View customView = View.inflate(context, resId, null);
    	// Clearing first keeps at most one custom view in the frame, so repeated calls replace the
    	// view rather than stack it.
    	if (mFrameLayoutCustomView.getChildCount() > 0) {
    		mFrameLayoutCustomView.removeAllViews();
    	}
    	
    	mFrameLayoutCustomView.addView(customView);
       return this;
    }
    
    /**
     * You can use this method to add the custom layout to the dialog
     * @param view the layout view
     * @param context the context
     * @return the current CardAccountDialogBuilder
     */
    public CardAccountDialogBuilder setCustomView(View view, Context context) {
    	if (mFrameLayoutCustomView.getChildCount() > 0) {
    		mFrameLayoutCustomView.removeAllViews();
    	}
    	mFrameLayoutCustomView.addView(view);
    	return this;
    }
    
    /**
     * Set whether the dialog can be cancelable on touch outside the dialog
     * @param cancelable
     * @return the current CardAccountDialogBuilder
     */
    public CardAccountDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
    	// Shares its flag with isCancelable(boolean), so whichever is called last governs
    	// dismissal by outer tap.
    	this.isCancelable = cancelable;
    	this.setCanceledOnTouchOutside(cancelable);
        return this;
    }
    
    /**
	 * 设置Dialog是否可以按返回键消失,默认情况下按返回键会消失
	 * 
	 * @param cancelable
	 * @return
	 */
    public CardAccountDialogBuilder isCancelable(boolean cancelable) {
    	// False also stops dismissal by tapping the outer layout, not just by the back key,
    	// because that listener reads the same flag.
    	this.isCancelable = cancelable;
    	setCancelable(cancelable);
    	return this;
    }
    
    /**
     * Shows the view for any non-null value and hides it with GONE for null, so a hidden view
     * takes no space.
     */
    private void toggleView(View view, Object obj) {
		if (obj == null) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置Dialog显示
	 */
	@Override
	public void show() {
		super.show();
	}
	
	private void start(Effectstype type) {
		BaseEffects animator = type.getAnimator();
		// Only a duration set through withDuration is applied.
		if (mDuration != -1) {
			animator.setDuration(Math.abs(mDuration));
		}
		// Animates the whole outer layout, not only the inner panel.
		animator.start(mRelativeLayoutView);
	}
	/**
	 * 设置Dialog关闭
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}
	/**
	 * Looked up in init from the customer_condition_type ids; each setter below attaches one
	 * listener to one of them.
	 */
	public TextView allTextView,aTextView,bTextView,cTextView;
	public CardAccountDialogBuilder setAllConditionClick(View.OnClickListener click){
		allTextView.setOnClickListener(click);
		return this;
	}
	public CardAccountDialogBuilder setConditionAClick(View.OnClickListener click){
		aTextView.setOnClickListener(click);
		return this;
	}
	public CardAccountDialogBuilder setConditionBClick(View.OnClickListener click){
		bTextView.setOnClickListener(click);
		return this;
	}
	public CardAccountDialogBuilder setConditionCClick(View.OnClickListener click){
		cTextView.setOnClickListener(click);
		return this;
	}
}
