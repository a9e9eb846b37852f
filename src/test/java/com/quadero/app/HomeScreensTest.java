/*
 * Logs a fixture staff member in, opens screens that normal navigation doesn't reach, waits on
 * their asynchronous loads with waitUntil, and compares the text they show with values recomputed
 * from the server's shop data. The dashboard test rebuilds each period's date range from TODAY and
 * sums bill amounts with `labour` and daily-spread targets with `aim`. The reminder tests start
 * from `openWeekReminders`, which returns the list only after both of its loads have landed. They
 * then tap a period or handle a row and read one text per row through `column`.
 */
package com.quadero.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quadero.app.fragment.HomeNewFragment;
import com.quadero.app.ui.act.RemindNewActivity;
import com.quadero.app.ui.act.TasksTest;
import com.quadero.app.ui.act.Test3Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home screens nothing in the running app opens: MainActivity's hidden tab (HomeNewFragment, position 4),
 * the Test3Activity its search box opens, and the older reminder list RemindNewActivity.
 */
public class HomeScreensTest extends AppRun {

    /**
     * Read once, so every date range below is built from the same day.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @Test
    public void hiddenHomeTabShowsEachPeriodsLabourCompletionFromTheBills() {
        MainActivity main = logIn("zhangwei", "123456");
        View home = openHiddenTab(main).getView();
        // previousOrSame gives this week's Monday; on a Monday it is today.
        LocalDate monday = TODAY.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        // On the first of a month the month period is the whole previous month. For example, on 1
        // March, first is 1 February and last is TODAY minus one day, the final day of February.
        // On any other day it runs from the 1st through today.
        LocalDate first = TODAY.getDayOfMonth() == 1 ? TODAY.minusMonths(1).withDayOfMonth(1) : TODAY.withDayOfMonth(1);
        LocalDate last = TODAY.getDayOfMonth() == 1 ? TODAY.minusDays(1) : TODAY;
        // Each row holds the start date, end date, percent view id and remaining view id. Last
        // week runs from the Monday before this week's Monday through the Sunday just past.
        Object[][] periods = {
                {TODAY.minusDays(1), TODAY.minusDays(1), R.id.yesteday_sale_percent, R.id.yesteday_sale_value},
                {monday.minusWeeks(1), monday.minusDays(1), R.id.lastWeek_sale_percent, R.id.lastWeek_sale_value},
                {monday, TODAY, R.id.thisWeek_sale_percent, R.id.thisWeek_sale_value},
                {first, last, R.id.thisMonth_sale_percent, R.id.thisMonth_sale_value}};
        // zhangwei is measured on perm and dye visits.
        waitUntil("the dashboard", () -> text(home, R.id.health_items_textView).equals("烫染: "));
        for (Object[] p : periods) {
            double labour = labour(3003, (LocalDate) p[0], (LocalDate) p[1]), aim = aim(3003, (LocalDate) p[0], (LocalDate) p[1]);
            // Percent is labour × 100 / aim, rounded, and 0% when there is no aim. For example,
            // labour 300 against aim 400 gives "75%".
            assertEquals(Math.round(aim == 0 ? 0 : labour * 100 / aim) + "%", text(home, (Integer) p[2]));
            // Remaining is aim minus labour, floored at zero: aim 400 and labour 300 give "100",
            // and labour above aim gives "0".
            assertEquals(String.valueOf(Math.round(Math.max(0, aim - labour))), text(home, (Integer) p[3]));
        }
        // The label follows the same first-of-month rule as first and last above.
        assertEquals(TODAY.getDayOfMonth() == 1 ? "上月" : "本月", text(home, R.id.thisMonth_or_lastMonth));
    }

    @Test
    public void test3ShowsTheEntranceBarThatCollapsesWhileTheContentIsDragged() {
        MainActivity main = logIn("zhangwei", "123456");
        openHiddenTab(main);
        // The hidden tab's search header is what opens Test3Activity.
        view(main, R.id.search_header_relayout).performClick();
        Test3Activity test3 = follow(main, Test3Activity.class);
        ViewGroup bar = (ViewGroup) view(test3, R.id.ll_baseentrance);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each entry in the bar is a group whose second child is its label.
            names.add(((TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        assertEquals(Arrays.asList("业绩", "排行", "客户", "项目", "作品"), names);
        // A drag of more than the 52dp toolbar leaves the bar at 112dp - 52dp.
        test3.onScrollChanged(0, true, true);
        test3.onScrollChanged(400, false, true);
        // The height is compared in pixels. At density 1.5, 60dp is 90px, and a delta of 1 absorbs
        // rounding.
        float dp = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertEquals(Math.round(60 * dp), bar.getLayoutParams().height, 1);
    }

    @Test
    public void olderReminderListShowsOpenRemindersByPeriodAndHandlesOne() {
        RemindNewActivity reminds = openWeekReminders();
        PullToRefreshListView list = (PullToRefreshListView) view(reminds, R.id.remind_pull_refresh_list);
        // The consume items of the week's three rows, in list order.
        assertEquals(Arrays.asList("焕颜精华护理", "补水面护", "焕颜精华护理"), column(list, R.id.remind_consume_items));
        view(reminds, R.id.reminds_radio_3).performClick();
        waitUntil("today's reminders", () -> column(list, R.id.remind_customer_name).equals(Arrays.asList("郑雅琪", "黄佳怡")));

        // Handles the second of today's two rows. The assertions below show that it leaves the
        // list and that its stored record gets isDeal 1.
        TasksTest.rows(list).get(1).findViewById(R.id.remind_deal_ralaLayout).performClick();
        waitForToast("处理完成！");
        assertEquals(Arrays.asList("郑雅琪"), column(list, R.id.remind_customer_name));
        assertEquals(1, server.shop().find("storeReminds", "remindId", "2006").get("isDeal").getAsInt());
        // The month period lists the customer whose reminder was handled no longer.
        view(reminds, R.id.reminds_radio_4).performClick();
        waitUntil("the month's reminders", () -> column(list, R.id.remind_customer_name).equals(Arrays.asList("郑雅琪", "徐丽娜")));
    }

    @Test
    public void aHandledReminderStaysOffTheListWhenASearchIsCleared() {
        RemindNewActivity reminds = openWeekReminders();
        PullToRefreshListView list = (PullToRefreshListView) view(reminds, R.id.remind_pull_refresh_list);
        TasksTest.rows(list).get(1).findViewById(R.id.remind_deal_ralaLayout).performClick();
        waitForToast("处理完成！");
        ((EditText) view(reminds, R.id.txtSearchedit)).setText("郑");
        ((EditText) view(reminds, R.id.txtSearchedit)).setText("");
        // After the search is cleared, the list equals the week's list minus the handled row, so
        // reloading must not bring that row back.
        assertEquals(Arrays.asList("郑雅琪", "徐丽娜"), column(list, R.id.remind_customer_name));
    }

    /**
     * Logs lijing in and opens the older reminders at 一周内: her open reminders due from today to
     * six days on. The screen loads the week a second time right after its first load ends; that
     * later answer would undo a period tapped or a reminder handled before it lands, so it is let in.
     */
    private RemindNewActivity openWeekReminders() {
        // The returned main screen is not needed; only the saved session is.
        logIn("lijing", "123456");
        RemindNewActivity reminds = Robolectric.buildActivity(RemindNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RemindNewActivity.class)).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) view(reminds, R.id.remind_pull_refresh_list);
        waitUntil("the week's reminders", () -> column(list, R.id.remind_customer_name).equals(Arrays.asList("郑雅琪", "黄佳怡", "徐丽娜")));
        // Waiting a further second of wall time lets the screen's repeated load land before the
        // caller taps anything.
        long until = System.currentTimeMillis() + 1000;
        waitUntil("the second load", () -> System.currentTimeMillis() > until);
        return reminds;
    }

    /** Shows MainActivity's hidden tab (position 4), as its footer's hidden button would. */
    private static HomeNewFragment openHiddenTab(MainActivity main) {
        // Switches straight to position 4 instead of clicking the footer button, which is hidden.
        main.changeOrNewFragment(4);
        HomeNewFragment[] home = new HomeNewFragment[1];
        // The one-element array lets the lambda keep the fragment it found. The wait ends once the
        // fragment tagged "community5" exists and has a view.
        waitUntil("the hidden tab", () -> (home[0] = (HomeNewFragment) main.getSupportFragmentManager().findFragmentByTag("community5")) != null
                && home[0].getView() != null);
        return home[0];
    }

    /** 实销: the amounts of the staff member's lines on consume bills of the range. */
    private double labour(int staffId, LocalDate from, LocalDate to) {
        double sum = 0;
        for (JsonElement e : server.shop().list("bills")) {
            JsonObject b = e.getAsJsonObject();
            // The first ten characters are parsed as an ISO date, so "2025-03-04 10:00" counts as
            // 2025-03-04.
            LocalDate d = LocalDate.parse(b.get("billDate").getAsString().substring(0, 10));
            for (JsonElement l : b.getAsJsonArray("lines")) {
                // Only bills of type 1 dated inside the inclusive range count. The test depends
                // only on the bill, but it is recomputed for each line.
                boolean in = b.get("billType").getAsInt() == 1 && !d.isBefore(from) && !d.isAfter(to);
                // Lines belonging to other staff add 0.
                sum += in && l.getAsJsonObject().get("staffId").getAsInt() == staffId ? l.getAsJsonObject().get("amount").getAsDouble() : 0;
            }
        }
        return sum;
    }

    /** The monthly labour targets spread over their days, summed over the range. */
    private double aim(int staffId, LocalDate from, LocalDate to) {
        double sum = 0;
        // Walks the range one day at a time, both ends included.
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            for (JsonElement e : server.shop().list("aims")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("staffId").getAsInt() == staffId && a.get("month").getAsString().equals(YearMonth.from(d).toString())) {
                    // Each day takes 1/lengthOfMonth of its own month's target. A target of 3100
                    // in a 31-day month gives 100 a day, so a seven-day range within that month
                    // gives 700, and a range crossing months takes each day's share from its own
                    // month.
                    sum += a.get("labourAim").getAsDouble() / d.lengthOfMonth();
                }
            }
        }
        return sum;
    }

    /** The text of one view in each row of the list. */
    private static List<String> column(PullToRefreshListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (View row : TasksTest.rows(list)) {
            // text() reads the view with that id inside the row.
            texts.add(text(row, id));
        }
        return texts;
    }
}
