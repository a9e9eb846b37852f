package com.quadero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.quadero.app.ui.WMBaseFragment;
import com.quadero.app.ui.act.LoginNewActivity;
import com.quadero.app.ui.act.StartActivity;
import com.quadero.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import java.util.function.BooleanSupplier;

/**
 * Runs the app as its host would, against the backend stand-in: a fresh stand-in for each test,
 * the app's screens started from the intents the app itself sends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    protected StandInServer server;

    @Before
    public void startStandIn() throws Exception {
        server = StandInServer.start();
        // The animation library keeps running animations in statics, which an earlier test's looper left stalled.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The device is on Wi-Fi, as a phone in the salon would be.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    @After
    public void stopStandIn() throws InterruptedException {
        // What the last screen asked for is answered while this test's app still runs, not in the next test's set-up.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
    }

    /** Runs the main looper (where the app's answers arrive) until the condition holds, for at most 15 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the activity the given one starts, checks its class, and starts it as Android would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        final Intent[] next = new Intent[1];
        waitUntil("a screen after " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** The app's start: StartActivity signs the device up and goes where it goes. */
    protected static StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** Types a name and password on the login screen and presses its button. */
    protected static void typeLogin(LoginNewActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** From the app's start to MainActivity, logged in as the given staff member. */
    protected MainActivity logIn(String name, String password) {
        LoginNewActivity login = follow(start(), LoginNewActivity.class);
        typeLogin(login, name, password);
        return follow(login, MainActivity.class);
    }

    /** Waits until the last toast shown says the given text. */
    protected static void waitForToast(String text) {
        waitUntil("the message " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Shows a fragment that no screen of the running app hosts, in a plain fragment activity, as a host screen would. */
    protected static <F extends Fragment> F host(F fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    /** Shows a tab fragment that no running screen shows in MainActivity, as MainActivity shows its tabs (changeOrNewFragment). */
    protected static <F extends WMBaseFragment> F show(MainActivity main, F fragment) {
        WMBaseFragment current = (WMBaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.homemain_content_ly_layout);
        main.changeFragment(R.id.homemain_content_ly_layout, current, fragment, "orphan");
        fragment.onShowInParentActivity(main);
        main.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    protected static View view(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull(v);
        return v;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A booking in the stand-in's data. */
    protected JsonObject booking(int id) {
        return server.shop().find("bookings", "bespeakId", String.valueOf(id));
    }

    /** Has the staff member work 10:00 to 21:00 every day, so that the schedule does not hang on the weekday. */
    protected void everyDay(int staffId) {
        JsonArray days = new JsonArray();
        for (int d = 1; d <= 7; d++) {
            JsonObject s = new JsonObject();
            s.addProperty("day", d);
            s.addProperty("begin", "10:00");
            s.addProperty("end", "21:00");
            days.add(s);
        }
        server.shop().find("staff", "staffId", String.valueOf(staffId)).add("schedule", days);
    }
}
