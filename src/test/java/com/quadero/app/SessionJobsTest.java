/*
 * Runs the app's session flows under Robolectric: what the start screen opens depending on the
 * saved device key and saved login, credential checks on the login screen, a password reset
 * through an SMS code taken from the server object, and the two ways of logging out. Tests reach
 * screens by following started activities from start() or from a logged-in MainActivity, and read
 * the saved login back through UserUtil and SharedPreferences on the application context.
 */
package com.quadero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

import com.quadero.app.common.ConstantValue;
import com.quadero.app.ui.act.LoginNewActivity;
import com.quadero.app.ui.act.ResetPsdActivity;
import com.quadero.app.ui.act.SettingSettingActivity;
import com.quadero.app.ui.act.StartActivity;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.capi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The session jobs: sign-up at start, auto-login, log-in, password reset, log-out. */
public class SessionJobsTest extends AppRun {

    /**
     * Application context the saved key and login are read from, through UserUtil and
     * getSharedPreferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void atStartTheDeviceSignsUpAndKeepsItsKey() {
        // Clearing the static key makes the start sign the device up again, which the checks below
        // depend on.
        capi.secretKey = null;
        LoginNewActivity login = follow(start(), LoginNewActivity.class);
        // The key is kept in a preferences file named KEY_SECRETKEY under a key of the same name;
        // a null here means it was never written and fails the next assertions.
        String kept = app.getSharedPreferences(ConstantValue.KEY_SECRETKEY, Context.MODE_PRIVATE)
                .getString(ConstantValue.KEY_SECRETKEY, null);
        assertEquals(32, capi.secretKey.length());
        assertEquals(capi.secretKey, kept);
        assertFalse(login.isFinishing());
    }

    @Test
    public void aSavedLoginWithAutoLoginGoesStraightToMain() {
        // Finishing the main screen leaves only the saved login and the auto-login flag for
        // start() to act on.
        logIn("zhangwei", "123456").finish();
        assertTrue(UserUtil.getIsAutoLogin(app));
        follow(start(), MainActivity.class);
    }

    @Test
    public void aSavedLoginThatNoLongerWorksGoesToTheLoginScreen() {
        logIn("zhangwei", "123456").finish();
        UserUtil.setPassword(app, "changed8"); // the password was changed since it was saved
        follow(start(), LoginNewActivity.class);
    }

    @Test
    public void logInChecksThePasswordAndEmptyFields() {
        LoginNewActivity login = follow(start(), LoginNewActivity.class);
        typeLogin(login, "zhangwei", "wrong");
        waitForToast(app.getString(R.string.error_login_error));
        assertNull(shadowOf(login).getNextStartedActivity());
        // Toast count before the blank-password try; it must not grow.
        int toasts = ShadowToast.shownToastCount();
        typeLogin(login, "zhangwei", " ");
        // No toast is expected, so instead of waiting for one the test lets 800 ms pass and then
        // checks that nothing new was shown or started.
        long until = System.currentTimeMillis() + 800;
        waitUntil("a while", () -> System.currentTimeMillis() > until);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(shadowOf(login).getNextStartedActivity());
        typeLogin(login, "zhangwei", "123456");
        follow(login, MainActivity.class);
        // The staff id saved on login is zhangwei's, 3003.
        assertEquals("3003", UserUtil.getStaffId(app));
    }

    @Test
    public void theResetLinkChangesThePasswordThroughACode() {
        LoginNewActivity login = follow(start(), LoginNewActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        ResetPsdActivity reset = follow(login, ResetPsdActivity.class);
        ((EditText) reset.findViewById(R.id.reset_psd_mobile)).setText("13800138003");
        reset.findViewById(R.id.reset_psd_get_code).performClick();
        waitForToast("验证码已发送");
        ((EditText) reset.findViewById(R.id.reset_psd_code)).setText(server.smsCode("13800138003")); // as the SMS brought it
        ((EditText) reset.findViewById(R.id.reset_psd_new_password)).setText("newpass8");
        reset.findViewById(R.id.reset_psd_confirm).performClick();
        waitUntil("the reset", reset::isFinishing);
        // The login screen stays open under the reset screen and is reused: the old password must
        // now fail and the new one succeed.
        typeLogin(login, "zhangwei", "123456");
        waitForToast(app.getString(R.string.error_login_error));
        typeLogin(login, "zhangwei", "newpass8");
        follow(login, MainActivity.class);
    }

    @Test
    public void logOutFromSettingsClearsTheLogin() {
        MainActivity main = logIn("zhangwei", "123456");
        // Footer item 3 is the tab holding the settings row, which is looked up only once the
        // condition finds it.
        main.mFooterMenuView.getItemMenuView(3).performClick();
        waitUntil("the me tab", () -> main.findViewById(R.id.me1setting_layout_setting) != null);
        main.findViewById(R.id.me1setting_layout_setting).performClick();
        SettingSettingActivity settings = follow(main, SettingSettingActivity.class);
        settings.findViewById(R.id.ss_logout).performClick();
        follow(settings, LoginNewActivity.class);
        assertLoggedOut();
        // Logging out from settings also finishes the main screen behind it.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceOnMainLogsOut() {
        MainActivity main = logIn("zhangwei", "123456");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // One back press keeps the saved login; only the second logs out.
        assertTrue(UserUtil.getIsAutoLogin(app));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        follow(main, LoginNewActivity.class);
        assertLoggedOut();
    }

    private void assertLoggedOut() {
        assertFalse(UserUtil.getIsAutoLogin(app));
        assertEquals("", UserUtil.getStaffId(app));
        // After log-out the user name stays saved while the staff id is cleared to the empty
        // string.
        assertEquals("zhangwei", UserUtil.getUserName(app));
        // With auto-login off, start() must now land on the login screen.
        follow(start(), LoginNewActivity.class);
    }
}
