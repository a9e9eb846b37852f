/*
 * Drives the reminders screen of the home tab against the shop data that server.shop() holds. It
 * covers to-shop reminders by day range, handled state and item type, their row buttons, the
 * next-date move on the details screen, and the birthday list. openFromTile or openFromPanel signs
 * in and opens the screen. pick opens a filter header, taps an option and waits through
 * waitForList until the to-shop list stops refreshing, so every list read follows a finished
 * reload. rows lays a list out so its rows exist as views, column reads one TextView from each
 * row, and pickDay works the calendar dialog the details screen opens.
 */
package com.quadero.app.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quadero.app.AppRun;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.calendarcard.CardGridItem;
import com.quadero.app.domain.ClientsItems;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * TasksActivity: the to-shop reminders (filters, handled, call, SMS, the bill and the customer,
 * the next date moved in RemindDetailsActivity) and the birthday reminders.
 */
public class TasksTest extends AppRun {

    @Test
    public void reminderListFollowsTheDayStateAndItemFilters() {
        TasksActivity tasks = openFromTile("lijing");
        // 三天内应到, 未处理: due today and in the next two days, not handled.
        assertEquals(Arrays.asList("郑雅琪", "黄佳怡"), column(tasks, R.id.remind_customer_name));
        // Each entry pairs a day-range option with the names it must list. The filters apply in
        // order, so the last entry leaves the one-week range set for the handled-state checks that
        // follow.
        Object[][] days = {
                {R.id.to_arrival_today_layout, Arrays.asList("郑雅琪", "黄佳怡")},
                {R.id.to_arrival_oneWeek_layout, Arrays.asList("郑雅琪", "黄佳怡", "徐丽娜")},
                {R.id.to_arrival_twoWeek_layout, Arrays.asList("郑雅琪", "黄佳怡", "徐丽娜")},
                {R.id.non_arrival_oneWeek_layout, Arrays.asList("罗欣")},
                {R.id.non_arrival_twoWeek_layout, Arrays.asList("罗欣")},
                // None of lijing's reminders comes from a bill of the last three days.
                {R.id.newly_increased_today_layout, Arrays.asList()},
                {R.id.newly_increased_yesterday_layout, Arrays.asList()},
                {R.id.newly_increased_lastday_layout, Arrays.asList()},
                {R.id.to_arrival_oneWeek_layout, Arrays.asList("郑雅琪", "黄佳怡", "徐丽娜")}};
        for (Object[] d : days) {
            pick(tasks, R.id.toshop_days, (Integer) d[0]);
            assertEquals(d[1], column(tasks, R.id.remind_customer_name));
        }
        // Under the one-week range, the handled filter keeps only the handled reminder, whose
        // state text reads 已处理.
        pick(tasks, R.id.toshop_deal_states, R.id.deal_state_yes_layout);
        assertEquals(Arrays.asList("徐丽娜"), column(tasks, R.id.remind_customer_name));
        assertEquals(Arrays.asList("肩颈舒缓"), column(tasks, R.id.remind_consume_items));
        assertEquals(Arrays.asList("已处理"), column(tasks, R.id.remind_deal_textview));
        // The all-states filter lists open and handled reminders together; one customer appears
        // twice, once per reminder, told apart by the item column.
        pick(tasks, R.id.toshop_deal_states, R.id.deal_state_all_layout);
        assertEquals(Arrays.asList("郑雅琪", "黄佳怡", "徐丽娜", "徐丽娜"), column(tasks, R.id.remind_customer_name));
        assertEquals(Arrays.asList("焕颜精华护理", "补水面护", "肩颈舒缓", "焕颜精华护理"), column(tasks, R.id.remind_consume_items));

        // The item types come from the stand-in, after 所有项目.
        view(tasks, R.id.toshop_items_type).performClick();
        ListView items = (ListView) view(tasks, R.id.consume_items_listview);
        // The item list is read only once its adapter holds nine entries.
        waitUntil("the item types", () -> items.getAdapter().getCount() == 9);
        int body = -1;
        // body ends as the index of the last entry named 身体护理, and stays -1 if no entry has that
        // name.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            body = "身体护理".equals(((ClientsItems) items.getAdapter().getItem(i)).getItemName()) ? i : body;
        }
        // The chosen type replaces the header text and reloads the list, which then keeps only
        // reminders of that type.
        items.performItemClick(null, body, body);
        waitForList(tasks);
        assertEquals("身体护理", ((TextView) view(tasks, R.id.toshop_items_type)).getText().toString());
        assertEquals(Arrays.asList("徐丽娜"), column(tasks, R.id.remind_customer_name));
        assertEquals(Arrays.asList("肩颈舒缓"), column(tasks, R.id.remind_consume_items));
    }

    @Test
    public void aReminderIsHandledCalledTextedAndOpensItsBillAndCustomer() {
        TasksActivity tasks = openFromPanel("lijing");
        List<View> rows = rows(tasks);
        // Row 1 is used for the contact buttons because row 0's customer refuses contact.
        View row = rows.get(1);
        assertEquals("黄佳怡", text(row, R.id.remind_customer_name));
        assertEquals("补水面护", text(row, R.id.remind_consume_items));
        assertEquals("248", text(row, R.id.remind_consume_account));

        // The phone button starts an ACTION_CALL intent and the SMS button an ACTION_SENDTO
        // intent, both carrying the customer's number as tel: and smsto: data.
        row.findViewById(R.id.remind_mobile_ralaLayout).performClick();
        Intent call = shadowOf(tasks).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13916176006", call.getDataString());
        row.findViewById(R.id.remind_sms_ralaLayout).performClick();
        Intent sms = shadowOf(tasks).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13916176006", sms.getDataString());
        // 郑雅琪 does not allow contact (isAllow false): her buttons start nothing.
        rows.get(0).findViewById(R.id.remind_mobile_ralaLayout).performClick();
        rows.get(0).findViewById(R.id.remind_sms_ralaLayout).performClick();
        // getNextStartedActivity removes the intent it returns, so null here proves neither click
        // on row 0 started anything.
        assertNull(shadowOf(tasks).getNextStartedActivity());

        // The last-visit area opens that reminder's bill and the left area its customer, each
        // named by an extra.
        row.findViewById(R.id.remind_last_relatlayout).performClick();
        Intent bill = shadowOf(tasks).getNextStartedActivity();
        assertEquals(BillDetailsActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals("9119", bill.getStringExtra("billId"));
        row.findViewById(R.id.remind_left_linearlayout).performClick();
        Intent customer = shadowOf(tasks).getNextStartedActivity();
        assertEquals(CustomerDetailsActivity.class.getName(), customer.getComponent().getClassName());
        assertEquals("6006", customer.getStringExtra("customerId"));

        // Handling stores isDeal 1 on reminder 2006 and drops the row from the open list; the
        // handled filter then shows it.
        row.findViewById(R.id.remind_deal_ralaLayout).performClick();
        waitForToast("处理完成！");
        assertEquals(Arrays.asList("郑雅琪"), column(tasks, R.id.remind_customer_name));
        assertEquals(1, server.shop().find("storeReminds", "remindId", "2006").get("isDeal").getAsInt());
        pick(tasks, R.id.toshop_deal_states, R.id.deal_state_yes_layout);
        assertEquals(Arrays.asList("黄佳怡", "徐丽娜"), column(tasks, R.id.remind_customer_name));
    }

    @Test
    public void aReminderMovesToANewNextDateThatTheListThenShows() {
        TasksActivity tasks = openFromPanel("lijing");
        pick(tasks, R.id.toshop_days, R.id.to_arrival_oneWeek_layout);
        // In the one-week range this reminder is third, and its next date starts as three days
        // from today.
        View row = rows(tasks).get(2);
        assertEquals("徐丽娜", text(row, R.id.remind_customer_name));
        row.findViewById(R.id.remind_next_detail_relatlayout).performClick();
        RemindDetailsActivity details = follow(tasks, RemindDetailsActivity.class);
        // last is the date part of stored bill 9102, which the details screen shows as the last
        // visit.
        LocalDate today = LocalDate.now(), last = LocalDate.parse(server.shop().find("bills", "billId", "9102").get("billDate").getAsString().substring(0, 10));
        assertEquals("徐丽娜", text(details, R.id.remind_vip_name));
        assertEquals(last.toString(), text(details, R.id.remind_consume_lasttime));
        assertEquals(today.plusDays(3).toString(), text(details, R.id.remind_consume_nexttime));

        // A day before the last visit is refused and changes nothing.
        view(details, R.id.layout_remind_consume_nexttime).performClick();
        // pickDay turns the calendar to that day's month and taps the day.
        pickDay(last.minusDays(1));
        waitForToast("下次日期应大于上次日期");
        assertEquals(today.plusDays(3).toString(), text(details, R.id.remind_consume_nexttime));

        view(details, R.id.layout_remind_consume_nexttime).performClick();
        pickDay(today.plusDays(1));
        assertEquals(today.plusDays(1).toString(), text(details, R.id.remind_consume_nexttime));
        // The day count runs from the last visit to the new next date; for example, a last visit
        // 10 days ago and a next date of tomorrow give 11.
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(last, today.plusDays(1))), text(details, R.id.remind_consume_days));
        view(details, R.id.reminds_edit_btn).performClick();
        // Saved, the screen closes 2 s later.
        waitUntil("the details to close", () -> {
            // Each poll advances the main looper by 200 ms, so the delayed close runs after about
            // ten polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return details.isFinishing();
        });
        // The new next date reaches stored reminder 2009 as plain yyyy-MM-dd text.
        assertEquals(today.plusDays(1).toString(), server.shop().find("storeReminds", "remindId", "2009").get("nextTimeDate").getAsString());

        // Back on the list, the three-day range now includes the moved reminder, listed after the
        // two due today, with tomorrow's date.
        pick(tasks, R.id.toshop_days, R.id.to_arrival_threedays_layout);
        assertEquals(Arrays.asList("郑雅琪", "黄佳怡", "徐丽娜"), column(tasks, R.id.remind_customer_name));
        assertEquals(Arrays.asList(today.toString(), today.toString(), today.plusDays(1).toString()), column(tasks, R.id.remind_next_time));
    }

    @Test
    public void birthdayRemindersOfTheMonthAreHandledCalledAndTexted() {
        // Two open reminders, with birthdays on the 1st and 2nd of this month, whatever the day the test runs.
        String month = java.time.LocalDate.now().toString().substring(4, 8);
        for (String[] m : new String[][] {{"6001", "01"}, {"6014", "02"}}) {
            JsonObject member = server.shop().find("members", "memberId", m[0]);
            // substring(4, 8) of today's yyyy-MM-dd text is "-MM-", so each birthday keeps its own
            // year and gets this month and the given day; for example, a birthday with month 07
            // and day 15 becomes this month's 01 in the same year.
            member.addProperty("birthday", member.get("birthday").getAsString().substring(0, 4) + month + m[1]);
        }
        // Every other birthday reminder is stored as handled with isDeal 1, leaving the two
        // members above as the only open ones.
        for (JsonElement e : server.shop().list("birthdayReminds")) {
            String member = e.getAsJsonObject().get("memberId").getAsString();
            if (!member.equals("6001") && !member.equals("6014")) {
                e.getAsJsonObject().addProperty("isDeal", 1);
            }
        }
        TasksActivity tasks = openFromPanel("wangfang");
        tasks.getTitleBar().nR.performClick();
        PullToRefreshListView births = (PullToRefreshListView) view(tasks, R.id.birthday_pull_refresh_list);
        // The birthday list has its own PullToRefreshListView, and the wait ends when it stops
        // refreshing.
        waitUntil("the birthdays", () -> !births.isRefreshing());
        // Rows show the member name, card code and the stored birthday text as set above.
        assertEquals(Arrays.asList("刘晓雯", "何雪"), column(births, R.id.remind_customer_name));
        assertEquals(Arrays.asList("QD10001", "QD10014"), column(births, R.id.remind_consume_cardCode));
        assertEquals(Arrays.asList(server.shop().find("members", "memberId", "6001").get("birthday").getAsString(),
                server.shop().find("members", "memberId", "6014").get("birthday").getAsString()), column(births, R.id.remind_consume_birthdate));

        // Call and SMS use the second row's member's number, as for to-shop reminders.
        View row = rows(births).get(1);
        row.findViewById(R.id.remind_mobile_ralaLayout).performClick();
        assertEquals("tel:13916176014", shadowOf(tasks).getNextStartedActivity().getDataString());
        row.findViewById(R.id.remind_sms_ralaLayout).performClick();
        assertEquals("smsto:13916176014", shadowOf(tasks).getNextStartedActivity().getDataString());

        // Handling the first row removes it and stores isDeal 1 on member 6001's reminder, which
        // is found by scanning every reminder; the last match wins.
        rows(births).get(0).findViewById(R.id.remind_deal_ralaLayout).performClick();
        waitForToast("处理完成！");
        assertEquals(Arrays.asList("何雪"), column(births, R.id.remind_customer_name));
        JsonObject handled = null;
        for (JsonElement e : server.shop().list("birthdayReminds")) {
            handled = e.getAsJsonObject().get("memberId").getAsInt() == 6001 ? e.getAsJsonObject() : handled;
        }
        assertEquals(1, handled.get("isDeal").getAsInt());
    }

    @Test
    public void theBirthdayDialogMovesTheRangeToThisOrNextMonth() {
        JsonObject member = server.shop().find("members", "memberId", "6001");
        // Only member 6001 moves, to the 1st of this month, so that member must be in this month's
        // list and cannot be in next month's.
        member.addProperty("birthday", member.get("birthday").getAsString().substring(0, 4) + LocalDate.now().toString().substring(4, 8) + "01");
        TasksActivity tasks = openFromPanel("wangfang");
        tasks.getTitleBar().nR.performClick();
        PullToRefreshListView births = (PullToRefreshListView) view(tasks, R.id.birthday_pull_refresh_list);
        waitUntil("the birthdays", () -> !births.isRefreshing());
        List<String> thisMonth = column(births, R.id.remind_customer_name);
        assertTrue(thisMonth.contains("刘晓雯"));
        tasks.getTitleBar().findViewById(R.id.btn_right).performClick();
        // Choosing this month again reloads the same names, so the list read before serves as the
        // expected one.
        ShadowDialog.getLatestDialog().findViewById(R.id.remind_this_month_btn).performClick();
        waitUntil("this month's birthdays again", () -> !births.isRefreshing());
        assertEquals(thisMonth, column(births, R.id.remind_customer_name));
        tasks.getTitleBar().findViewById(R.id.btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.remind_next_month_btn).performClick();
        // The wait for the next-month choice ends only once that member is gone from the rows.
        waitUntil("next month's birthdays", () -> !column(births, R.id.remind_customer_name).contains("刘晓雯"));
    }

    /** Logs in, taps the home tab's 任务 tile and waits for the reminders. */
    private TasksActivity openFromTile(String name) {
        MainActivity main = logIn(name, "123456");
        main.findViewById(R.id.tasks_relat_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tile's 800 ms Tada
        return waitForList(follow(main, TasksActivity.class));
    }

    /** Logs in, taps the home tab's cycle-service panel and waits for the reminders. */
    protected TasksActivity openFromPanel(String name) {
        MainActivity main = logIn(name, "123456");
        // Unlike openFromTile, no looper time is advanced before follow.
        main.findViewById(R.id.cycle_service_layout).performClick();
        return waitForList(follow(main, TasksActivity.class));
    }

    /** Opens a filter header and taps one of its options, then waits for the list. */
    private static void pick(TasksActivity tasks, int header, int option) {
        // The header opens the filter's options; the option click applies one and starts the
        // reload that waitForList waits out.
        view(tasks, header).performClick();
        view(tasks, option).performClick();
        waitForList(tasks);
    }

    /** Waits until the to-shop list has its answer. */
    private static TasksActivity waitForList(TasksActivity tasks) {
        PullToRefreshListView list = (PullToRefreshListView) view(tasks, R.id.remind_pull_refresh_list);
        // Only the end of refreshing is awaited, so callers must call this after the action that
        // reloads and before they read content.
        waitUntil("the reminders", () -> !list.isRefreshing());
        return tasks;
    }

    /** Taps the given day in the open date picker, turning its months as needed. */
    public static void pickDay(LocalDate day) {
        // The latest dialog is taken as the date picker, so pickDay must follow straight after the
        // click that opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        while (true) {
            LocalDate shown = null;
            ViewGroup days = (ViewGroup) dialog.findViewById(R.id.calendar_card_days);
            for (int r = 0; r < days.getChildCount(); r++) {
                ViewGroup week = (ViewGroup) days.getChildAt(r);
                for (int c = 0; c < week.getChildCount(); c++) {
                    // Cells without a CardGridItem tag are skipped; tagged cells give their date
                    // from a Calendar with zero-based months, hence the + 1.
                    CardGridItem item = (CardGridItem) week.getChildAt(c).getTag();
                    if (item != null) {
                        shown = LocalDate.of(item.getDate().get(Calendar.YEAR), item.getDate().get(Calendar.MONTH) + 1, item.getDate().get(Calendar.DAY_OF_MONTH));
                        if (shown.equals(day)) {
                            week.getChildAt(c).performClick();
                            return;
                        }
                    }
                }
            }
            // When the day is not on the grid, shown holds the last tagged cell. The picker moves
            // forward if that cell's month is before the target month and back otherwise, then
            // scans again, so a target in a later month takes next clicks until its month is
            // shown.
            dialog.findViewById(YearMonth.from(shown).isBefore(YearMonth.from(day)) ? R.id.calendar_card_next : R.id.calendar_card_prev).performClick();
        }
    }

    /** The rows the to-shop list shows. */
    private static List<View> rows(TasksActivity tasks) {
        return rows((PullToRefreshListView) view(tasks, R.id.remind_pull_refresh_list));
    }

    /** The rows a list of reminders shows. */
    public static List<View> rows(PullToRefreshListView refreshable) {
        ListView list = refreshable.getRefreshableView();
        // Laying the list out at 480 by 4000 pixels creates child views for the rows that fit.
        // Only children holding remind_customer_name count as reminder rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(R.id.remind_customer_name) != null) {
                rows.add(child);
            }
        }
        return rows;
    }

    /** The text of one view in each row of the to-shop list. */
    private static List<String> column(TasksActivity tasks, int id) {
        // The same id-based reading serves both the to-shop list and the birthday list.
        return column((PullToRefreshListView) view(tasks, R.id.remind_pull_refresh_list), id);
    }

    /** The text of one view in each row of a list. */
    private static List<String> column(PullToRefreshListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (View row : rows(list)) {
            texts.add(text(row, id));
        }
        return texts;
    }
}
