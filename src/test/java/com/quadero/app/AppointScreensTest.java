/*
 * Drives appointment screens that the tests build directly rather than reach through
 * MainActivity's tabs: the day's slot list, the stored notifications, an appointment's detail and
 * editor, and the calendar. Each test first calls logIn so the app holds a session, then builds
 * the screen with Robolectric and either reads what it shows or acts and checks the server's
 * booking record through booking(id). Notifications come only from pushTopics, which writes the
 * staff member's messages into the app's topic table, so it must run before NotificationsActivity
 * is built. The private steps read rows by having the list's adapter draw each one afresh.
 */
package com.quadero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quadero.app.dao.DbBuilder;
import com.quadero.app.dao.TopicDaoHelper;
import com.quadero.app.dialog.DialogItems;
import com.quadero.app.domain.Topic;
import com.quadero.app.ui.act.AppointDetailActivity;
import com.quadero.app.ui.act.AppointEditActivity;
import com.quadero.app.ui.act.AppointListActivity;
import com.quadero.app.ui.act.NotificationsActivity;
import com.quadero.app.ui.act.OrderDetailActivity;
import com.quadero.app.ui.act.SampleTimesSquareActivity;
import com.quadero.app.util.DateUtil;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The appointment screens of other versions of the app that nothing opens: day list, notifications, detail, editor, calendar. */
public class AppointScreensTest extends AppRun {

    /**
     * Matches the createDate text in the server's messages, such as a date then a 24-hour time, so
     * pushTopics can turn it into epoch milliseconds.
     */
    private static final DateTimeFormatter TEXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /**
     * Both are taken when the test instance is made, so a test running across midnight would
     * compare against the day it started on.
     */
    private final LocalDate today = LocalDate.now(), tomorrow = today.plusDays(1);

    @Test
    public void appointListShowsTheDaysSlotsAndABookingOpensItsOrder() {
        // Without a full week of hours for staff 3001 the slot list would depend on the weekday
        // the test runs on.
        everyDay(3001);
        logIn("wangfang", "123456");
        AppointListActivity screen = Robolectric.buildActivity(AppointListActivity.class, new Intent()).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
        // The list is read only once loading has finished and rows exist; reading earlier could
        // see an empty or stale adapter.
        waitUntil("today's slots", () -> !list.isRefreshing() && rows(list).size() > 0);
        assertTrue(text(screen, R.id.appoint_center).startsWith(today.toString()));
        List<String> day = slots(list);
        // A booked slot is followed by the free gap up to the next half-hour step, here 10:45 to
        // 11:15.
        assertEquals(Arrays.asList("10:00  -  10:45 谢天 精剪", "10:45  -  11:15"), day.subList(0, 2));
        assertTrue(day.contains("15:00  -  16:00 刘晓雯 洗剪吹"));
        assertTrue(day.contains("17:30  -  18:30 何雪 洗剪吹、头皮SPA"));

        // The button starts a new load, so the wait below looks for a slot only tomorrow has
        // instead of trusting the old rows.
        screen.findViewById(R.id.appointment_tomorrow_id).performClick();
        waitUntil("tomorrow's slots", () -> !list.isRefreshing() && slots(list).contains("11:00  -  13:30 周婷 数码烫"));
        assertEquals("10:00  -  10:45 王先生 精剪", slots(list).get(0));
        // The position is taken from the slot texts, so it stays correct whatever free slots come
        // before the booking.
        clickRow(list, slots(list).indexOf("11:00  -  13:30 周婷 数码烫"));
        OrderDetailActivity order = follow(screen, OrderDetailActivity.class);
        assertEquals("周婷", text(order, R.id.orderinfo_nickname));
        assertEquals("上次的卷度保持", text(order, R.id.orderinfo_mark));
    }

    @Test
    public void notificationsListTheStoredTopicsNewestFirstAndATapOpensItsBooking() {
        logIn("wangfang", "123456");
        // The returned list is oldest first; the screen shows newest first, which is why row i is
        // compared with mine.get(mine.size() - 1 - i) below.
        List<JsonObject> mine = pushTopics(3001);
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class, new Intent()).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
        waitUntil("the topics", () -> !list.isRefreshing() && rows(list).size() > 0);
        // The first page holds 15 topics; the rest arrive only after the pull from the end.
        assertEquals(15, rows(list).size());
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list.setRefreshing();
        // Moves the main looper's clock 600 ms on, running work posted with that much delay, which
        // the plain idle() in waitUntil would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil("page 2", () -> !list.isRefreshing() && rows(list).size() == mine.size());
        List<View> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            JsonObject m = mine.get(mine.size() - 1 - i);
            assertEquals(m.get("messageContentApp").getAsString(), text(rows.get(i), R.id.notifications_item_content));
            // The time shown is checked through the app's own DateUtil formatting of the epoch
            // value pushTopics stored.
            assertEquals(DateUtil.getStringByDate(m.get("createDate").getAsLong()), text(rows.get(i), R.id.notifications_item_ctime));
        }

        // 赵小姐's booking is in the past, so the tap only toasts and starts no screen, as the null
        // check after it shows.
        clickRow(list, topic(list, "赵小姐"));
        waitForToast("此预约时间已过！");
        assertNull(shadowOf(screen).getNextStartedActivity());
        clickRow(list, topic(list, "周婷"));
        AppointEditActivity edit = follow(screen, AppointEditActivity.class);
        assertEquals("周婷", text(edit, R.id.appoint_add_vip_name));
    }

    @Test
    public void appointDetailSignsTheCustomerInAndPutsTheBookingOffPastTheNextOne() {
        logIn("wangfang", "123456");
        // The detail screen is opened from the notification about 王先生's booking, whose slot is
        // tomorrow 10:00 to 10:45.
        AppointDetailActivity detail = follow(openTopic("王先生"), AppointDetailActivity.class);
        assertEquals("王先生", text(detail, R.id.appoint_detail_name));
        assertEquals("精剪", text(detail, R.id.appoint_detail_items));
        assertTrue(text(detail, R.id.appoint_detail_time).endsWith("10:00 - 10:45"));

        detail.findViewById(R.id.appoint_detail_registration).performClick();
        waitForToast("签到成功！");
        // Signing in moves the booking to state 2 yet leaves the screen open, unlike the delay
        // below, which finishes it.
        assertEquals(2, booking(1005).get("bespeakState").getAsInt());
        assertFalse(detail.isFinishing());

        // Half an hour later would run into 周婷's 11:00 to 13:30, so it goes after hers.
        detail.findViewById(R.id.appoint_detail_delay).performClick();
        waitForToast("推迟时间成功！");
        assertTrue(detail.isFinishing());
        // The booking keeps its 45 minutes: it starts at 13:30, where 周婷's ends, and ends at 13:30
        // + 45 min = 14:15.
        assertEquals(tomorrow + " 13:30", booking(1005).get("startTime").getAsString());
        assertEquals(tomorrow + " 14:15", booking(1005).get("endTime").getAsString());
    }

    @Test
    public void appointEditConfirmsAPendingBookingWithAnAddedServiceAndRemark() {
        logIn("wangfang", "123456");
        AppointEditActivity edit = follow(openTopic("周婷"), AppointEditActivity.class);
        assertEquals(tomorrow + " 11:00", text(edit, R.id.appoint_add_time_show));
        assertEquals("13916176003", text(edit, R.id.appoint_add_vip_mobile));
        // 周婷's pending booking runs 11:00 to 13:30, so the editor opens with a length of 150
        // minutes.
        assertEquals("150", text(edit, R.id.appoint_add_time_change));
        assertEquals("保存并确认", text(edit, R.id.appoint_edit_save_btn));

        edit.findViewById(R.id.appoint_add_items_rea).performClick();
        // The services dialog may load its list before showing, so the test waits for it to be the
        // latest dialog and visible.
        waitUntil("the services", () -> ShadowDialog.getLatestDialog() instanceof DialogItems && ShadowDialog.getLatestDialog().isShowing());
        Dialog items = ShadowDialog.getLatestDialog();
        ListView types = (ListView) items.findViewById(R.id.list_group), details = (ListView) items.findViewById(R.id.list_group_detail);
        // Picks service type 3, then its first service; the view passed is a freshly drawn row,
        // which is enough for the list's click listener.
        types.performItemClick(types.getAdapter().getView(3, null, types), 3, 3);
        details.performItemClick(details.getAdapter().getView(0, null, details), 0, 0);
        // This version's editor takes the length of the service picked last, then lengthens it by half hours.
        assertEquals("60", text(edit, R.id.appoint_add_time_change));
        edit.findViewById(R.id.appoint_time_add_image).performClick();
        edit.findViewById(R.id.appoint_time_add_image).performClick();
        // Each press adds 30 minutes: 60 + 30 + 30 = 120.
        assertEquals("120", text(edit, R.id.appoint_add_time_change));
        ((EditText) edit.findViewById(R.id.appoint_item_add_remarks)).setText("加做头皮护理");
        edit.findViewById(R.id.appoint_btn_save).performClick();
        waitForToast("保存成功！");
        assertTrue(edit.isFinishing());
        JsonObject b = booking(1002);
        assertEquals(1, b.get("bespeakState").getAsInt());
        assertEquals("[201,401]", b.get("itemIds").toString());
        // The new end comes from the start and the length set above: 11:00 + 120 min = 13:00.
        assertEquals(tomorrow + " 13:00", b.get("endTime").getAsString());
        assertEquals("加做头皮护理", b.get("remark").getAsString());
    }

    @Test
    public void appointEditsLengthGoesNoShorterThanHalfAnHour() {
        logIn("wangfang", "123456");
        AppointEditActivity edit = follow(openTopic("周婷"), AppointEditActivity.class);
        for (int i = 0; i < 5; i++) {
            // From 150 each press takes off 30: 120, 90, 60, 30, and the fifth press leaves it at
            // 30, the floor this test checks.
            edit.findViewById(R.id.appoint_time_delete_image).performClick();
        }
        assertEquals("30", text(edit, R.id.appoint_add_time_change));
    }

    @Test
    public void calendarStartsOnTodayAndShowsTheDayTapped() {
        logIn("wangfang", "123456");
        SampleTimesSquareActivity screen = Robolectric.buildActivity(SampleTimesSquareActivity.class, new Intent()).setup().get();
        CalendarPickerView calendar = (CalendarPickerView) screen.findViewById(R.id.calendar_view);
        // The calendar's selected date is formatted with the app's DateUtil so the comparison uses
        // the same text form the app uses.
        assertEquals(today.toString(), DateUtil.getTime("yyyy-MM-dd", calendar.getSelectedDate().getTime()));
        List<View> cells = new ArrayList<>();
        // The cells are searched again on each pass, because the calendar's rows may be laid out
        // only after the looper has run.
        waitUntil("the calendar's cells", () -> {
            cells.clear();
            for (int i = 0; i < calendar.getChildCount(); i++) {
                collect(calendar.getChildAt(i), cells);
            }
            return !cells.isEmpty();
        });
        // The day beside today in its week, within the month.
        View todayCell = cells.stream().filter(c -> ((CalendarCellView) c).isToday() && ((CalendarCellView) c).isCurrentMonth()).findFirst().get();
        ViewGroup week = (ViewGroup) todayCell.getParent();
        int at = week.indexOfChild(todayCell);
        // Steps back a day when today is the last cell of its row or the next cell belongs to
        // another month; for example Wednesday the 15th gives Thursday the 16th, and the last day
        // of a month gives the day before it.
        boolean back = at == week.getChildCount() - 1 || !((CalendarCellView) week.getChildAt(at + 1)).isCurrentMonth();
        week.getChildAt(back ? at - 1 : at + 1).performClick();
        LocalDate day = back ? today.minusDays(1) : today.plusDays(1);
        // The screen reports the tapped day as a toast in yyyy-MM-dd form, the same text
        // LocalDate.toString gives.
        waitForToast(day.toString());
        assertEquals(day.toString(), DateUtil.getTime("yyyy-MM-dd", calendar.getSelectedDate().getTime()));
    }

    // ---------- steps ----------

    /**
     * Stores the staff member's messages as the push stores them, oldest first, through the app's own
     * topic table, and returns them in that order with createDate in epoch milliseconds.
     */
    private List<JsonObject> pushTopics(int staffId) {
        // A fresh process opens the app's database anew, not the one an earlier test left open.
        ReflectionHelpers.setStaticField(DbBuilder.class, "mDBHelper", null);
        // Only messages for the given staff member are kept; the server's shop data holds the
        // messages of all staff.
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : server.shop().list("messages")) {
            // Copied so that swapping createDate for epoch milliseconds does not change the
            // server's own record.
            JsonObject m = e.getAsJsonObject().deepCopy();
            if (m.get("staffId").getAsInt() == staffId) {
                // Parses createDate as local time in the JVM's default zone.
                m.addProperty("createDate", LocalDateTime.parse(m.get("createDate").getAsString(), TEXT).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
                mine.add(m);
            }
        }
        // Sorted oldest first so the bulk insert stores them in the order a push would deliver
        // them.
        mine.sort((a, b) -> Long.compare(a.get("createDate").getAsLong(), b.get("createDate").getAsLong()));
        List<Topic> topics = new ArrayList<>();
        for (JsonObject m : mine) {
            try {
                // Each Topic is built from the message's JSON text, so the table holds what the
                // app would parse from a push.
                topics.add(new Topic(m.toString()));
            } catch (Exception ex) {
                // A message that Topic cannot parse fails the test at once instead of leaving a
                // shorter list behind.
                throw new IllegalStateException(ex);
            }
        }
        new TopicDaoHelper("").bulkInsert(topics);
        return mine;
    }

    /** Stores wangfang's topics, opens the notifications and taps the one about that customer. */
    private NotificationsActivity openTopic(String customer) {
        pushTopics(3001);
        // Built directly with an empty intent; the screen reads its topics from the table
        // pushTopics just filled.
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class, new Intent()).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
        waitUntil("the topics", () -> !list.isRefreshing() && rows(list).size() > 0);
        // Tapping the topic starts the detail or editor screen that the caller then follows.
        clickRow(list, topic(list, customer));
        return screen;
    }

    /** The place of the newest topic that starts with the customer's name. */
    private static int topic(PullToRefreshListView list, String customer) {
        List<View> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // The trailing space keeps a name from matching a longer name that begins with it;
            // rows are in screen order, newest first, so the first match is the newest topic.
            if (text(rows.get(i), R.id.notifications_item_content).startsWith(customer + " ")) {
                return i;
            }
        }
        // Fails the test when no row names the customer.
        throw new AssertionError("no topic about " + customer);
    }

    private static List<View> rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        ListAdapter a = lv.getAdapter();
        // PullToRefreshListView wraps its adapter to add the loading header and footer, so the
        // inner adapter is used to count and draw only the data rows.
        a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            // Passing null as the old view makes the adapter build a new row from its current data
            // each time.
            rows.add(a.getView(i, null, lv));
        }
        return rows;
    }

    private static void clickRow(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // The ListView counts its header views in the position, so the header count is added to
        // turn data row i into the list's own position.
        lv.performItemClick(rows(list).get(i), lv.getHeaderViewsCount() + i, i);
    }

    /** Slot rows as "time", or "time name items" where the slot shows a booking. */
    private static List<String> slots(PullToRefreshListView list) {
        List<String> texts = new ArrayList<>();
        for (View r : rows(list)) {
            // The booking part is present only when the row's booking area is visible; a free slot
            // yields just its time range.
            texts.add(text(r, R.id.appoint_item_time) + (r.findViewById(R.id.appoint_item_linear).getVisibility() == View.VISIBLE
                    ? " " + text(r, R.id.appoint_item_co_name) + " " + text(r, R.id.appoint_item_names) : ""));
        }
        return texts;
    }

    /**
     * Walks the whole view tree depth first, collecting calendar cells at any depth.
     */
    private static void collect(View v, List<View> found) {
        if (v instanceof CalendarCellView) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }
}
