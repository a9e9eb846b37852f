/*
 * Parses a sample login answer into UserDetail and checks the getters. This includes getters whose
 * names differ from their JSON keys, and the state left by an empty or unparsable answer.
 */
package com.quadero.app.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login answer as LoginNewActivity and StartActivity hand it to UserDetail. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailTest {

    /**
     * One answer with every field: roles, staffType and positionCode are numbers, and the ids are
     * strings.
     */
    static final String LOGIN_ANSWER = "{\"state\":\"true\",\"userId\":\"u7\",\"userName\":\"lina\",\"staffId\":\"s7\","
            + "\"tenantId\":\"t1\",\"orgId\":\"o3\",\"roles\":2,\"staffType\":3,\"positionCode\":5,"
            + "\"companyName\":\"Quadero Salon Group\",\"shortCompanyName\":\"Quadero\",\"realName\":\"Li Na\","
            + "\"profile_image_url\":\"http://img.example/u7.png\",\"displayHotDyeRate\":true,"
            + "\"cellRankState\":true,\"businessType\":\"1,2\",\"phone\":\"13800000007\"}";

    @Test
    public void readsTheLoginAnswerIncludingItsRenamedKeys() throws Exception {
        UserDetail user = new UserDetail(LOGIN_ANSWER);
        assertEquals("true", user.getState());
        assertEquals("lina", user.getUserName());
        assertEquals("s7", user.getStaffId());
        // staffType arrives as the number 3 and is read back as an int.
        assertEquals(3, user.getStaffType());
        // shortCompanyName is read by getShortName, phone by getMobileNumber and displayHotDyeRate
        // by isHotDryRage.
        assertEquals("Quadero", user.getShortName());
        assertEquals("13800000007", user.getMobileNumber());
        assertTrue(user.isHotDryRage());
        // The image field becomes a URL whose path is "/u7.png"; substring(1) drops the leading
        // slash.
        assertEquals("u7.png", user.getProfileImageURL().getPath().substring(1));
    }

    @Test
    public void aFailedAnswerLeavesNoState() throws Exception {
        // An empty state is kept as the empty string, while text that is not JSON leaves the state
        // null without the constructor throwing.
        assertEquals("", new UserDetail("{\"state\":\"\"}").getState());
        assertEquals(null, new UserDetail("not json").getState());
    }
}
