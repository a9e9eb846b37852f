/*
 * Drives the ranking screens and two contact-list headers under Robolectric after a log-in, and
 * checks each shown list against a ranking the test works out itself from the shop data held by
 * server.shop(). ranking() sorts the service staff by a number from figure(), which sums a staff
 * member's lines on type-1 bills in a date range or divides that sum by a monthly aim. around()
 * cuts the three-name window a first load shows, and names(), row() and near() read the list back
 * and compare its texts with those numbers. Each test logs in first, then builds or hosts the
 * screen and passes conditions over its rows to waitUntil.
 */
package com.quadero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quadero.app.fragment.AnalysisFragment;
import com.quadero.app.fragment.ColleagueFragment;
import com.quadero.app.fragment.PerformanceRanksFragment;
import com.quadero.app.ui.act.PerformanceRankingsActivity;
import com.quadero.app.ui.act.RankingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The orphan ranking screens (PerformanceRankingsActivity, RankingActivity, PerformanceRanksFragment)
 * and the two contact headers (ColleagueFragment, AnalysisFragment), started as Android would start
 * them after the app's log-in; expected rankings are worked out here from the stand-in's bills.
 */
public class RankingScreensTest extends AppRun {

    /**
     * FROM and TO bound the current calendar month, both days counted by figure(); for a 30-day
     * month they are day 1 and day 30. They are computed once, when the class loads.
     */
    private static final LocalDate FROM = LocalDate.now().withDayOfMonth(1);
    private static final LocalDate TO = LocalDate.now().with(TemporalAdjusters.lastDayOfMonth());

    @Test
    public void performanceRankingsShowsMyPositionEveryoneAndTargetCompletion() {
        logIn("zhangwei", "123456");
        // setup() takes the activity through create, start, resume and visible, as a launch from
        // the platform would.
        PerformanceRankingsActivity screen = Robolectric.buildActivity(PerformanceRankingsActivity.class).setup().get();
        ListView list = list(screen.findViewById(R.id.pull_refresh_list));
        // Expected order by labour for this month: the first load must show the window around 张伟
        // in it, and the everyone view must show all of it.
        List<String> ranking = ranking("labour", FROM, TO);
        waitUntil("my position", () -> names(list).equals(around(ranking, "张伟")));
        // group_index switches from the window around the user to the full list; the next
        // condition also needs the widget to have stopped refreshing, so the rows read after it
        // are the final ones.
        screen.findViewById(R.id.group_index).performClick();
        waitUntil("everyone", () -> names(list).equals(ranking) && !refreshing(screen.findViewById(R.id.pull_refresh_list)));
        // Position 1 is the first ranking row because adapter position 0 is the loading header;
        // its third text, the figure, must come within 0.015 of the top staff member's labour.
        assertTrue(near(row(list, 1)[2], figure(ranking.get(0), "labour", FROM, TO)));
        assertEquals("1", row(list, 1)[0]);
        // 完成率 from the rank-type pop-up: around me by sales against the month's sales target.
        screen.findViewById(R.id.top_actual_value_linear).performClick();
        // Item 1 of the title bar's pop-up list picks the completion rate; a null view with id
        // equal to the position is enough for performItemClick to reach the list's listener.
        screen.getTitleBar().getPopUpWindow().getListView().performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.top_completion_rate_linear).getVisibility());
        // The completion row is found at 张伟's index in names() plus one for the header, and its
        // text is compared with labour times 100 over the month's labourAim.
        waitUntil("my completion", () -> names(list).equals(around(ranking("completion", FROM, TO), "张伟"))
                && near(row(list, names(list).indexOf("张伟") + 1)[2], figure("张伟", "completion", FROM, TO)));
    }

    @Test
    public void rankingActivityShowsMyPositionAndTheIndicatorPickedInItsDialog() {
        logIn("zhangwei", "123456");
        RankingActivity screen = Robolectric.buildActivity(RankingActivity.class).setup().get();
        ListView list = list(screen.findViewById(R.id.pull_refresh_list));
        // The first load is checked together with the end of its refresh, so the dialog opened
        // next acts on a settled list.
        waitUntil("my position", () -> names(list).equals(around(ranking("labour", FROM, TO), "张伟")) && !refreshing(screen.findViewById(R.id.pull_refresh_list)));
        // top_btn_right opens the indicator dialog, which is read back through
        // ShadowDialog.getLatestDialog().
        screen.findViewById(R.id.top_btn_right).performClick();
        // 客数: the consume bills each served in.
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv)).performItemClick(null, 5, 5);
        assertEquals("客数", ((TextView) screen.findViewById(R.id.results)).getText().toString());
        // customerCount adds one for each type-1 bill in the month with at least one of 张伟's
        // lines, however many of them it holds.
        List<String> byCustomers = ranking("customerCount", FROM, TO);
        waitUntil("by customers", () -> names(list).equals(around(byCustomers, "张伟"))
                && near(row(list, names(list).indexOf("张伟") + 1)[2], figure("张伟", "customerCount", FROM, TO)));
    }

    @Test
    public void pullingUpBelowMyPositionAddsTheNextRanksWithNoneSkipped() {
        // The first of five logs in: the first load shows ranks 1 to 3, and a pull-up brings 4 and 5.
        List<String> ranking = ranking("labour", FROM, TO);
        // The login name is looked up from the top-ranked staff member's realName, because the
        // ranking is computed from the data and not fixed.
        logIn(server.shop().find("staff", "realName", ranking.get(0)).get("userName").getAsString(), "123456");
        pullUp(Robolectric.buildActivity(RankingActivity.class).setup().get().findViewById(R.id.pull_refresh_list), ranking.subList(0, 3), ranking);
        // Each screen is built fresh and gets its own pullUp, so the second check starts from its
        // own first load.
        pullUp(Robolectric.buildActivity(PerformanceRankingsActivity.class).setup().get().findViewById(R.id.pull_refresh_list), ranking.subList(0, 3), ranking);
    }

    /**
     * Comparing whole name lists, first before and after the pull, catches both a skipped rank and
     * a repeated one.
     */
    private static void pullUp(View pull, List<String> first, List<String> after) {
        ListView list = list(pull);
        waitUntil("my position", () -> names(list).equals(first) && !refreshing(pull));
        ((PullToRefreshListView) pull).setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ((PullToRefreshListView) pull).setRefreshing();
        waitUntil("the next ranks", () -> names(list).equals(after) && !refreshing(pull));
    }

    @Test
    public void performanceRanksFragmentInTheMainScreenShowsMyPositionEveryoneAndLastMonth() {
        MainActivity main = logIn("zhangwei", "123456");
        // show() puts the fragment into the logged-in MainActivity, whose title bar later opens
        // the period dialog.
        PerformanceRanksFragment ranks = show(main, new PerformanceRanksFragment());
        ListView list = list(ranks.getView().findViewById(R.id.pull_refresh_list));
        List<String> ranking = ranking("labour", FROM, TO);
        waitUntil("my position", () -> names(list).equals(around(ranking, "张伟")));
        ranks.getView().findViewById(R.id.group_index).performClick();
        waitUntil("everyone", () -> names(list).equals(ranking) && !refreshing(ranks.getView().findViewById(R.id.pull_refresh_list)));
        // The last ranking row sits at adapter position ranking.size(), one past its ranking index
        // because of the header; with five names, position 5 holds the fifth.
        assertTrue(near(row(list, ranking.size())[2], figure(ranking.get(ranking.size() - 1), "labour", FROM, TO)));
        // 上月 from its dialog: around me by last month's sales.
        main.getTitleBar().findViewById(R.id.btn_popup).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.ranking_lastMonth_btn)).setChecked(true);
        // The whole previous month: from the first day of the month before FROM to the day before
        // FROM, 28 to 31 days depending on that month.
        LocalDate lastFrom = FROM.minusMonths(1), lastTo = FROM.minusDays(1);
        // Both the window and 张伟's figure must follow the new range, so a list still showing this
        // month fails.
        waitUntil("last month", () -> names(list).equals(around(ranking("labour", lastFrom, lastTo), "张伟"))
                && near(row(list, names(list).indexOf("张伟") + 1)[2], figure("张伟", "labour", lastFrom, lastTo)));
    }

    @Test
    public void performanceRanksFragmentPullingUpAddsTheNextRanksWithNoneSkipped() {
        List<String> ranking = ranking("labour", FROM, TO);
        // Logged in as the top-ranked staff member again, but the pull-up below goes through the
        // fragment's own handler.
        MainActivity main = logIn(server.shop().find("staff", "realName", ranking.get(0)).get("userName").getAsString(), "123456");
        PerformanceRanksFragment ranks = show(main, new PerformanceRanksFragment());
        View pull = ranks.getView().findViewById(R.id.pull_refresh_list);
        waitUntil("the first three", () -> names(list(pull)).equals(ranking.subList(0, 3)) && !refreshing(pull));
        // Calls the fragment's pull-up handler directly instead of setting the widget's mode, so
        // this checks the fragment's next-page load on its own.
        ranks.onPullUpListView();
        waitUntil("every rank", () -> names(list(pull)).equals(ranking) && !refreshing(pull));
    }

    @Test
    public void colleagueFragmentShowsTheContactHeaderWithNoRecentContacts() {
        logIn("zhangwei", "123456");
        // The header is checked on the hosted fragment's root view; the logged-in user has no
        // recent contacts.
        contactHeader(host(new ColleagueFragment()).getView());
    }

    @Test
    public void analysisFragmentShowsTheContactHeaderWithNoRecentContacts() {
        logIn("zhangwei", "123456");
        contactHeader(host(new AnalysisFragment()).getView());
    }

    // ---- the screens ----

    /** The contact list's header: the search hint, "no recent contacts" shown, the new-colleagues row hidden. */
    private static void contactHeader(View v) {
        assertEquals("搜索全公司联系人", ((TextView) v.findViewById(R.id.txtSearchedit)).getHint().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.no_recent_contact_data_layout).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.common_no_data_hint).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.new_colleagues_lay_line).getVisibility());
    }

    private static ListView list(View pull) {
        // The pull-to-refresh widget wraps a plain ListView that owns the adapter; any other view
        // type passed here throws ClassCastException.
        return ((PullToRefreshListView) pull).getRefreshableView();
    }

    private static boolean refreshing(View pull) {
        return ((PullToRefreshListView) pull).isRefreshing();
    }

    /** A ranking row (after the list's loading header): rank, name, figure. */
    private static String[] row(ListView list, int position) {
        // A null convertView makes the adapter build a new row, so texts are read whether or not
        // that row is on screen.
        View v = list.getAdapter().getView(position, null, list);
        return new String[] {text(v, R.id.num), text(v, R.id.user_name), text(v, R.id.results)};
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // The first and last adapter positions are skipped, leaving only the ranking rows; a count
        // of 5 yields the names at positions 1, 2 and 3.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            names.add(row(list, i)[1]);
        }
        return names;
    }

    /** The three the first load shows: the one before me, me and the one after (at the ends, the first or last three). */
    private static List<String> around(List<String> ranking, String me) {
        // Trace with five names and 张伟 at index 2: min(3, 4) - 2 = 1, window 1 to 3. At index 0:
        // min(1, 4) - 2 = -1, raised to 0. At index 4: min(5, 4) - 2 = 2, the last three. A name
        // not found gives indexOf -1 and so the first three.
        int start = Math.max(0, Math.min(ranking.indexOf(me) + 1, ranking.size() - 1) - 2);
        // The end is capped at the ranking's size, so a ranking of one or two names returns them
        // all.
        return ranking.subList(start, Math.min(start + 3, ranking.size()));
    }

    private static boolean near(String shown, double expected) {
        // Commas and percent signs are stripped before parsing: "85.33%" against 85.3333 differs
        // by 0.0033 and passes; "1,234.50" parses as 1234.5.
        return Math.abs(Double.parseDouble(shown.replace(",", "").replace("%", "")) - expected) < 0.015;
    }

    // ---- the data ----

    /** The shop's service staff (types 1-3) by their figure in the range, highest first. */
    private List<String> ranking(String figure, LocalDate from, LocalDate to) {
        List<JsonObject> staff = new ArrayList<>();
        for (JsonElement e : server.shop().list("staff")) {
            // Only staff with staffType 3 or less are ranked; others never appear in the expected
            // list, even with bills.
            if (e.getAsJsonObject().get("staffType").getAsInt() <= 3) {
                staff.add(e.getAsJsonObject());
            }
        }
        // Negating the figure sorts highest first, and equal figures fall back to the lower
        // staffId first. A completion of negative infinity, for staff without an aim, negates to
        // positive infinity and so sorts last.
        staff.sort(Comparator.comparing((JsonObject s) -> -figure(s.get("realName").getAsString(), figure, from, to))
                .thenComparing(s -> s.get("staffId").getAsInt()));
        List<String> names = new ArrayList<>();
        for (JsonObject s : staff) {
            names.add(s.get("realName").getAsString());
        }
        return names;
    }

    /**
     * A staff member's 实销 (labour: the amounts of his or her lines on consume bills), 客数 (customerCount:
     * those bills) or 完成率 (completion: labour against the labourAim of the range's one whole month).
     */
    private double figure(String name, String figure, LocalDate from, LocalDate to) {
        // The name is resolved to a staffId because bill lines and aims are keyed by staffId.
        String staffId = server.shop().find("staff", "realName", name).get("staffId").getAsString();
        if (figure.equals("completion")) {
            for (JsonElement e : server.shop().list("aims")) {
                JsonObject a = e.getAsJsonObject();
                // Aims are matched by the yyyy-MM prefix of from's ISO text, so only from's month
                // counts even when the range spans more.
                if (a.get("staffId").getAsString().equals(staffId) && a.get("month").getAsString().equals(from.toString().substring(0, 7))) {
                    // Labour of 4500 against a labourAim of 6000 gives 75.0, which near() compares
                    // with the shown text once its percent sign is stripped.
                    return figure(name, "labour", from, to) * 100 / a.get("labourAim").getAsDouble();
                }
            }
            // No aim for that month gives negative infinity, which ranks last and can never be
            // near a shown number.
            return Double.NEGATIVE_INFINITY;
        }
        double sum = 0;
        for (JsonElement e : server.shop().list("bills")) {
            JsonObject b = e.getAsJsonObject();
            // Only the first ten characters of billDate, the ISO date, are parsed, so any time
            // part is ignored.
            LocalDate day = LocalDate.parse(b.get("billDate").getAsString().substring(0, 10));
            // Bills of any type but 1, and bills outside from to to, both ends inclusive, add
            // nothing.
            if (b.get("billType").getAsInt() != 1 || day.isBefore(from) || day.isAfter(to)) {
                continue;
            }
            double amount = 0;
            boolean mine = false;
            for (JsonElement l : b.getAsJsonArray("lines")) {
                if (l.getAsJsonObject().get("staffId").getAsString().equals(staffId)) {
                    amount += l.getAsJsonObject().get("amount").getAsDouble();
                    mine = true;
                }
            }
            // A bill with two lines of this staff member for 80 and 40 adds 120 for labour and 1
            // for any other figure; a bill without their lines adds 0.
            sum += !mine ? 0 : figure.equals("labour") ? amount : 1;
        }
        return sum;
    }
}
