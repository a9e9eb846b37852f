/*
 * Starts older login, system-settings, feature-settings, Me, drawer and search screens directly
 * with Robolectric and checks them against the shop data held by the server object. Most tests log
 * in, build or host the screen, follow the activity it starts, and compare shown texts or drawable
 * resource ids with the staff record from staff(). The login test goes through start() first so
 * the device is signed up before the older login screen is built.
 */
package com.quadero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quadero.app.fragment.DrawerContentFragment;
import com.quadero.app.fragment.FeatureSettingFragment;
import com.quadero.app.fragment.MeFragment;
import com.quadero.app.fragment.SearchFragment;
import com.quadero.app.fragment.SettingFragment;
import com.quadero.app.ui.act.LoginActivity;
import com.quadero.app.ui.act.LoginNewActivity;
import com.quadero.app.ui.act.ScheduleActivity;
import com.quadero.app.ui.act.SystemSettingActivity;
import com.quadero.app.ui.act.USActivity;
import com.quadero.app.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;


/** The older login, settings and Me screens that nothing in the running app opens, against the stand-in. */
public class SettingsScreensTest extends AppRun {

    @Test
    public void olderLoginScreenRefusesAWrongPasswordThenLogsIn() {
        follow(start(), LoginNewActivity.class); // the app's start signs the device up; this older screen is opened in place of the new one
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, "wangfang", "654321");
        waitForToast("用户名或密码错误");
        // A refused login leaves the saved user id empty.
        assertEquals("", UserUtil.getUserId(login));
        type(login, "wangfang", "123456");
        follow(login, MainActivity.class);
        // After success the older screen has saved the user id, display name and the typed
        // password, read back with the activity as context.
        assertEquals("5001", UserUtil.getUserId(login));
        assertEquals("王芳", UserUtil.getDISPLAYNAME(login));
        assertEquals("123456", UserUtil.getPassword(login));
    }

    @Test
    public void systemSettingsOpenTheProfileFromTheDataAndLogOut() {
        logIn("lijing", "123456");
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_setting).performClick();
        // The profile opens as its own activity, and its texts are compared field by field with
        // lijing's staff record.
        SettingFragment profile = follow(settings, SettingFragment.class);
        JsonObject me = staff("lijing");
        // shown and keys are paired by index, so tv_follow_count must show the skill field and
        // tv_friend_count the introduce field; both arrays must keep the same length and order.
        int[] shown = {R.id.tv_username1, R.id.setting_nickname, R.id.tv_bind_mobile, R.id.tv_bind_email,
                R.id.tv_follow_count, R.id.tv_friend_count};
        String[] keys = {"realName", "nickName", "phone", "email", "skill", "introduce"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(me.get(keys[i]).getAsString(), text(profile, shown[i]));
        }
        settings.findViewById(R.id.logout).performClick();
        LoginActivity login = follow(settings, LoginActivity.class);
        assertEquals("", UserUtil.getUserId(settings));
        // The log-out opens LoginActivity with lijing in its user name field, while the saved user
        // id is cleared.
        assertEquals("lijing", text(login, R.id.username));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void featureSettingsOpenTheWorkingDaysFromTheData() {
        // lijing works Monday, Tuesday, Thursday to Saturday.
        logIn("lijing", "123456");
        // FeatureSettingFragment is built with buildActivity, the way its class is started here.
        FeatureSettingFragment feature = Robolectric.buildActivity(FeatureSettingFragment.class).setup().get();
        feature.findViewById(R.id.layout_setting_sche).performClick();
        USActivity week = follow(feature, USActivity.class);
        int[] days = {R.id.schedule_Monday, R.id.schedule_Tuesday, R.id.schedule_Wednesday, R.id.schedule_Thursday,
                R.id.schedule_Friday, R.id.schedule_Saturday, R.id.schedule_Sunday};
        for (int i = 0; i < days.length; i++) {
            // Index 2, Wednesday, and index 6, Sunday, must show the off drawable and every other
            // day the on one; each is identified by the resource id Robolectric records for the
            // drawable.
            assertEquals(i == 2 || i == 6 ? R.drawable.mini_table_off : R.drawable.mini_table_on,
                    shadowOf(((ImageView) view(week, days[i])).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void meFragmentShowsTheRosterFromTheData() {
        logIn("lijing", "123456");
        MeFragment me = host(new MeFragment());
        me.getView().findViewById(R.id.layout_setting_sche).performClick();
        ScheduleActivity roster = follow(me.getActivity(), ScheduleActivity.class);
        // The roster checks are shared with MeTabTest.
        MeTabTest.assertLijingsRoster(roster);
    }

    @Test
    public void drawerShowsMeAndOpensTheSettings() {
        logIn("zhangwei", "123456");
        DrawerContentFragment drawer = host(new DrawerContentFragment());
        Activity host = drawer.getActivity();
        // The header texts come from the shop record's companyName and zhangwei's realName.
        assertEquals(server.shop().shop().get("companyName").getAsString(), text(host, R.id.drawerheader_desprication));
        assertEquals(staff("zhangwei").get("realName").getAsString(), text(host, R.id.drawerheader_username));
        ListView list = (ListView) view(host, R.id.drawer_list);
        // Exactly two drawer entries, in the order titles gives.
        assertEquals(2, list.getAdapter().getCount());
        String[] titles = {"系统设置", "个人设置"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.drawercontent_title)).getText().toString());
        }
        // Clicking entry 0, 系统设置, must open FeatureSettingFragment.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        follow(host, FeatureSettingFragment.class);
    }

    @Test
    public void searchScreenShowsItsBox() {
        // It makes no call and wires none of its controls: it shows its title and an empty search box.
        logIn("zhangwei", "123456");
        SearchFragment search = Robolectric.buildActivity(SearchFragment.class).setup().get();
        // The title and the search hint both read 搜索.
        assertEquals("搜索", ((TextView) search.getTitleBar().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("搜索", ((EditText) view(search, R.id.txtSearchedit)).getHint().toString());
    }

    private JsonObject staff(String name) {
        // Looks staff up by userName, the login name, unlike RankingScreensTest, which looks them
        // up by realName.
        return server.shop().find("staff", "userName", name);
    }

    private static void type(LoginActivity login, String name, String password) {
        ((EditText) view(login, R.id.username)).setText(name);
        ((EditText) view(login, R.id.password)).setText(password);
        // Fills both fields, then clicks the login button; each caller checks the outcome.
        login.findViewById(R.id.btn_login).performClick();
    }
}
