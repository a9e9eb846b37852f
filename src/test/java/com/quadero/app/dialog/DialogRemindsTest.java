/*
 * Checks the reminder date dialog under Robolectric. The dialog is built on a bare activity, a
 * listener records every date it reports, and the test taps day 15 of the calendar shown. It
 * expects exactly one callback carrying that day of the current month as yyyy-MM-dd. It also
 * expects the dialog to no longer be showing.
 */
package com.quadero.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadero.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The next-visit date picker of the reminder details: the day tapped is handed back. */
@RunWith(RobolectricTestRunner.class)
public class DialogRemindsTest {

    @Test
    public void theDayTappedIsHandedBack() {
        // A plain activity serves as the dialog's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogReminds dialog = new DialogReminds(activity);
        final List<String> dates = new ArrayList<String>();
        dialog.setItemsListeners(new DialogReminds.DialogRemindsItemListener() {
            @Override
            public void onItemClick(String date) {
                dates.add(date);
            }
        });
        View days = dialog.findViewById(R.id.calendar_card_days);
        findDay(days, "15").performClick();
        // The expected date is today moved to day 15, so the dialog must open on the current
        // month.
        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.DAY_OF_MONTH, 15);
        assertEquals(1, dates.size());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(expected.getTime()), dates.get(0));
        // Tapping a day also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    /** The visible day cell showing the given number. */
    private static View findDay(View view, String day) {
        // Depth-first search: each child is tested as a cell before its own children are searched.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View cell = group.getChildAt(i);
                TextView label = (TextView) cell.findViewById(R.id.calendar_card_cell_day);
                // The parent check accepts only the view that directly holds the label, not a
                // group above it whose findViewById would reach the same label; hidden cells with
                // the same number are skipped.
                if (label != null && label.getParent() == cell && day.equals(label.getText().toString())
                        && cell.getVisibility() == View.VISIBLE) {
                    return cell;
                }
                View found = findDay(cell, day);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no visible cell shows the number, so the caller's click would then
        // fail.
        return null;
    }
}
