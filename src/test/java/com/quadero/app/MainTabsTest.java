/*
 * Saves a staff login, builds MainActivity with Robolectric and checks its footer tabs through the
 * fragment manager. One test checks which footer items are visible, then clicks positions 1, 2, 3
 * and 0 in turn and asserts the matching fragment after each click. The other clicks tab 2,
 * recreates the activity and expects the same fragment to come back. `assertShown` counts visible
 * fragments, so a switch that leaves two fragments shown, or none, fails it.
 */
package com.quadero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.quadero.app.domain.UserDetail;
import com.quadero.app.fragment.AppointmentFragment;
import com.quadero.app.fragment.HomeMainFragment;
import com.quadero.app.fragment.Me1Fragment;
import com.quadero.app.fragment.OrdersNewFragment;
import com.quadero.app.ui.view.FooterMenuView;
import com.quadero.app.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** MainActivity, handed a saved login, shows its four tabs and switches among them. */
public class MainTabsTest extends AppRun {

    @Test
    public void showsFourTabsAndSwitchesAmongThem() throws Exception {
        UserUtil.saveUserData(RuntimeEnvironment.getApplication(), new UserDetail(
                "{\"state\":\"true\",\"userName\":\"zhangwei\",\"staffId\":\"3003\",\"userId\":\"5003\",\"visitId\":\"7003\","
                        + "\"tenantId\":\"1001\",\"orgId\":\"2001\",\"staffType\":3}"), "123456", "a1b2c3d4e5f60718");
        // Built with no intent; the screen relies only on the saved session.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FooterMenuView footer = main.mFooterMenuView;
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, footer.getItemMenuView(i).getVisibility());
        }
        // The footer has a fifth item at position 4, but it is gone.
        assertEquals(View.GONE, footer.getItemMenuView(4).getVisibility());
        assertShown(main, HomeMainFragment.class);
        Class<?>[] tabs = {OrdersNewFragment.class, AppointmentFragment.class, Me1Fragment.class, HomeMainFragment.class};
        // Ends on 0, which checks returning to the first tab after the others have been shown.
        int[] positions = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            footer.getItemMenuView(positions[i]).performClick();
            // The condition is always true; the call is used for its waiting step, not as a check.
            waitUntil("tab " + positions[i], () -> true);
            assertShown(main, tabs[i]);
        }
    }

    @Test
    public void keepsTheOpenTabWhenRecreated() throws Exception {
        UserUtil.saveUserData(RuntimeEnvironment.getApplication(), new UserDetail(
                "{\"state\":\"true\",\"userName\":\"zhangwei\",\"staffId\":\"3003\",\"staffType\":3}"), "123456", "a1b2c3d4e5f60718");
        ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
        run.get().mFooterMenuView.getItemMenuView(2).performClick();
        waitUntil("tab 2", () -> true);
        // recreate() destroys the activity and builds a new one from its saved instance state.
        MainActivity again = run.recreate().get();
        waitUntil("the recreated screen", () -> true);
        assertShown(again, AppointmentFragment.class);
    }

    /** Exactly one tab's fragment is visible, and it is of the given class. */
    private static void assertShown(MainActivity main, Class<?> expected) {
        int visible = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The fragment list can hold null entries, hence the check.
            if (f != null && f.isVisible()) {
                visible++;
                assertEquals(expected, f.getClass());
            }
        }
        assertEquals(1, visible);
        // Besides the fragment, its container must be on screen.
        assertTrue(main.findViewById(R.id.homemain_content_ly_layout).isShown());
    }
}
