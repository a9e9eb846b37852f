/*
 * Inflates dialog_timeline_types, then takes the three buttons in ITEM_IDS, labels each from the
 * matching ITEM_STRS entry and gives it a click handler. The handler marks that button selected
 * and reports its index to the listener. Selection is only visual: showCurrentItemList recolours
 * every button, and no selected index is stored. Index 0 starts selected.
 */
package com.quadero.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quadero.app.R;

/**
 * 动态类型选择: 一排TimelineTypeButton, 同一时间只有一项选中.
 */
public class TimelineTypesView extends LinearLayout {

	/**
	 * ITEM_IDS and ITEM_STRS pair up by index, so their lengths must match; the index is the
	 * position given to the listener.
	 */
	private final int[] ITEM_IDS = {R.id.timeline_types_item_all,
			R.id.timeline_types_item_mine, R.id.timeline_types_item_colleague};
	private final int[] ITEM_STRS = {R.string.timeline_types_all,
			R.string.timeline_types_mine, R.string.timeline_types_colleague};
	private TimelineTypeButton[] mTypeBtns;
	private TypeItemListener mTypeItemListener = null;

	public TimelineTypesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.dialog_timeline_types, this);
		mTypeBtns = new TimelineTypeButton[ITEM_IDS.length];
		for (int i = 0; i < ITEM_IDS.length; i++) {
			// A final copy of the loop index, which the anonymous click handler captures.
			final int position = i;
			mTypeBtns[i] = (TimelineTypeButton) findViewById(ITEM_IDS[i]);
			mTypeBtns[i].setText(ITEM_STRS[i]);
			mTypeBtns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selection changes before the listener runs; the listener may still be null,
					// because initTypeItemListener is called after construction.
					showCurrentItemList(position);
					if (mTypeItemListener != null) {
						mTypeItemListener.onTypeItemClick(position);
					}
				}
			});
		}
		showCurrentItemList(0);
	}

	public void initTypeItemListener(TypeItemListener listener) {
		mTypeItemListener = listener;
	}

	/**
	 * 设置选中项
	 */
	public void showCurrentItemList(int position) {
		// A position outside 0..2 leaves every button in the normal style.
		for (int i = 0; i < mTypeBtns.length; i++) {
			if (i == position) {
				mTypeBtns[i].setTextColor(getResources().getColor(R.color.timeline_text_selected));
				mTypeBtns[i].setIconResource(R.drawable.timeline_types_selected);
			} else {
				mTypeBtns[i].setTextColor(getResources().getColor(R.color.timeline_types_text_normal));
				mTypeBtns[i].setIconResource(R.drawable.timeline_types_normal);
			}
		}
	}

	public interface TypeItemListener {
		void onTypeItemClick(int position);
	}
}
