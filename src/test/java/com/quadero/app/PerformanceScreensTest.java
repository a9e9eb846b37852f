/*
 * Drives four performance screens under Robolectric and checks what they show against figures
 * recomputed from the server's shop data. Each test logs in, shows a fragment or starts the
 * activity, then polls with waitUntil until the list holds the expected value. The screen helpers
 * read rows back through each adapter's getView. The data helpers walk the shop's bills, aims and
 * staff lists: labour sums a staff member's consume-line amounts, customers counts those bills,
 * aim spreads monthly targets over their days, and ranking orders service staff by labour.
 */
package com.quadero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quadero.app.fragment.Per1Fragment;
import com.quadero.app.fragment.PerFragment;
import com.quadero.app.fragment.PerformanceFragment;
import com.quadero.app.ui.act.ResultsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The performance screens of other versions of the app that nothing running opens:
 * PerformanceFragment, PerFragment, Per1Fragment and ResultsActivity, each against the stand-in;
 * expected figures are worked out here from the stand-in's data.
 */
public class PerformanceScreensTest extends AppRun {

    /**
     * Computed once when the class loads; every month boundary below derives from it.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * Both ends are inclusive: in a 30-day month MONTH_START is the 1st and MONTH_END the 30th.
     */
    private static final LocalDate MONTH_START = TODAY.withDayOfMonth(1), MONTH_END = TODAY.with(TemporalAdjusters.lastDayOfMonth());

    @Test
    public void performanceFragmentShowsMyIndicatorsAgainstTargetsAndMonthOnMonth() {
        MainActivity main = logIn("wangfang", "123456");
        PerformanceFragment perf = show(main, new PerformanceFragment());
        ListView list = list(perf.getView(), R.id.pull_refresh_list);
        // aim covers the whole month, so the completion column is labour as a percentage of the
        // full-month target: 3000 against a target of 10000 shows 30.
        double labour = labour(3001, MONTH_START, MONTH_END), aim = aim(3001, MONTH_START, MONTH_END);
        // The row is looked up again on each poll because it may not exist yet; the null check
        // keeps the [1] index from throwing while polling.
        waitUntil("this month's 实销", () -> row(list, "实销") != null && near(row(list, "实销")[1], labour));
        assertTrue(near(row(list, "实销")[2], labour * 100 / aim));
        // Only rows carrying result_item_1 are collected, and the order must match exactly.
        assertEquals(Arrays.asList("实销", "现金", "实销客单价", "现金客单价", "疗程", "客数", "办卡率", "续卡率", "单点率", "项目率"), names(list));
        // 月对月: this month against last month.
        main.getTitleBar().getPopUpWindow().getListView().performItemClick(null, 1, 1);
        // Last month runs from the previous month's first day to the day before MONTH_START.
        // Month-on-month is the percent change: 1200 now against 1000 before gives 20.
        double before = labour(3001, MONTH_START.minusMonths(1), MONTH_START.minusDays(1));
        waitUntil("month on month", () -> near(row(list, "实销")[4], (labour - before) * 100 / before));
        // A pull-down reload shows the completion rate again, in the rows as in the header.
        PullToRefreshListView pull = (PullToRefreshListView) perf.getView().findViewById(R.id.pull_refresh_list);
        // Waiting until isRefreshing turns false makes the check below see rows built after the
        // reload.
        pull.setRefreshing();
        waitUntil("the reload", () -> !pull.isRefreshing());
        // Position 1 is built fresh with a null convertView, so its visibility comes from the
        // adapter's current state and not from a reused view.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.result_item_3_linear).getVisibility());
    }

    @Test
    public void perFragmentListsMyFiguresOfTheChosenRangeAndOpensTheRankingOfOne() {
        MainActivity main = logIn("zhangwei", "123456");
        PerFragment per = show(main, new PerFragment());
        ListView list = list(per.getView(), R.id.pull_refresh_list);
        // Waits for the 13 rows of the first load before changing the range.
        waitUntil("yesterday's figures", () -> list.getAdapter().getCount() == 13);
        // Picks the current month, which the expectations below use.
        per.getView().findViewById(R.id.data_next_month).performClick();
        double labour = labour(3003, MONTH_START, MONTH_END);
        waitUntil("this month's 实销", () -> near(figure(list, "实销"), labour));
        // Delta 0: the customer count must match exactly.
        assertEquals(customers(3003, MONTH_START, MONTH_END), figure(list, "客数"), 0);
        list.performItemClick(null, 1, 1);
        // getNextStartedActivity returns the intent Robolectric recorded when the row click
        // started an activity.
        Intent ranking = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals("labour", ranking.getStringExtra("index"));
        // Both dates are compared in one string in LocalDate's yyyy-MM-dd form.
        assertEquals(MONTH_START + "|" + MONTH_END, ranking.getStringExtra("startDate") + "|" + ranking.getStringExtra("endDate"));
    }

    @Test
    public void per1FragmentListsLastMonthsFiguresInItsSwipeList() {
        MainActivity main = logIn("wangfang", "123456");
        Per1Fragment per = show(main, new Per1Fragment());
        ListView swipe = (ListView) per.getView().findViewById(R.id.menu_listView);
        // Also waits for the pull list to stop refreshing, so the range click below starts from an
        // idle list.
        waitUntil("yesterday's figures", () -> swipe.getAdapter().getCount() == 11
                && !((PullToRefreshListView) per.getView().findViewById(R.id.pull_refresh_list)).isRefreshing());
        per.getView().findViewById(R.id.data_last_month).performClick();
        // Last month as an inclusive range, from the previous month's first day to the day before
        // MONTH_START.
        LocalDate from = MONTH_START.minusMonths(1), to = MONTH_START.minusDays(1);
        double labour = labour(3001, from, to);
        waitUntil("last month's 实销", () -> near(figure(swipe, "实销"), labour));
        assertEquals(customers(3001, from, to), figure(swipe, "客数"), 0);
    }

    @Test
    public void resultsActivityRanksTheShopAroundMeAndThenEveryone() {
        logIn("zhangwei", "123456");
        // Builds by hand an intent for ResultsActivity with the current month, the app_branch
        // scope and the labour index titled 实销.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultsActivity.class)
                .putExtra("time_range", "app_month").putExtra("startDate", MONTH_START.toString())
                .putExtra("endDate", MONTH_END.toString()).putExtra("org_range", "app_branch").putExtra("isFirst", true)
                .putExtra("title", "实销").putExtra("index", "labour");
        // setup() runs create, start and resume, so the screen starts working at once.
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
        ListView list = list(results.getWindow().getDecorView(), R.id.pull_refresh_list);
        List<String> ranking = ranking(MONTH_START, MONTH_END);
        // first is where a three-name window starts that ends just after the user's own place,
        // clamped to the list. With 10 names and the user at 4: min(5, 9) - 2 = 3, window 3 to 5.
        // At 9: min(10, 9) - 2 = 7, window 7 to 9. At 0: max(0, -1) = 0, window 0 to 2.
        int me = ranking.indexOf("张伟"), first = Math.max(0, Math.min(me + 1, ranking.size() - 1) - 2);
        // subList needs at least three names in the ranking, or it throws.
        waitUntil("the three around me", () -> rankNames(list).equals(ranking.subList(first, first + 3)));
        assertEquals("实销", ((TextView) view(results, R.id.results)).getText().toString());
        view(results, R.id.group_index).performClick();
        waitUntil("everyone", () -> rankNames(list).equals(ranking));
        // Builds adapter position 1 fresh and expects it to show rank 1 and the labour of the
        // first-ranked name.
        View top = list.getAdapter().getView(1, null, list);
        assertEquals("1", text(top, R.id.num));
        assertTrue(near(text(top, R.id.results), labour(staffId(ranking.get(0)), MONTH_START, MONTH_END)));
    }

    // ---- the screens ----

    private static ListView list(View parent, int id) {
        // The pull-to-refresh wrapper holds the actual ListView; the helpers read that list's
        // adapter.
        return ((PullToRefreshListView) parent.findViewById(id)).getRefreshableView();
    }

    /** PerformanceFragment's indicator row of that name: name, value, completion, year on year, month on month; or null. */
    private static String[] row(ListView list, String name) {
        // Each row is inflated anew with a null convertView; rows without result_item_1 are
        // skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v.findViewById(R.id.result_item_1) != null && text(v, R.id.result_item_1).equals(name)) {
                return new String[] {name, text(v, R.id.result_item_2), text(v, R.id.result_item_3), text(v, R.id.result_item_4),
                        text(v, R.id.result_item_5)};
            }
        }
        return null;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v.findViewById(R.id.result_item_1) != null) {
                names.add(text(v, R.id.result_item_1));
            }
        }
        return names;
    }

    /** The figure a PerFragment row of that label shows, NaN for none. */
    private static double figure(ListView list, String label) {
        // Only rows with a marked_name view are matched; the first label match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v.findViewById(R.id.marked_name) != null && text(v, R.id.marked_name).equals(label)) {
                return number(text(v, R.id.jine));
            }
        }
        return Double.NaN;
    }

    private static List<String> rankNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Rows without a user_name view are left out, so only ranked people are listed.
            if (v.findViewById(R.id.user_name) != null) {
                names.add(text(v, R.id.user_name));
            }
        }
        return names;
    }

    /** A shown number without thousands separators and "%", NaN for none. */
    private static double number(String text) {
        try {
            // Removing "," and "%" turns "1,234.5%" into 1234.5; anything still unparseable, such
            // as an empty text, gives NaN.
            return Double.parseDouble(text.replace(",", "").replace("%", ""));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Whether the shown number is the figure, as rounded for the screen (whole numbers at most). */
    private static boolean near(String shown, double expected) {
        return near(number(shown), expected);
    }

    private static boolean near(double shown, double expected) {
        // A NaN on either side compares false, so a missing figure never counts as near. The
        // tolerance of 0.5 accepts rounding to whole numbers: 33 passes for 33.33.
        return Math.abs(shown - expected) <= 0.5;
    }

    // ---- the data ----

    private List<JsonObject> bills(int staffId, LocalDate from, LocalDate to, int billType) {
        List<JsonObject> out = new ArrayList<>();
        // Each call rescans the whole bills list.
        for (JsonElement e : server.shop().list("bills")) {
            JsonObject b = e.getAsJsonObject();
            // Only the first ten characters, the yyyy-MM-dd date, are parsed, so any time part is
            // ignored.
            LocalDate d = LocalDate.parse(b.get("billDate").getAsString().substring(0, 10));
            // The range is inclusive at both ends. A bill counts only if the staff member's lines
            // sum above zero, so bills without such lines, or with zero or negative totals, are
            // dropped.
            if (b.get("billType").getAsInt() == billType && !d.isBefore(from) && !d.isAfter(to) && amount(b, staffId) > 0) {
                out.add(b);
            }
        }
        return out;
    }

    /** The amounts of the staff member's lines of a bill. */
    private static double amount(JsonObject bill, int staffId) {
        double sum = 0;
        for (JsonElement l : bill.getAsJsonArray("lines")) {
            // Lines of other staff add 0.
            sum += l.getAsJsonObject().get("staffId").getAsInt() == staffId ? l.getAsJsonObject().get("amount").getAsDouble() : 0;
        }
        return sum;
    }

    /** 实销: the staff member's consume lines in the range. */
    private double labour(int staffId, LocalDate from, LocalDate to) {
        double sum = 0;
        // Only bill type 1 is summed; customers uses the same filter, so both figures come from
        // the same bills.
        for (JsonObject b : bills(staffId, from, to, 1)) {
            sum += amount(b, staffId);
        }
        return sum;
    }

    /** 客数: the consume bills with a line of the staff member. */
    private double customers(int staffId, LocalDate from, LocalDate to) {
        // A bill counts once, however many lines the staff member has on it.
        return bills(staffId, from, to, 1).size();
    }

    /** The 实销 target of the months of the range, spread over their days. */
    private double aim(int staffId, LocalDate from, LocalDate to) {
        double sum = 0;
        // Walks day by day and adds each day's share of its month's target. A target of 3000 in a
        // 30-day month adds 100 a day, so the full month gives 3000.
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            for (JsonElement e : server.shop().list("aims")) {
                JsonObject a = e.getAsJsonObject();
                // The month key is the yyyy-MM prefix of the day, and every matching aim row adds,
                // so duplicate rows sum.
                if (a.get("staffId").getAsInt() == staffId && a.get("month").getAsString().equals(d.toString().substring(0, 7))) {
                    sum += a.get("labourAim").getAsDouble() / d.lengthOfMonth();
                }
            }
        }
        return sum;
    }

    /** The shop's service staff by 实销 in the range, highest first. */
    private List<String> ranking(LocalDate from, LocalDate to) {
        List<JsonObject> staff = new ArrayList<>();
        for (JsonElement e : server.shop().list("staff")) {
            // Staff with staffType 3 or below are ranked; the others are left out.
            if (e.getAsJsonObject().get("staffType").getAsInt() <= 3) {
                staff.add(e.getAsJsonObject());
            }
        }
        // Negated labour sorts the highest first, and ties fall back to ascending staffId. labour
        // is recomputed on every comparison.
        staff.sort(Comparator.comparing((JsonObject s) -> -labour(s.get("staffId").getAsInt(), from, to)).thenComparing(s -> s.get("staffId").getAsInt()));
        List<String> names = new ArrayList<>();
        for (JsonObject s : staff) {
            names.add(s.get("realName").getAsString());
        }
        return names;
    }

    private int staffId(String name) {
        // Maps a ranked name back to its id through the first staff row with that realName.
        return server.shop().find("staff", "realName", name).get("staffId").getAsInt();
    }
}
