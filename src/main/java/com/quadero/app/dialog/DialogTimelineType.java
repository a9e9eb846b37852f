/*
 * Shows a dialog whose body is a TimelineTypesView placed between a header strip and a footer
 * strip, and tapping either strip closes the dialog. onCreate inflates the layout, captures the
 * types view and then runs initLayout to wire the strips, so the view fields stay null until the
 * dialog is first created. initTypeItemListener shows the dialog before it hands the listener to
 * the types view, so the view exists by that point. It then sets top gravity and a window
 * animation.
 */
package com.quadero.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.quadero.app.R;
import com.quadero.app.ui.view.TimelineTypesView;

public class DialogTimelineType extends WMBaseDialog
{
    private View headerView;
    private View footerView;

    private TimelineTypesView mTimelineTypesView=null;

    private TimelineTypesView.TypeItemListener mTypeItemListener=null;

    public DialogTimelineType(Context context, int theme)
    {
        super(context, theme);
    }

    public DialogTimelineType(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
    }

    public DialogTimelineType(Context context)
    {
        super(context);
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        headerView = findViewById(R.id.dialog_timeline_header);
        footerView = findViewById(R.id.dialog_timeline_footer);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.dialog_timeline_top);

        // Captured before initLayout runs. showCurrentItemList and initTypeItemListener both
        // dereference this field, so they only work once onCreate has run.
        mTimelineTypesView = (TimelineTypesView) findViewById(R.id.dialog_timeline_content);

        initLayout();
    }

    public void showCurrentItemList(int itemPosition)
    {
        mTimelineTypesView.showCurrentItemList(itemPosition);
    }

    public void initTypeItemListener(TimelineTypesView.TypeItemListener listener)
    {


        // Calling show() first runs onCreate on first display, which is what sets
        // mTimelineTypesView before the listener is passed to it below.
        this.show();
        this.mTypeItemListener=listener;

        mTimelineTypesView.initTypeItemListener(listener);


        setGravity(Gravity.TOP);
        //设置窗口弹出动画
        setWindowAnimations(R.style.dialog_alpha);
    }
}
