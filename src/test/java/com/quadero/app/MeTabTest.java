/*
 * Exercises the Me tab's flows. Each test logs a fixture staff member in through `meTab` or
 * `profile`, drives the screens with clicks and typed text, and picks up each launched screen with
 * `follow`. It then checks both the text shown and the record that `staff` fetches from the
 * server's data. Results of finished screens are handed back by hand through `giveResult` or
 * receiveResult. The photo tests answer the gallery, camera and crop intents themselves and write
 * a JPEG at the path the crop intent names. `assertLijingsRoster` is not private, so code outside
 * this class can call it.
 */
package com.quadero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadero.app.fragment.SettingFragment;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.act.FeedBackActivity;
import com.quadero.app.ui.act.LoginNewActivity;
import com.quadero.app.ui.act.ScheduleActivity;
import com.quadero.app.ui.act.SettingSettingActivity;
import com.quadero.app.ui.act.UPActivity;
import com.quadero.app.ui.act.USActivity;
import com.quadero.app.ui.act.USIActivity;
import com.quadero.app.util.UserUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The Me tab: the profile header, the profile editor, working days, the roster, password, feedback and settings. */
public class MeTabTest extends AppRun {

    @Test
    public void meTabShowsMyNameShopAndPhoto() {
        MainActivity main = meTab("zhangwei");
        // The shop shown in the header.
        assertEquals("夸德罗·徐汇店", text(main, R.id.me1setting_position));
        assertTrue(view(main, R.id.me1setting_position).isShown());
        // The saved profile photo address equals the staff record's image.
        assertEquals(staff("zhangwei").get("image").getAsString(), UserUtil.getPROFILOIMAGEURL(main));
    }

    @Test
    public void profileFieldsAndPhotoAreEditedAndSaved() throws Exception {
        SettingFragment profile = profile("zhangwei");
        JsonObject me = staff("zhangwei");
        assertEquals("张伟", text(profile, R.id.tv_username1));
        // The arrays are parallel: index i pairs a row to click, the view showing its value, the
        // record key and the text to type.
        int[] rows = {R.id.layout_setting_nickname, R.id.layout_bind_mobile, R.id.layout_bind_email,
                R.id.layout_setting_adept, R.id.layout_setting_introduce};
        int[] shown = {R.id.setting_nickname, R.id.tv_bind_mobile, R.id.tv_bind_email, R.id.tv_follow_count, R.id.tv_friend_count};
        String[] keys = {"nickName", "phone", "email", "skill", "introduce"};
        String[] typed = {"伟哥", "13900139003", "wei@quadero.example", "锡纸烫、复古油头", "十年经验，擅长男士造型。"};
        for (int i = 0; i < rows.length; i++) {
            // Before the edit, the profile shows the stored value.
            assertEquals(me.get(keys[i]).getAsString(), text(profile, shown[i]));
            profile.findViewById(rows[i]).performClick();
            USIActivity edit = follow(profile, USIActivity.class);
            // The editor opens with the current value filled in.
            assertEquals(me.get(keys[i]).getAsString(), text(edit, R.id.content));
            ((EditText) view(edit, R.id.content)).setText(typed[i]);
            edit.findViewById(R.id.btn_task_create).performClick();
            // The editor finishes itself once the save has been answered.
            waitUntil("saving " + keys[i], edit::isFinishing);
            // Without this, the profile never gets the editor's result and would not refresh.
            giveResult(profile, edit);
            assertEquals(typed[i], text(profile, shown[i]));
            // `me` was fetched before the edits yet holds the new value, so the save lands in that
            // same record object.
            assertEquals(typed[i], me.get(keys[i]).getAsString());
        }

        // The photo: picked from the gallery, cropped as the crop intent asks, uploaded.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String before = me.get("image").getAsString();
        profile.findViewById(R.id.layout_update_profile).performClick();
        // Item 1 of the chooser starts a gallery pick, as the next assertion shows; item 0 opens
        // the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answering the pick with a content URI makes the screen start a crop on that same URI.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("content://media/external/images/media/42", crop.intent.getDataString());
        // The crop asks for square output. A black image of that side is written to the output
        // path, so the upload has a real file.
        int side = crop.intent.getIntExtra("outputX", 0);
        assertEquals(side, crop.intent.getIntExtra("outputY", 0));
        File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), "jpg", out);
        // The result carries no data; the screen reads the cropped file.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitForToast("修改信息成功");
        // The upload changes the stored image, and the locally saved photo address follows it.
        assertNotEquals(before, me.get("image").getAsString());
        assertEquals(me.get("image").getAsString(), UserUtil.getPROFILOIMAGEURL(profile));
    }

    @Test
    public void aCancelledPhotoOrCropChangesNothing() {
        SettingFragment profile = profile("zhangwei");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera backed out of: no crop is opened.
        profile.findViewById(R.id.layout_update_profile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // Drains every activity started after the cancelled camera; none of them may be a crop.
        for (IntentForResult next; (next = shadowOf(profile).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals("com.android.camera.action.CROP", next.intent.getAction());
        }
        // The crop backed out of: nothing is uploaded.
        profile.findViewById(R.id.layout_update_profile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        // No progress dialog shows, so no upload began.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void workingDaysAreReadAndSaved() {
        SettingFragment profile = profile("zhangwei");
        profile.findViewById(R.id.layout_setting_scheduling).performClick();
        USActivity week = follow(profile, USActivity.class);
        int[] days = {R.id.schedule_Monday, R.id.schedule_Tuesday, R.id.schedule_Wednesday, R.id.schedule_Thursday,
                R.id.schedule_Friday, R.id.schedule_Saturday, R.id.schedule_Sunday};
        for (int i = 0; i < days.length; i++) {
            // zhangwei rests on Mondays.
            assertEquals(i == 0 ? R.drawable.mini_table_off : R.drawable.mini_table_on,
                    shadowOf(((ImageView) view(week, days[i])).getDrawable()).getCreatedFromResId());
        }
        // Turns Monday on and Sunday off.
        week.findViewById(R.id.layout_schedule_Monday).performClick();
        week.findViewById(R.id.layout_schedule_Sunday).performClick();
        rightButton(week);
        waitForToast("保存成功！");
        JsonArray schedule = staff("zhangwei").getAsJsonArray("schedule");
        List<Integer> working = new ArrayList<>();
        for (JsonElement e : schedule) {
            working.add(e.getAsJsonObject().get("day").getAsInt());
        }
        // Working Monday to Saturday is stored as days 1 to 6, so Monday is 1 and Saturday is 6.
        assertEquals(List.of(1, 2, 3, 4, 5, 6), working);
        // The first entry keeps the begin time of 11:00.
        assertEquals("11:00", schedule.get(0).getAsJsonObject().get("begin").getAsString());
        assertTrue(week.isFinishing());
    }

    @Test
    public void rosterShowsTheWeekAndRestDays() {
        // lijing works Monday, Tuesday, Thursday to Saturday, 09:30 to 18:30.
        MainActivity main = meTab("lijing");
        main.findViewById(R.id.me1setting_layout_job).performClick();
        ScheduleActivity roster = follow(main, ScheduleActivity.class);
        assertLijingsRoster(roster);
    }

    @Test
    public void passwordChangedFromSettingsThenLogsIn() {
        MainActivity main = meTab("zhangwei");
        main.findViewById(R.id.me1setting_layout_setting).performClick();
        SettingSettingActivity settings = follow(main, SettingSettingActivity.class);
        settings.findViewById(R.id.ss_layout_password).performClick();
        UPActivity password = follow(settings, UPActivity.class);
        // The account field is filled in with the user name.
        assertEquals("zhangwei", text(password, R.id.email_verify_edit_accout));
        typePasswords(password, "123456", "abc123");
        waitUntil("the password saved", password::isFinishing);
        assertEquals("abc123", staff("zhangwei").get("password").getAsString());
        // A fresh start still goes straight to the main screen after the change.
        follow(start(), MainActivity.class);
    }

    @Test
    public void aPasswordNotRememberedIsNotKeptAndCanStillBeChanged() {
        LoginNewActivity login = follow(start(), LoginNewActivity.class);
        ((CheckBox) view(login, R.id.remember_psw_CB)).setChecked(false);
        typeLogin(login, "zhangwei", "123456");
        MainActivity main = meTab(follow(login, MainActivity.class), "zhangwei");
        // With the box cleared, the stored password is empty.
        assertEquals("", UserUtil.getPassword(main));
        main.findViewById(R.id.me1setting_layout_setting).performClick();
        SettingSettingActivity settings = follow(main, SettingSettingActivity.class);
        settings.findViewById(R.id.ss_layout_password).performClick();
        UPActivity password = follow(settings, UPActivity.class);
        typePasswords(password, "123456", "abc123");
        waitUntil("the password saved", password::isFinishing);
        assertEquals("abc123", staff("zhangwei").get("password").getAsString());
        // The change doesn't store the new password either.
        assertEquals("", UserUtil.getPassword(main));
        // The next start asks for the password again.
        assertEquals("", text(follow(start(), LoginNewActivity.class), R.id.password));
    }

    @Test
    public void emptyFieldsAreCaught() {
        SettingFragment profile = profile("zhangwei");
        profile.findViewById(R.id.layout_setting_nickname).performClick();
        USIActivity edit = follow(profile, USIActivity.class);
        ((EditText) view(edit, R.id.content)).setText("");
        edit.findViewById(R.id.btn_task_create).performClick();
        waitForToast("内容不能为空");
        // Closes the editor before the email row opens a new one.
        edit.finish();
        profile.findViewById(R.id.layout_bind_email).performClick();
        edit = follow(profile, USIActivity.class);
        ((EditText) view(edit, R.id.content)).setText("wei.quadero.example");
        edit.findViewById(R.id.btn_task_create).performClick();
        waitForToast("邮箱格式不正确");
        // The rejected format leaves the stored email as it was.
        assertEquals("zhangwei@quadero.example", staff("zhangwei").get("email").getAsString());

        profile.findViewById(R.id.layout_setting_password).performClick();
        UPActivity password = follow(profile, UPActivity.class);
        typePasswords(password, "", "abc123");
        waitForToast("请输入旧密码");
        // The screen stays open when the old password is missing.
        assertFalse(password.isFinishing());
    }

    @Test
    public void passwordStandInRejectsAStaleOldPassword() {
        SettingFragment profile = profile("zhangwei");
        // Changed elsewhere since this device logged in.
        staff("zhangwei").addProperty("password", "xyz789");
        profile.findViewById(R.id.layout_setting_password).performClick();
        UPActivity password = follow(profile, UPActivity.class);
        typePasswords(password, "123456", "abc123");
        Dialog saving = ShadowDialog.getLatestDialog();
        // A progress dialog shows while the request is out.
        assertTrue(saving instanceof ProgressDialog && saving.isShowing());
        waitUntil("the answer", () -> !saving.isShowing());
        assertFalse(password.isFinishing());
        // The request is refused: the screen stays open and the stored password keeps the server's
        // value.
        assertEquals("xyz789", staff("zhangwei").get("password").getAsString());
    }

    @Test
    public void feedbackIsStored() {
        MainActivity main = meTab("zhangwei");
        main.findViewById(R.id.setting_layout_faceback).performClick();
        FeedBackActivity feedback = follow(main, FeedBackActivity.class);
        // The contact field starts with the staff member's phone.
        assertEquals("13800138003", text(feedback, R.id.edit_feedback_contact));
        rightButton(feedback);
        waitForToast("意见不能为空！");
        // `advices` is the stored array itself, so its size can be checked again after posting
        // without fetching it anew.
        JsonArray advices = server.shop().list("advices");
        assertEquals(0, advices.size());
        ((EditText) view(feedback, R.id.edit_feedback_content)).setText("预约页希望能看到顾客的历史项目");
        rightButton(feedback);
        waitForToast("发表成功");
        assertEquals(1, advices.size());
        JsonObject advice = advices.get(0).getAsJsonObject();
        assertEquals("预约页希望能看到顾客的历史项目", advice.get("content").getAsString());
        assertEquals("13800138003", advice.get("phone").getAsString());
        assertEquals(3003, advice.get("staffId").getAsInt());
    }

    @Test
    public void settingsCallClearCacheAndCheckUpdate() throws Exception {
        MainActivity main = meTab("zhangwei");
        File cached = new File(main.getCacheDir(), "img/old.jpg");
        cached.getParentFile().mkdirs();
        // 5000 zero bytes in the cache directory.
        Files.write(cached.toPath(), new byte[5000]);
        main.findViewById(R.id.me1setting_layout_setting).performClick();
        SettingSettingActivity settings = follow(main, SettingSettingActivity.class);
        assertEquals("1.0", text(settings, R.id.ss_version));
        // 5000 bytes show as "5.00 kB", which is 5000 / 1000 with two decimals.
        assertEquals("5.00 kB", text(settings, R.id.ss_cache));

        settings.findViewById(R.id.ss_layout_phone).performClick();
        Intent call = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent dials the number the screen shows.
        assertEquals("tel:" + text(settings, R.id.ss_phone), call.getDataString());

        settings.findViewById(R.id.ss_layout_cache).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("清除缓存成功");
        // Clearing removes every entry in the cache directory, and the size then shows as "0 B".
        assertEquals(0, settings.getCacheDir().list().length);
        assertEquals("0 B", text(settings, R.id.ss_cache));

        settings.findViewById(R.id.ss_layout_version).performClick();
        // String.valueOf turns a missing message into "null" rather than failing, so the poll
        // simply keeps waiting.
        waitUntil("the update answer", () -> "当前已是最新版本".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // 关于我们 checks for an update too, as the system settings' about row does.
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        settings.findViewById(R.id.ss_layout_about).performClick();
        // The wait requires a dialog newer than the one saved above, so the earlier answer can't
        // satisfy it.
        waitUntil("the about answer", () -> ShadowAlertDialog.getLatestAlertDialog() != answer && "当前已是最新版本".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    /** Logs in and opens the Me tab, once its header shows the nickname from the data. */
    private MainActivity meTab(String name) {
        // Every fixture user here logs in with the same password.
        return meTab(logIn(name, "123456"), name);
    }

    /** Opens the Me tab of that staff member's main screen, once its header shows the nickname from the data. */
    private MainActivity meTab(MainActivity main, String name) {
        main.mFooterMenuView.getItemMenuView(3).performClick();
        String nick = staff(name).get("nickName").getAsString();
        // The header view is absent until the tab's fragment is attached, so the wait checks for
        // it before reading it.
        waitUntil("the header", () -> main.findViewById(R.id.me1setting_name) != null && nick.equals(text(main, R.id.me1setting_name)));
        return main;
    }

    /** The profile editor, from the Me tab's header. */
    private SettingFragment profile(String name) {
        MainActivity main = meTab(name);
        main.findViewById(R.id.me1setting_layout_headimg).performClick();
        return follow(main, SettingFragment.class);
    }

    private JsonObject staff(String name) {
        // Looks the record up by userName in the staff collection.
        return server.shop().find("staff", "userName", name);
    }

    /** Hands the finished screen's result back to the one that started it, as Android does. */
    private static void giveResult(Activity caller, Activity finished) {
        // Passes the request intent, the finished screen's result code and its result data.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void rightButton(SwipeBackActivity screen) {
        screen.getTitleBar().findViewById(R.id.btn_right).performClick();
    }

    private static void typePasswords(UPActivity screen, String old, String fresh) {
        ((EditText) view(screen, R.id.email_verify_edit_pwd)).setText(old);
        ((EditText) view(screen, R.id.verify_edit_new_pwd)).setText(fresh);
        ((EditText) view(screen, R.id.verify_edit_comfig_pwd)).setText(fresh);
        // The confirmation is typed to match the new password.
        screen.findViewById(R.id.email_verify_btn_ok).performClick();
    }

    /** lijing's roster: Wednesday and Sunday off, 09:30 to 18:30 on the other days, and the rest days of last and this month. */
    static void assertLijingsRoster(ScheduleActivity roster) {
        int[] hours = {R.id.schedule_hours_one, R.id.schedule_hours_two, R.id.schedule_hours_three, R.id.schedule_hours_four,
                R.id.schedule_hours_five, R.id.schedule_hours_six, R.id.schedule_hours_seven};
        for (int i = 0; i < hours.length; i++) {
            // The views run Monday to Sunday, so indexes 2 and 6 are Wednesday and Sunday.
            assertEquals(i == 2 || i == 6 ? "休息" : "09:30 - 18:30", text(roster, hours[i]));
        }
        YearMonth month = YearMonth.now();
        assertEquals(restDays(month.minusMonths(1)) + "天", text(roster, R.id.schedule_last_month_rest));
        assertEquals(restDays(month) + "天", text(roster, R.id.schedule_this_month_rest));
    }

    /** lijing's rest days in a month: its Wednesdays and Sundays. */
    private static long restDays(YearMonth month) {
        // datesUntil excludes its end, hence the extra day. For a 30-day month starting on a
        // Monday, Wednesdays fall on the 3rd, 10th, 17th and 24th and Sundays on the 7th, 14th,
        // 21st and 28th, giving 8.
        return month.atDay(1).datesUntil(month.atEndOfMonth().plusDays(1))
                .filter(d -> d.getDayOfWeek() == DayOfWeek.WEDNESDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY).count();
    }
}
