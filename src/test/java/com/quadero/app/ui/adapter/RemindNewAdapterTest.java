/*
 * Checks RemindNewAdapter's row buttons on a bare Activity, recording each listener call as a
 * string in calls. remind builds reminders that differ in name, handled state and whether contact
 * is allowed. The tests bind rows with getView and click the buttons, checking which listener
 * fires with which reminder and when a row offers nothing.
 */
package com.quadero.app.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.quadero.app.R;
import com.quadero.app.domain.Reminds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The to-shop reminder rows of TasksActivity: each button hands its own row's reminder on. */
@RunWith(RobolectricTestRunner.class)
public class RemindNewAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * JUnit makes a new test instance for each test, so calls starts empty in each one.
     */
    private final List<String> calls = new ArrayList<String>();

    private static Reminds remind(String name, boolean deal, boolean allow) {
        Reminds r = new Reminds();
        r.setClientName(name);
        r.setDeal(deal);
        r.setAllow(allow);
        // Every reminder gets the same mobile number, so rows are told apart by name in calls.
        r.setClientMobile("13900000001");
        return r;
    }

    @Test
    public void buttonsCallTheirListenersWithTheRowsReminder() {
        List<Reminds> rows = Arrays.asList(remind("open", false, true), remind("done", true, false));
        RemindNewAdapter adapter = new RemindNewAdapter(activity, rows);
        adapter.setItemDealListeners(new RemindNewAdapter.RemindDealListener() {
            @Override
            public void onItemClick(Reminds r, int position) {
                calls.add("deal " + r.getClientName() + " " + position);
            }
        });
        adapter.setItemSMSListener(new RemindNewAdapter.RemindSMSListener() {
            @Override
            public void onItemClick(Reminds r) {
                calls.add("sms " + r.getClientName());
            }
        });
        adapter.setItemCallListener(new RemindNewAdapter.RemindCallListener() {
            @Override
            public void onItemClick(Reminds r) {
                calls.add("call " + r.getClientName());
            }
        });
        adapter.setItemConsumeListeners(new RemindNewAdapter.RemindConsumeListener() {
            @Override
            public void onItemClick(Reminds r) {
                calls.add("consume " + r.getClientName());
            }
        });
        // Each row is built fresh with no view to recycle, and its four buttons are clicked in the
        // same order; only the first row is at position 0, which the deal listener reports.
        for (int i = 0; i < rows.size(); i++) {
            View row = adapter.getView(i, null, new FrameLayout(activity));
            row.findViewById(R.id.remind_deal_ralaLayout).performClick();
            row.findViewById(R.id.remind_sms_ralaLayout).performClick();
            row.findViewById(R.id.remind_mobile_ralaLayout).performClick();
            row.findViewById(R.id.remind_last_relatlayout).performClick();
        }
        // A handled reminder can't be marked again, and one that allows no contact offers neither SMS nor call.
        assertEquals(Arrays.asList("deal open 0", "sms open", "call open", "consume open", "consume done"), calls);
    }

    @Test
    public void aRecycledRowOffersNoContactForAReminderThatAllowsNone() {
        RemindNewAdapter adapter = new RemindNewAdapter(activity, Arrays.asList(remind("open", false, true), remind("done", true, false)));
        adapter.setItemSMSListener(r -> calls.add("sms " + r.getClientName()));
        adapter.setItemCallListener(r -> calls.add("call " + r.getClientName()));
        // Row 1 is bound onto the view first built for row 0, which did offer contact; clicks on
        // the rebound view must reach neither listener.
        View row = adapter.getView(1, adapter.getView(0, null, new FrameLayout(activity)), new FrameLayout(activity));
        row.findViewById(R.id.remind_sms_ralaLayout).performClick();
        row.findViewById(R.id.remind_mobile_ralaLayout).performClick();
        assertEquals(new ArrayList<String>(), calls);
    }
}
