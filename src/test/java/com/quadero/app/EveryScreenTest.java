/*
 * Launches every activity the manifest lists, under Robolectric and with a saved staff login, and
 * records a message for each one that throws or ends up with an empty content view. Activity names
 * are pulled from the manifest text with a regular expression and prefixed with the package. Each
 * name is given the extras that `extras` chooses for its simple class name and is then driven
 * through setup. Failures are collected rather than thrown, so one run reports every broken
 * screen. The run passes only if more than seventy entries matched and the failure list is empty.
 */
package com.quadero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.quadero.app.domain.Appoint;
import com.quadero.app.domain.CustomerCardLevel;
import com.quadero.app.domain.FindPendingOrder;
import com.quadero.app.domain.Orders;
import com.quadero.app.domain.UserDetail;
import com.quadero.app.ui.view.photopicker.PhotoPagerActivity;
import com.quadero.app.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every screen the manifest declares opens with its layout, for a staff member who is logged in. */
public class EveryScreenTest extends AppRun {

    @Test
    public void everyDeclaredActivityIsCreatedStartedAndResumedWithItsLayout() throws Exception {
        // Saved before the loop so that every screen built below finds a logged-in user.
        UserUtil.saveUserData(RuntimeEnvironment.getApplication(), new UserDetail(
                "{\"state\":\"true\",\"userName\":\"zhangwei\",\"staffId\":\"3003\",\"userId\":\"5003\",\"visitId\":\"7003\","
                        + "\"tenantId\":\"1001\",\"orgId\":\"2001\",\"staffType\":3}"), "123456", "a1b2c3d4e5f60718");
        // The path is resolved against the working directory, so the test must run from the module
        // directory.
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        // Matches only entries written exactly as `<activity android:name=".X"`; a fully qualified
        // name, or another attribute before the name, is neither launched nor counted. Group 1 is
        // the text after the leading dot.
        Matcher m = Pattern.compile("<activity android:name=\"\\.([^\"]+)\"").matcher(manifest);
        List<String> failed = new ArrayList<String>();
        int count = 0;
        while (m.find()) {
            count++;
            // For example, ".ui.act.USIActivity" becomes com.quadero.app.ui.act.USIActivity.
            String name = "com.quadero.app." + m.group(1);
            try {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
                extras(intent);
                // setup() takes the screen through create, start and resume. asSubclass throws for
                // a class that is not an Activity, and the catch below records that.
                Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                // The framework's content frame exists even when nothing is set into it, so zero
                // children means the screen never set a layout.
                if (content.getChildCount() == 0) {
                    failed.add(name + ": no layout");
                }
            } catch (Throwable t) {
                // Catching Throwable also covers linkage errors from Class.forName, so one bad
                // screen never stops the loop.
                failed.add(name + ": " + t);
            }
        }
        // Guards against the pattern silently matching nothing if the manifest's formatting
        // changes.
        assertTrue(count > 70);
        // Comparing against an empty list puts every recorded failure into the assertion message.
        assertEquals(new ArrayList<String>(), failed);
    }

    /** The extras that screens opened only from another screen read at once. */
    private static void extras(Intent intent) throws Exception {
        // The short class name is relative to the package, such as ".ui.act.USIActivity". The
        // greedy pattern strips everything up to the last dot, so the cases below match on simple
        // names whatever the subpackage.
        switch (intent.getComponent().getShortClassName().replaceAll(".*\\.", "")) {
            case "AppointEditActivity":
            case "AppointEditNotificationActivity":
                // The start and end values are epoch milliseconds one hour apart: 1765875600000 −
                // 1765872000000 = 3,600,000.
                intent.putExtra("appoint", new Appoint("{\"id\":\"1\",\"stratTime\":1765872000000,"
                        + "\"endTime\":1765875600000,\"bespeakTime\":1765872000000}"));
                break;
            case "OrderDetailActivity":
                // An empty domain object is enough for this screen to build.
                intent.putExtra("order", new Orders());
                break;
            case "OrderDetailNewActivity":
                intent.putExtra("order", new FindPendingOrder());
                break;
            case "CustomerConsumeRecordActivity":
                ArrayList<CustomerCardLevel> levels = new ArrayList<CustomerCardLevel>();
                // The extra is a list whose single element is itself a list of card levels.
                levels.add(new CustomerCardLevel("{\"cardLevelName\":\"金卡\"}"));
                ArrayList<Object> cards = new ArrayList<Object>();
                cards.add(levels);
                intent.putExtra("cardList", cards);
                break;
            case "LossCustomerAnalysisActivity":
                intent.putExtra("analyseType", "count4590");
                break;
            case "USIActivity":
                intent.putExtra("flag", "nickName");
                break;
            case "WorksDetailActivity":
            case "CustomerWorksDetailActivity":
                intent.putExtra("worksList", new ArrayList<Serializable>());
                break;
            case "PhotoPagerActivity":
                intent.putStringArrayListExtra(PhotoPagerActivity.EXTRA_PHOTOS, new ArrayList<String>());
                break;
            // Every other screen is started with no extras.
            default:
        }
    }
}
