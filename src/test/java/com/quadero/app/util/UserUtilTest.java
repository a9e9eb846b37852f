/*
 * Robolectric tests that save a login through UserUtil and read it back with its getters. logIn
 * builds a user detail from JSON, saves it with a password and a device id, and then turns
 * auto-login on. Each test runs these calls against the application context and checks what the
 * getters return.
 */
package com.quadero.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quadero.app.domain.UserDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved login that StartActivity's auto-login decision reads. */
@RunWith(RobolectricTestRunner.class)
public class UserUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void logIn() throws Exception {
        UserDetail user = new UserDetail("{\"state\":\"true\",\"userName\":\"lina\",\"staffId\":\"s7\",\"staffType\":3,"
                + "\"phone\":\"13800000007\"}");
        UserUtil.saveUserData(context, user, "secret7", "device-1");
        UserUtil.setUserIsAutoLogin(context, true);
    }

    @Test
    public void aSavedLoginIsReadBack() throws Exception {
        logIn();
        assertTrue(UserUtil.getIsAutoLogin(context));
        assertEquals("lina", UserUtil.getUserName(context));
        assertEquals("secret7", UserUtil.getPassword(context));
        assertEquals("s7", UserUtil.getStaffId(context));
        // staffType goes in as the JSON number 3 but is expected back as the string "3".
        assertEquals("3", UserUtil.getStaffType(context));
        assertEquals("device-1", UserUtil.getDeviceId(context));
        assertEquals("13800000007", UserUtil.getMobileNumber(context));
    }

    @Test
    public void theRoleAndTheAutoLoginFlagAreKeptApart() throws Exception {
        UserUtil.saveUserData(context, new UserDetail("{\"state\":\"true\",\"userName\":\"lina\",\"roles\":2}"),
                "secret7", "device-1");
        // Only saveUserData is called here, so a saved role of 2 must not turn the auto-login flag
        // on.
        assertFalse(UserUtil.getIsAutoLogin(context));
        assertEquals(2, UserUtil.getRoles(context));
    }

    @Test
    public void logOutClearsTheLoginButKeepsTheName() throws Exception {
        logIn();
        UserUtil.logOut(context);
        assertFalse(UserUtil.getIsAutoLogin(context));
        // logOut is expected to empty the staff id and drop auto-login while the name and password
        // stay readable.
        assertEquals("", UserUtil.getStaffId(context));
        assertEquals("lina", UserUtil.getUserName(context));
        assertEquals("secret7", UserUtil.getPassword(context));
    }
}
