/*
 * Logs into the app under Robolectric as one staff member at a time, then drives the home
 * dashboard, the performance screens, the ranking, the project figures and the monthly targets
 * with clicks. It checks each screen against figures worked out here from the records that
 * `server.shop()` holds. Screen changes arrive on the main looper, so every check waits in
 * `await`, which advances that looper's clock until the expected text appears or 15 s pass. The
 * data helpers build the expected values. `lines` joins each bill line with its bill, and
 * `labour`, `paid`, `cash`, `aim`, `ranking` and `projectFigures` sum over those lines. The screen
 * helpers read list rows between the header at position 0 and the last position, and compare
 * numbers with `number` and `near`.
 */
package com.quadero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quadero.app.charting.Bar;
import com.quadero.app.charting.BarGraph;
import com.quadero.app.charting.PieGraph;
import com.quadero.app.dialog.DialogAnalysis;
import com.quadero.app.dialog.PerformanceAimDialogBuilder;
import com.quadero.app.fragment.HomeMainFragment;
import com.quadero.app.ui.act.ItemsPerfActivity;
import com.quadero.app.ui.act.PerformanceActivity;
import com.quadero.app.ui.act.ProjectManageActivity;
import com.quadero.app.ui.act.RankingNewActivity;
import com.quadero.app.ui.act.SchedulingActivity;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.stub.Shop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The home dashboard, my performance (indicators, composition, running account,
 * the ten indicator screens), the ranking, the project figures and the monthly targets, each from the
 * app's start against the stand-in; expected figures are worked out here from the stand-in's data.
 */
public class PerformanceJobsTest extends AppRun {

    /**
     * Read once when the class loads; every range in the tests is built from this value.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * `previousOrSame` gives today itself on a Monday, so "this week" is MONDAY through MONDAY +
     * 6. On a Wednesday, for example, it starts two days earlier.
     */
    private static final LocalDate MONDAY = TODAY.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));

    // ---- the home dashboard ----

    @Test
    public void homeShowsCompletionCommentsMembersAndReminders() {
        MainActivity main = logIn("zhaolei", "123456");
        // A member count other than "0" shows that the home data has arrived, so the later fields
        // can be read. Staff 3005 must have members for this wait to end.
        await("the member counts", () -> !text(main, R.id.totalMemberTV).equals("0"));
        LocalDate y = TODAY.minusDays(1);
        // Yesterday's target is the monthly target's share for that one day, taken from `aim`.
        double dayAim = aim(3005, "labourAim", y, y);
        // Shown as the rounded percentage of yesterday's 实销 against that share: 150 against a
        // target of 100 shows "150%".
        await("yesterday's completion", () -> text(main, R.id.yesteday_sale_percent).equals(Math.round(labour(3005, y, y) * 100 / dayAim) + "%"));
        // On the first of a month the figures cover the whole previous month up to yesterday. On
        // any other day they run from the first of this month to today, and the label below
        // switches to match.
        LocalDate first = TODAY.getDayOfMonth() == 1 ? TODAY.minusMonths(1).withDayOfMonth(1) : TODAY.withDayOfMonth(1);
        LocalDate last = TODAY.getDayOfMonth() == 1 ? TODAY.minusDays(1) : TODAY;
        // The remaining target is this span's target minus its 实销, clamped at 0 and rounded. A
        // target of 3000 with 3200 done shows "0".
        assertEquals(String.valueOf(Math.round(Math.max(0, aim(3005, "labourAim", first, last) - labour(3005, first, last)))),
                text(main, R.id.thisMonth_sale_value));
        assertEquals(TODAY.getDayOfMonth() == 1 ? "上月" : "本月", text(main, R.id.thisMonth_or_lastMonth));
        assertEquals("烫染: ", text(main, R.id.health_items_textView));
        // Counts are indexed by `commonentLevel`: 2 is good, 1 is common and 0 is negative. A
        // level outside 0..2 would throw.
        int[] levels = new int[3];
        for (JsonObject c : records("comments", c -> c.get("staffId").getAsInt() == 3005
                && YearMonth.from(day(c, "operateDate")).equals(YearMonth.now()))) {
            levels[c.get("commonentLevel").getAsInt()]++;
        }
        await("the comment counts", () -> text(main, R.id.comment_good_num).equals(String.valueOf(levels[2])));
        assertEquals(String.valueOf(levels[1]), text(main, R.id.comment_common_num));
        assertEquals(String.valueOf(levels[0]), text(main, R.id.comment_negative_num));
        assertEquals(String.valueOf(records("members", m -> m.get("staffId").getAsInt() == 3005).size()), text(main, R.id.totalMemberTV));
        // Reminders are due from today up to but not including today + 3, so today and the next
        // two days count.
        int due = records("storeReminds", m -> m.get("staffId").getAsInt() == 3005
                && !day(m, "nextTimeDate").isBefore(TODAY) && day(m, "nextTimeDate").isBefore(TODAY.plusDays(3))).size();
        // A nonzero count keeps the check below from passing on an empty screen.
        assertTrue(due > 0);
        await("the reminders", () -> text(main, R.id.threeDaysTV).equals(String.valueOf(due)));
    }

    @Test
    public void homeEntranceBarStaysCollapsedWhenTheNextDragBegins() {
        MainActivity main = logIn("zhaolei", "123456");
        // Finds the home fragment among the activity's fragments; `get()` throws if there is none.
        HomeMainFragment home = (HomeMainFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeMainFragment).findFirst().get();
        // A drag of more than the 52dp toolbar leaves the bar at 112dp - 52dp, and so does the start of the next drag.
        home.onScrollChanged(0, true, true);
        home.onScrollChanged(400, false, true);
        home.onUpOrCancelMotionEvent(ScrollState.UP);
        home.onScrollChanged(400, true, true);
        float dp = main.getResources().getDisplayMetrics().density;
        // The bar is expected at 60dp, converted to pixels with the screen density. A 1 px
        // tolerance absorbs the rounding of that conversion.
        assertEquals(Math.round(60 * dp), home.getView().findViewById(R.id.ll_baseentrance).getLayoutParams().height, 1);
    }

    @Test
    public void homeWithoutThisMonthsTargetsAsksForThemAndTheirSettingMakesThem() {
        // This month's target record for 3005 must exist in the data, because `aimRecord` throws
        // when nothing matches.
        server.shop().list("aims").remove(aimRecord(3005, YearMonth.now()));
        MainActivity main = logIn("zhaolei", "123456");
        // The dialog is looked up again after the wait, since `showing` returns null until it is
        // on screen.
        await("the target dialog", () -> showing(PerformanceAimDialogBuilder.class) != null);
        Dialog dialog = showing(PerformanceAimDialogBuilder.class);
        assertEquals("本月业绩目标尚未设定；\n请点击设置填写本月目标；", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Without a target this month's completion is 0, and a row at 0 is hidden.
        assertEquals(View.INVISIBLE, view(main, R.id.thisMonth_sale_right_layout).getVisibility());
        // `button2` must dismiss the dialog and start the targets screen, which `follow` picks up.
        dialog.findViewById(R.id.button2).performClick();
        assertFalse(dialog.isShowing());
        // The month has no targets yet: set one there, and the month gets its record.
        SchedulingActivity targets = follow(main, SchedulingActivity.class);
        // The hot-dye row becoming visible marks the month's targets as loaded.
        await("the month's targets", () -> view(targets, R.id.target_value_hot_dye_num_layout).getVisibility() == View.VISIBLE);
        // With no record for the month the 实销 field starts empty.
        assertEquals("", text(targets, R.id.target_value_actual_sale));
        ((EditText) view(targets, R.id.target_value_actual_sale)).setText("3000");
        view(targets, R.id.target_value_submit_layout).performClick();
        waitForToast("保存成功！");
        // The save created the month's record, so `aimRecord` now finds it and it carries the
        // entered value.
        assertEquals(3000, aimRecord(3005, YearMonth.now()).get("labourAim").getAsInt());
    }

    // ---- my performance indicators ----

    @Test
    public void indicatorsShowActualAndTargetForEachRangeAndTheComparisons() {
        // wangfang's expected figures are computed for staff 3001 throughout this test.
        PerformanceActivity perf = openPerformance("wangfang");
        ListView list = list(perf, R.id.pull_refresh_list);
        LocalDate monthStart = TODAY.withDayOfMonth(1), monthEnd = TODAY.with(TemporalAdjusters.lastDayOfMonth());
        // The screen opens on this month, from its first day to its last.
        waitForLabour(list, monthStart, monthEnd);
        // 环比 and 同比: this month against last month and against the same month last year.
        perf.getTitleBar().getPerfPopUpWindow().getListView().performItemClick(null, 1, 1);
        // Both months are taken whole: now 1200 against 1000 last month gives 20, and the row's
        // fifth column shows month on month.
        double now = labour(3001, monthStart, monthEnd), before = labour(3001, monthStart.minusMonths(1), monthStart.minusDays(1));
        await("month on month", () -> near(number(row(list, "实销")[4]), growth(now, before)));
        // Item 2 of the same pop-up switches to year on year, which the row's fourth column shows.
        perf.getTitleBar().getPerfPopUpWindow().getListView().performItemClick(null, 2, 2);
        // The same month one year back, compared with the whole of this month.
        double lastYear = labour(3001, monthStart.minusYears(1), monthEnd.minusYears(1));
        await("year on year", () -> near(number(row(list, "实销")[3]), growth(now, lastYear)));
        // Each entry is {button id, first day, last day}; the Object array holds the id and both
        // dates, which are cast back at use.
        Object[][] ranges = {
                {R.id.performance_thisYear_btn, TODAY.withDayOfYear(1), TODAY.with(TemporalAdjusters.lastDayOfYear())},
                {R.id.performance_lastYear_btn, TODAY.minusYears(1).withDayOfYear(1), TODAY.withDayOfYear(1).minusDays(1)},
                {R.id.performance_lastMonth_btn, monthStart.minusMonths(1), monthStart.minusDays(1)},
                {R.id.performance_thisWeek_btn, MONDAY, MONDAY.plusDays(6)},
                {R.id.performance_lastWeek_btn, MONDAY.minusWeeks(1), MONDAY.minusDays(1)},
                {R.id.performance_yesteday_btn, TODAY.minusDays(1), TODAY.minusDays(1)},
                {R.id.performance_today_btn, TODAY, TODAY},
                {R.id.performance_thisMonth_btn, monthStart, monthEnd}};
        // For each preset the range dialog is opened, the preset is tapped and the 实销 row is
        // awaited with its value and completion.
        for (Object[] range : ranges) {
            view(perf, R.id.btn_popup).performClick();
            // `getLatestDialog` returns the range dialog that the `btn_popup` click just opened.
            ShadowDialog.getLatestDialog().findViewById((Integer) range[0]).performClick();
            waitForLabour(list, (LocalDate) range[1], (LocalDate) range[2]);
            // A new range shows the completion rate again, in the rows as in the header.
            assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.result_item_3_linear).getVisibility());
        }
        // A range of one's own: from the first of last month to yesterday.
        view(perf, R.id.btn_popup).performClick();
        // On the first of a month yesterday is the last day of last month, so this range is
        // exactly last month.
        LocalDate from = monthStart.minusMonths(1), to = TODAY.minusDays(1);
        pickRange(ShadowDialog.getLatestDialog(), from, to);
        waitForLabour(list, from, to);
    }

    // ---- the composition ----

    @Test
    public void compositionSplitsMyLinesByKindAndPayment() {
        PerformanceActivity perf = openPerformance("wangfang");
        // The center segment is 构成, as the bar's order checked in the running-account test shows.
        perf.getTitleBar().getCenterButtonView().performClick();
        LocalDate from = TODAY.withDayOfMonth(1), to = TODAY.with(TemporalAdjusters.lastDayOfMonth());
        // The composition opens on this month. The preset below then moves it to the whole of last
        // month.
        waitForComposition(perf, from, to);
        view(perf, R.id.btn_popup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.performance_lastMonth_btn).performClick();
        waitForComposition(perf, from.minusMonths(1), from.minusDays(1));
    }

    // ---- the running account and a bill's settlement ----

    @Test
    public void runningAccountPagesMyLinesAndShowsHowABillWasSettled() {
        PerformanceActivity perf = openPerformance("zhangwei");
        // The bar's segments as laid out on the screen: each named one shown with room for its whole word.
        shadowOf(Looper.getMainLooper()).idle();
        TitleBar bar = perf.getTitleBar();
        List<String> segments = new ArrayList<>();
        for (View v : new View[] {bar.getLeftButtonView(), bar.getCenterButtonView(), bar.getRightButtonView()}) {
            TextView s = (TextView) v;
            // `isShown` needs the view and all its ancestors visible. The text's drawn width plus
            // horizontal padding must fit the view's width, so no letter is clipped.
            assertTrue(s.isShown() && s.getPaint().measureText(s.getText().toString()) + s.getTotalPaddingLeft() + s.getTotalPaddingRight() <= s.getWidth());
            segments.add(s.getText().toString());
        }
        assertEquals(Arrays.asList("业绩", "构成", "流水账"), segments);
        // The right segment, 流水账, opens the running account on this month.
        bar.getRightButtonView().performClick();
        ListView list = list(perf, R.id.running_account_pull_refresh_list);
        List<String> month = billCodes(3003, TODAY.withDayOfMonth(1), TODAY.with(TemporalAdjusters.lastDayOfMonth()));
        // The list shows one code per line, newest first, in `billCodes` order. A bill with two of
        // 3003's lines appears twice.
        await("this month's lines", () -> codes(list).equals(month));
        // The last twelve months, twenty lines a page.
        view(perf, R.id.btn_popup).performClick();
        // These are twelve months ending today: if today is the 15th, the range starts on the 16th
        // of the same month a year ago.
        pickRange(ShadowDialog.getLatestDialog(), TODAY.minusYears(1).plusDays(1), TODAY);
        List<String> year = billCodes(3003, TODAY.minusYears(1).plusDays(1), TODAY);
        // More than twenty lines guarantee that a second page exists.
        assertTrue(year.size() > 20);
        await("the first page", () -> codes(list).equals(year.subList(0, 20)));
        // Calls the pull-up handler directly instead of playing a gesture; the second page brings
        // in the rest of the range.
        perf.onPullUpToRefresh((PullToRefreshListView) view(perf, R.id.running_account_pull_refresh_list));
        await("the second page", () -> codes(list).equals(year));
        // A bill paid from the card and its bonus: the line's share of each.
        JsonObject bill = records("bills", b -> b.get("billType").getAsInt() == 1 && b.get("lines").getAsJsonArray().size() == 1
                && b.get("lines").getAsJsonArray().get(0).getAsJsonObject().get("staffId").getAsInt() == 3003
                && b.getAsJsonObject("pay").get("cardAmount").getAsDouble() > 0 && b.getAsJsonObject("pay").get("giveAmount").getAsDouble() > 0
                && day(b, "billDate").isAfter(TODAY.minusYears(1))).get(0);
        // One is added because the list's header sits at position 0.
        int position = codes(list).indexOf(bill.get("billCode").getAsString()) + 1;
        // Tapping the line's amount opens the settlement dialog.
        list.getAdapter().getView(position, null, list).findViewById(R.id.amount_textView).performClick();
        await("the settlement", () -> showing(NiftyDialogBuilder.class) != null);
        Dialog settlement = showing(NiftyDialogBuilder.class);
        JsonObject pay = bill.getAsJsonObject("pay");
        // With a single line in the bill, the bill's whole card and bonus payments are that line's
        // share, so they are compared directly.
        assertTrue(near(number(text(settlement, R.id.running_account_perf_ka_text)), pay.get("cardAmount").getAsDouble()));
        assertTrue(near(number(text(settlement, R.id.running_account_perf_zeng_text)), pay.get("giveAmount").getAsDouble()));
        assertEquals("--", text(settlement, R.id.running_account_perf_cash_text));
    }

    // ---- the ten indicator screens ----

    @Test
    public void eachIndicatorScreenDrawsItsStructureAndTrendAndTheItemsScreenTakesARange() {
        PerformanceActivity perf = openPerformance("wangfang");
        ListView list = list(perf, R.id.pull_refresh_list);
        // Twelve positions means the header, ten indicator rows and the last position.
        await("the indicators", () -> list.getAdapter().getCount() == 12);
        String[] screens = {"CashPerfActivity", "SalePerfActivity", "CustomePerfActivity", "CashAveragePerfActivity",
                "SaleAveragePerfActivity", "TreatmentCoursePerfActivity", "CardAddPerfActivity", "CardContinuationPerfActivity",
                "SinglePointPerfActivity", "ItemsPerfActivity"};
        Activity screen = null;
        // Row i, from 1 to 10, must open `screens[i - 1]`.
        for (int i = 1; i <= screens.length; i++) {
            // Column 1 of the row is the indicator's value, which the trend's last bar must match.
            double value = number(row(list, i)[1]);
            list.performItemClick(null, i, i);
            // `getNextStartedActivity` returns the intent the click started and removes it, so
            // each loop pass sees its own intent.
            Intent next = shadowOf(perf).getNextStartedActivity();
            // Removes everything up to the last dot, leaving the simple class name.
            assertEquals(screens[i - 1], next.getComponent().getClassName().replaceAll(".*\\.", ""));
            // `setup()` runs create, start and resume, so the screen requests its data. `screen`
            // keeps the last one for use after the loop.
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            // An effectively final copy for use inside the lambdas.
            Activity s = screen;
            // The trend by month: its last bar is this month, the figure the indicator row shows.
            view(s, R.id.grow_graph_3).performClick();
            await(screens[i - 1] + "'s trend", () -> {
                List<Bar> bars = ((BarGraph) view(s, R.id.bargraph)).getBars();
                // Amount bars are drawn in whole units.
                return Math.abs(number(ReflectionHelpers.getField(bars.get(bars.size() - 1), "valueString")) - value) <= 0.5;
            });
            // The structure pie (where the screen has one) is drawn from the rows its answer listed.
            PieGraph pie = (PieGraph) s.findViewById(R.id.piegraph);
            // Screens without a `piegraph` view get no structure check.
            if (pie != null) {
                ViewGroup legend = legend(s);
                await(screens[i - 1] + "'s structure", () -> legend.getChildCount() > 0);
                // Only as many pairs as both the legend and the slices have are compared.
                // `goalValue` is read by reflection as a Float.
                for (int k = 0; k < Math.min(legend.getChildCount(), pie.getSlices().size()); k++) {
                    assertTrue(near(number(text(legend.getChildAt(k), R.id.client_consume_itmes)),
                            (Float) ReflectionHelpers.getField(pie.getSlices().get(k), "goalValue")));
                }
            }
        }
        // The items screen's range dialog: last month's items by type, counted by bill.
        ItemsPerfActivity items = (ItemsPerfActivity) screen;
        // `btn_right_1` in the items screen's title bar opens the range dialog.
        items.getTitleBar().findViewById(R.id.btn_right_1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogAnalysis);
        dialog.findViewById(R.id.btn_analysis_date_last_month).performClick();
        // Last month, from its first day to the day before this month's first.
        LocalDate from = TODAY.withDayOfMonth(1).minusMonths(1), to = TODAY.withDayOfMonth(1).minusDays(1);
        List<String> expected = new ArrayList<>();
        // Each expected entry is "type=bill count", the same form `legendRows` reads, with the
        // most bills first.
        for (String[] type : billsByItemType(3001, from, to)) {
            expected.add(type[0] + "=" + type[1]);
        }
        ViewGroup legend = (ViewGroup) view(items, R.id.linear_items_perf_classify);
        await("last month's items", () -> legendRows(legend).equals(expected));
    }

    // ---- the ranking ----

    @Test
    public void rankingByIndicatorTypePeriodAndScopeWithMyPosition() {
        MainActivity main = logIn("zhangwei", "123456");
        // `tapAnimated` lets the tile's animation finish before `follow` looks for the started
        // screen.
        tapAnimated(view(main, R.id.ranking_relat_layout));
        RankingNewActivity rank = follow(main, RankingNewActivity.class);
        ListView list = list(rank, R.id.pull_refresh_list);
        LocalDate from = TODAY.withDayOfMonth(1), to = TODAY.with(TemporalAdjusters.lastDayOfMonth());
        // All service staff are ordered by this month's 实销, highest first.
        List<String> byLabour = ranking(from, to, this::labour);
        // First the three around me, in my shop and then in the company (the one shop's staff again), then everyone.
        await("my position", () -> rankNames(list).equals(around(byLabour, "张伟")));
        // The left title switches to the company scope, which lists the same names. The extra wait
        // on `isRefreshing` keeps the check from passing on the list shown before the reload.
        rank.getTitleBar().findViewById(R.id.ranking_titlebar_left).performClick();
        await("my position in the company", () -> rankNames(list).equals(around(byLabour, "张伟")) && !isRefreshing(rank));
        view(rank, R.id.group_index).performClick();
        // `group_index` shows the whole ranking instead of the three around me.
        await("everyone", () -> rankNames(list).equals(byLabour));
        // The first row's figure column must equal staff 3001's 实销 for the month.
        assertTrue(near(number(rankRow(list, 1)[4]), labour(3001, from, to)));
        // 现金: around me by cash received, with my cash.
        view(rank, R.id.ranking_target_type).performClick();
        ((ListView) view(rank, R.id.ranking_target_listview)).performItemClick(null, 1, 1);
        // Item 1 of the indicator-type list is 现金.
        assertEquals("现金", text(rank, R.id.ranking_target_type));
        // My row is found by name, and one is added for the header; its figure must be my cash
        // share for the month.
        await("cash", () -> rankNames(list).equals(around(ranking(from, to, this::cash), "张伟"))
                && near(number(rankRow(list, rankNames(list).indexOf("张伟") + 1)[4]), cash(3003, from, to)));
        // Last month, then its target completion: my cash against my cash target.
        LocalDate lastFrom = from.minusMonths(1), lastTo = from.minusDays(1);
        // Item 2 of the period list is 上月; the names must then follow last month's cash ranking.
        view(rank, R.id.ranking_date_type).performClick();
        ((ListView) view(rank, R.id.ranking_cycledate_listview)).performItemClick(null, 2, 2);
        assertEquals("上月", text(rank, R.id.ranking_date_type));
        await("last month", () -> rankNames(list).equals(around(ranking(lastFrom, lastTo, this::cash), "张伟")) && !isRefreshing(rank));
        // Item 1 of the rate list switches the figure column to target completion.
        view(rank, R.id.ranking_rate_state).performClick();
        ((ListView) view(rank, R.id.ranking_rates_listview)).performItemClick(null, 1, 1);
        assertEquals("目标完成率", text(rank, R.id.acturl_text));
        // My completion is my cash over my cash target for last month: 4500 against 3000 is 150.
        await("my completion", () -> rankNames(list).contains("张伟")
                && near(number(rankRow(list, rankNames(list).indexOf("张伟") + 1)[4]),
                cash(3003, lastFrom, lastTo) * 100 / aim(3003, "cashAim", lastFrom, lastTo)));
    }

    // ---- project and item figures ----

    @Test
    public void projectFiguresByTypeSpanContentAndRange() {
        MainActivity main = logIn("zhangwei", "123456");
        // The projects tile opens the project screen, which starts on this month's amounts.
        tapAnimated(view(main, R.id.projects_relat_layout));
        ProjectManageActivity projects = follow(main, ProjectManageActivity.class);
        ListView list = list(projects, R.id.pull_refresh_list);
        LocalDate from = TODAY.withDayOfMonth(1), to = TODAY.with(TemporalAdjusters.lastDayOfMonth());
        // Figure 1 means amounts; billType 1 lines are grouped by item type.
        await("this month's items", () -> projectRows(list).equals(expectedProjects(1, from, to, 1)));
        PieGraph pie = (PieGraph) view(projects, R.id.piegraph);
        // The pie has one slice per type, and the 合计 row has none. An empty month gives no rows,
        // and the `max` turns the -1 into 0 slices.
        assertEquals(Math.max(0, expectedProjects(1, from, to, 1).size() - 1), pie.getSlices().size());
        // 个数: quantities.
        view(projects, R.id.num_btn).performClick();
        // Figure 2 means quantities for the same lines.
        await("the quantities", () -> projectRows(list).equals(expectedProjects(1, from, to, 2)));
        // 月对月: the third column turns to growth on last month.
        projects.getTitleBar().getPopUpWindow().getListView().performItemClick(null, 1, 1);
        // Item 1 of the title pop-up is 月对月.
        assertEquals("月对月", text(projects, R.id.project_option_text));
        // This month's and last month's quantities by type are both needed to compute the growth
        // column.
        List<String[]> now = projectFigures(1, from, to, 2), before = projectFigures(1, from.minusMonths(1), from.minusDays(1), 2);
        // A 合计 row is added to both lists so the total's growth is computed like any type's.
        now.add(new String[] {"合计", String.valueOf(total(now))});
        before.add(new String[] {"合计", String.valueOf(total(before))});
        List<String> growth = new ArrayList<>();
        for (String[] r : now) {
            // `base` stays 0 when the type had nothing last month, and such a row expects a growth
            // of 0.0.
            double value = Double.parseDouble(r[1]), base = 0;
            for (String[] b : before) {
                base = b[0].equals(r[0]) ? Double.parseDouble(b[1]) : base;
            }
            // Growth is rounded to two decimals: 12 on a base of 10 gives round(2 * 10000 / 10) /
            // 100 = 20.0.
            growth.add(r[0] + "|" + value + "|" + (base == 0 ? 0.0 : Math.round((value - base) * 10000 / base) / 100.0));
        }
        await("the growth", () -> projectRows(list).equals(growth));
        // 疗程销售 of the last twelve months, by amount.
        view(projects, R.id.perf_btn).performClick();
        // The expected rows below use billType 4, the course lines, for the title's right choice.
        projects.getTitleBar().findViewById(R.id.twoLine_titlebar_right).performClick();
        view(projects, R.id.btn_popup).performClick();
        LocalDate yearAgo = TODAY.minusYears(1).plusDays(1);
        pickRange(ShadowDialog.getLatestDialog(), yearAgo, TODAY);
        // More than one row means at least one type plus 合计, so the check is not trivially met.
        assertTrue(expectedProjects(4, yearAgo, TODAY, 1).size() > 1);
        await("the year's courses", () -> projectRows(list).equals(expectedProjects(4, yearAgo, TODAY, 1)));
    }

    @Test
    public void projectFiguresTakeAPresetPickedAgainAfterACustomRange() {
        MainActivity main = logIn("zhangwei", "123456");
        tapAnimated(view(main, R.id.projects_relat_layout));
        ProjectManageActivity projects = follow(main, ProjectManageActivity.class);
        ListView list = list(projects, R.id.pull_refresh_list);
        // `monday` is the Monday of last week; `yearAgo` starts twelve months that end today.
        LocalDate monday = MONDAY.minusWeeks(1), yearAgo = TODAY.minusYears(1).plusDays(1);
        List<String> lastWeek = expectedProjects(1, monday, monday.plusDays(6), 1), year = expectedProjects(1, yearAgo, TODAY, 1);
        // Unequal lists make each step's check show a real change of range.
        assertFalse(lastWeek.equals(year));
        // 上周, then a custom range, then 上周 again: the dialog is the same one each time.
        for (int step = 0; step < 3; step++) {
            view(projects, R.id.btn_popup).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Step 1 picks the custom range; steps 0 and 2 tap the `results_btn_4` preset.
            if (step == 1) {
                pickRange(dialog, yearAgo, TODAY);
            } else {
                dialog.findViewById(R.id.results_btn_4).performClick();
            }
            // Steps 0 and 2 must give the same rows, which shows the preset takes effect after the
            // custom range.
            List<String> expected = step == 1 ? year : lastWeek;
            await("step " + step, () -> projectRows(list).equals(expected));
        }
    }

    // ---- monthly targets ----

    @Test
    public void monthlyTargetsAreReadEditedSavedAndReadBack() {
        MainActivity main = logIn("zhangwei", "123456");
        // Item 3 of the footer menu opens the me tab; its target row only exists once the tab has
        // loaded.
        main.mFooterMenuView.getItemMenuView(3).performClick();
        await("the me tab", () -> main.findViewById(R.id.me1setting_layout_aim) != null);
        view(main, R.id.me1setting_layout_aim).performClick();
        SchedulingActivity targets = follow(main, SchedulingActivity.class);
        JsonObject aim = aimRecord(3003, YearMonth.now());
        // The fields show the stored values as strings, and the renewal rate field adds "%".
        await("this month's targets", () -> text(targets, R.id.target_value_actual_sale).equals(aim.get("labourAim").getAsString()));
        assertEquals(aim.get("customerCountAim").getAsString(), text(targets, R.id.target_value_customer_num));
        assertEquals(aim.get("rechargeCardrateAim").getAsString() + "%", text(targets, R.id.target_value_card_renewal_rate));
        ((EditText) view(targets, R.id.target_value_actual_sale)).setText("2500");
        ((EditText) view(targets, R.id.target_value_customer_num)).setText("10");
        ((EditText) view(targets, R.id.target_value_new_customer_num)).setText("4");
        ((EditText) view(targets, R.id.target_value_card_renewal_num)).setText("3");
        // An emptied field is not sent: its target stays.
        ((EditText) view(targets, R.id.target_value_product)).setText("");
        // The product target before saving, for comparison after the save leaves it out.
        String product = aim.get("productAmountAim").getAsString();
        // 续卡率 = 续卡数 over the returning customers: 3 of 10 - 4.
        assertEquals("50%", text(targets, R.id.target_value_card_renewal_rate));
        view(targets, R.id.target_value_submit_layout).performClick();
        waitForToast("保存成功！");
        // A successful save finishes the targets screen.
        assertTrue(targets.isFinishing());
        JsonObject saved = aimRecord(3003, YearMonth.now());
        assertEquals(2500, saved.get("labourAim").getAsInt());
        assertEquals(10, saved.get("customerCountAim").getAsInt());
        // The stored rate is the computed 50, not a typed value.
        assertEquals(50, saved.get("rechargeCardrateAim").getAsInt());
        assertEquals(product, saved.get("productAmountAim").getAsString());
        // Reopening the screen reads the saved record back.
        view(main, R.id.me1setting_layout_aim).performClick();
        SchedulingActivity again = follow(main, SchedulingActivity.class);
        await("the saved targets", () -> text(again, R.id.target_value_actual_sale).equals("2500"));
        assertEquals("50%", text(again, R.id.target_value_card_renewal_rate));
    }

    @Test
    public void lastMonthsTargetsAreReadOnlyAndTheirSaveFails() {
        MainActivity main = logIn("zhangwei", "123456");
        main.mFooterMenuView.getItemMenuView(3).performClick();
        await("the me tab", () -> main.findViewById(R.id.me1setting_layout_aim) != null);
        view(main, R.id.me1setting_layout_aim).performClick();
        SchedulingActivity targets = follow(main, SchedulingActivity.class);
        await("this month's targets", () -> text(targets, R.id.target_value_actual_sale)
                .equals(aimRecord(3003, YearMonth.now()).get("labourAim").getAsString()));
        // The date row opens the month picker. Its year and month pickers are set to last month,
        // and `button2` confirms the choice.
        view(targets, R.id.scheduling_date_layout).performClick();
        Dialog months = ShadowDialog.getLatestDialog();
        YearMonth last = YearMonth.now().minusMonths(1);
        ((NumberPicker) months.findViewById(R.id.date_dialog_year)).setValue(last.getYear());
        ((NumberPicker) months.findViewById(R.id.date_dialog_month)).setValue(last.getMonthValue());
        months.findViewById(R.id.button2).performClick();
        // The date button shows the month in `YearMonth.toString()` form, the year and a two-digit
        // month.
        assertEquals(last.toString(), text(targets, R.id.scheduling_date_btn));
        JsonObject aim = aimRecord(3003, last);
        // The whole record as JSON text, to show that the failed save changed nothing.
        String before = aim.toString();
        await("last month's targets", () -> text(targets, R.id.target_value_actual_sale).equals(aim.get("labourAim").getAsString()));
        // Fields of a past month are disabled.
        assertFalse(view(targets, R.id.target_value_actual_sale).isEnabled());
        view(targets, R.id.target_value_submit_layout).performClick();
        waitForToast("保存失败！");
        // A failed save keeps the screen open.
        assertFalse(targets.isFinishing());
        assertEquals(before, aimRecord(3003, last).toString());
    }

    // ---- branches of my performance: the hot-dye flag, an empty range, a failed answer ----

    @Test
    public void performanceLeavesOutHotDyeWithoutTheFlagAndReportsEmptyAndFailedAnswers() {
        // lijing's lines are looked up as staff 3002 below.
        PerformanceActivity perf = openPerformance("lijing");
        ListView list = list(perf, R.id.pull_refresh_list);
        await("the indicators", () -> list.getAdapter().getCount() > 2);
        // Eleven positions is one fewer than wangfang's twelve; the missing row is 烫染率.
        assertEquals(11, list.getAdapter().getCount());
        assertFalse(names(list).contains("烫染率"));
        // Today lijing has no lines: the running account says so and stays empty.
        assertTrue(billCodes(3002, TODAY, TODAY).isEmpty());
        perf.getTitleBar().getRightButtonView().performClick();
        ListView account = list(perf, R.id.running_account_pull_refresh_list);
        // Waits until the initial load of this month ends before changing the range.
        await("this month's lines", () -> !((PullToRefreshListView) view(perf, R.id.running_account_pull_refresh_list)).isRefreshing());
        view(perf, R.id.btn_popup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.performance_today_btn).performClick();
        waitForToast("暂无数据！");
        // Only the header and last positions remain, so no line rows are shown.
        assertEquals(2, account.getAdapter().getCount());
        // With the backend gone the composition can't be had.
        server.stop();
        perf.getTitleBar().getCenterButtonView().performClick();
        waitForToast("未获取到数据，请刷新！");
    }

    // ---- steps ----

    /** Runs the main looper with its clock going (charts and pop-ups animate) until the condition holds, for at most 15 s. */
    private static void await(String what, BooleanSupplier condition) {
        // The deadline uses wall-clock time. A condition that already holds returns at once
        // without idling.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            // Advances the looper's clock by 50 ms, running due tasks and animation frames. The 10
            // ms sleep gives other threads real time to deliver answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turns an interruption into an unchecked failure of the test.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Taps a home tile, whose screen opens once its 800 ms animation has played. */
    private static void tapAnimated(View tile) {
        tile.performClick();
        // One second covers the tile's 800 ms animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The dialog of that class that is showing, or null. */
    private static <T extends Dialog> T showing(Class<T> type) {
        // The shown-dialogs list keeps dialogs after they are dismissed, hence the `isShowing`
        // check. The first match in that list is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    /**
     * Logs in with the shared password, taps the performance tile and returns the performance
     * screen it starts.
     */
    private PerformanceActivity openPerformance(String name) {
        MainActivity main = logIn(name, "123456");
        tapAnimated(view(main, R.id.performance_relat_layout));
        return follow(main, PerformanceActivity.class);
    }

    /** Picks 自定义 in a range dialog, sets its two dates and confirms. */
    private static void pickRange(Dialog dialog, LocalDate from, LocalDate to) {
        // `result_dry_date` switches the dialog to its two date pickers. Those pickers take
        // zero-based months, hence the - 1 below, and `dry_date_chooser_done` confirms.
        dialog.findViewById(R.id.result_dry_date).performClick();
        ((DatePicker) dialog.findViewById(R.id.dry_date_chooser_from)).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        ((DatePicker) dialog.findViewById(R.id.dry_date_chooser_to)).updateDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
        dialog.findViewById(R.id.dry_date_chooser_done).performClick();
    }

    /** Growth in percent on a base, NaN (shown as "--") without one. */
    private static double growth(double now, double base) {
        // 120 on a base of 100 gives 20. A base of 0 gives NaN, which `near` matches only with a
        // shown value such as "--".
        return base == 0 ? Double.NaN : (now - base) * 100 / base;
    }

    /** Waits until the 实销 row shows my consume lines of the range and their completion of the range's target. */
    private void waitForLabour(ListView list, LocalDate from, LocalDate to) {
        // A range without a target expects "--" for completion; otherwise completion is a
        // percentage, so 450 on a target of 300 expects 150.
        double value = labour(3001, from, to), aim = aim(3001, "labourAim", from, to);
        await("实销 from " + from + " to " + to, () -> row(list, "实销") != null && near(number(row(list, "实销")[1]), value)
                && (aim == 0 ? row(list, "实销")[2].equals("--") : near(number(row(list, "实销")[2]), value * 100 / aim)));
    }

    /** Waits until the composition shows, for my lines of the range, what cards, courses, services and products brought in. */
    private void waitForComposition(PerformanceActivity perf, LocalDate from, LocalDate to) {
        // Course lines have billType 4 and recharge lines billType 3. billType 1 lines are split
        // by the product flag that `lines` sets.
        Predicate<JsonObject> course = l -> l.get("billType").getAsInt() == 4;
        Predicate<JsonObject> recharge = l -> l.get("billType").getAsInt() == 3;
        Predicate<JsonObject> operate = l -> l.get("billType").getAsInt() == 1 && !l.get("product").getAsBoolean();
        Predicate<JsonObject> product = l -> l.get("billType").getAsInt() == 1 && l.get("product").getAsBoolean();
        // Each row is {section view id, child index holding the figure, expected amount}; view ids
        // fit exactly in a double. Commission is 0.2 of the operate lines' amounts, so 1000 gives
        // 200.
        double[][] expected = {
                {R.id.course_linear, 1, paid(3001, from, to, course, "cardAmount")},
                {R.id.recharge_linear, 0, paid(3001, from, to, recharge, null)},
                {R.id.operate_linear, 0, paid(3001, from, to, operate, "cash") + paid(3001, from, to, operate, "bank")},
                {R.id.product_linear, 0, paid(3001, from, to, product, "cash") + paid(3001, from, to, product, "bank")},
                {R.id.commission_linear, 3, paid(3001, from, to, operate, null) * 0.2}};
        await("the composition from " + from + " to " + to, () -> {
            for (double[] e : expected) {
                ViewGroup section = (ViewGroup) view(perf, (int) e[0]);
                // A section with too few children, or a figure that does not match yet, keeps the
                // wait going.
                if (section.getChildCount() <= e[1] || !near(number(text(section.getChildAt((int) e[1]), R.id.client_consume_itmes)), e[2])) {
                    return false;
                }
            }
            return true;
        });
    }

    // ---- the screen ----

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity activity, int id) {
        // The inner ListView, whose adapter positions include the pull header at 0.
        return ((PullToRefreshListView) view(activity, id)).getRefreshableView();
    }

    /** The texts of the list's row at that position (the pull header is position 0). */
    private static String[] row(ListView list, int position) {
        List<String> texts = new ArrayList<>();
        texts(list.getAdapter().getView(position, null, list), texts);
        return texts.toArray(new String[0]);
    }

    /** The indicator row of that name: name, value, completion, year on year, month on month; or null. */
    private static String[] row(ListView list, String name) {
        // Walks positions 1 to count - 2, leaving out the header and the last position, and
        // returns the first row whose name matches.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (text(v, R.id.result_item_1).equals(name)) {
                return new String[] {name, text(v, R.id.result_item_2), text(v, R.id.result_item_3), text(v, R.id.result_item_4),
                        text(v, R.id.result_item_5)};
            }
        }
        return null;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // The indicator names, in the list's order.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.result_item_1));
        }
        return names;
    }

    private static List<String> codes(ListView list) {
        List<String> codes = new ArrayList<>();
        // The bill code of each line row, in list order.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            codes.add(text(list.getAdapter().getView(i, null, list), R.id.invoicesCode_textView));
        }
        return codes;
    }

    /** A ranking row: top, rank, name, shop, figure. */
    private static String[] rankRow(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        // Index 4, the figure, is the column the ranking checks read.
        return new String[] {text(v, R.id.top_down), text(v, R.id.num), text(v, R.id.user_name), text(v, R.id.department), text(v, R.id.results)};
    }

    private static boolean isRefreshing(Activity activity) {
        // Reads only the list with id `pull_refresh_list`.
        return ((PullToRefreshListView) view(activity, R.id.pull_refresh_list)).isRefreshing();
    }

    /** The three of the ranking the first load shows: the one before me, me and the one after (at the ends, the first or last three). */
    private static List<String> around(List<String> ranking, String me) {
        // For five names with me at index 2: min(3, 4) - 2 = 1, so indices 1 to 3. With me last
        // (4): min(5, 4) - 2 = 2, the last three. With me first, or absent (indexOf -1), the start
        // is 0.
        int start = Math.max(0, Math.min(ranking.indexOf(me) + 1, ranking.size() - 1) - 2);
        // The `min` keeps a ranking shorter than three from going out of bounds.
        return ranking.subList(start, Math.min(start + 3, ranking.size()));
    }

    private static List<String> rankNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            names.add(rankRow(list, i)[2]);
        }
        return names;
    }

    /** The project rows as "type|value|percent", numbers as shown but without separators and "%". */
    private static List<String> projectRows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Passing both numbers through `number` makes "1,200" read as "1200.0", the same form
            // `expectedProjects` builds from doubles.
            rows.add(text(v, R.id.project_item_type) + "|" + number(text(v, R.id.project_item_value)) + "|"
                    + number(text(v, R.id.project_item_percent)));
        }
        return rows;
    }

    /** The legend beside the screen's structure pie. */
    private static ViewGroup legend(Activity screen) {
        // Returns the first of these four legends the screen has, and fails if it has none.
        for (int id : new int[] {R.id.linear_cash_perf_stru, R.id.linear_custome_perf_stru, R.id.linear_treatment_course_perf_stru,
                R.id.linear_card_add_perf_stru}) {
            if (screen.findViewById(id) != null) {
                return (ViewGroup) screen.findViewById(id);
            }
        }
        throw new AssertionError("no legend");
    }

    /** The structure legend's rows as "label=figure". */
    private static List<String> legendRows(ViewGroup legend) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < legend.getChildCount(); i++) {
            // Each row pairs its label view with its figure view.
            rows.add(text(legend.getChildAt(i), R.id.client_consume_time) + "=" + text(legend.getChildAt(i), R.id.client_consume_itmes));
        }
        return rows;
    }

    /**
     * Collects texts depth first, in child order. Any TextView subclass, such as a Button or
     * EditText, counts; views of other kinds add nothing.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A shown number without thousands separators and "%", NaN for none. */
    private static double number(Object text) {
        try {
            // "1,234.5%" gives 1234.5. Text that is not a number, such as "--" or the string
            // "null" that a null becomes, gives NaN.
            return Double.parseDouble(String.valueOf(text).replace(",", "").replace("%", ""));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static boolean near(double shown, double expected) {
        // The 0.015 tolerance absorbs two-decimal display rounding: 33.333 shown as 33.33 passes.
        return Double.isNaN(expected) ? Double.isNaN(shown) : Math.abs(shown - expected) < 0.015;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class is loaded by the component name in the intent, so
            // `Robolectric.buildActivity` can build it with that same intent.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the data ----

    private List<JsonObject> records(String list, Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        // The store is read on every call, so records removed or saved during a test are seen.
        for (JsonElement e : server.shop().list(list)) {
            if (which.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static LocalDate day(JsonObject o, String key) {
        // Only the first ten characters are parsed, so a value that also carries a time parses to
        // its day.
        return LocalDate.parse(o.get(key).getAsString().substring(0, 10));
    }

    /**
     * The staff member's bill lines in the range, each a copy of the line with its bill's billType,
     * billCode, billDate, totalAmount, pay and whether its item is a product.
     */
    private List<JsonObject> lines(int staffId, LocalDate from, LocalDate to) {
        List<JsonObject> out = new ArrayList<>();
        Shop shop = server.shop();
        // Both ends of the range are inclusive.
        for (JsonObject b : records("bills", b -> !day(b, "billDate").isBefore(from) && !day(b, "billDate").isAfter(to))) {
            for (JsonElement e : b.getAsJsonArray("lines")) {
                // `deepCopy` keeps the bill fields added below off the stored line.
                JsonObject l = e.getAsJsonObject().deepCopy();
                if (l.get("staffId").getAsInt() == staffId) {
                    for (String k : new String[] {"billType", "billCode", "billDate", "totalAmount", "pay"}) {
                        l.add(k, b.get(k));
                    }
                    JsonObject item = shop.find("items", "itemId", l.get("itemId").getAsString());
                    // An item missing from `items` counts as not a product.
                    l.addProperty("product", item != null && item.get("kind").getAsString().equals("product"));
                    out.add(l);
                }
            }
        }
        return out;
    }

    /** 实销: the amounts of the staff member's consume lines in the range. */
    private double labour(int staffId, LocalDate from, LocalDate to) {
        double sum = 0;
        for (JsonObject l : lines(staffId, from, to)) {
            // Only consume lines (billType 1) add to 实销.
            sum += l.get("billType").getAsInt() == 1 ? l.get("amount").getAsDouble() : 0;
        }
        return sum;
    }

    /** The staff member's lines of the range that match: their amounts, or their share of a payment of their bill. */
    private double paid(int staffId, LocalDate from, LocalDate to, Predicate<JsonObject> which, String payment) {
        double sum = 0;
        for (JsonObject l : lines(staffId, from, to)) {
            if (which.test(l)) {
                double amount = l.get("amount").getAsDouble();
                // A line's share of a payment is proportional to its amount: a line of 60 in a
                // bill of 200 paid 100 in cash gets 30.
                sum += payment == null ? amount : l.getAsJsonObject("pay").get(payment).getAsDouble() * amount / l.get("totalAmount").getAsDouble();
            }
        }
        return sum;
    }

    /** 现金: the staff member's share of the cash and POS of the bills of the range. */
    private double cash(int staffId, LocalDate from, LocalDate to) {
        // Every line of the range counts, whatever its bill type.
        return paid(staffId, from, to, l -> true, "cash") + paid(staffId, from, to, l -> true, "bank");
    }

    /** The running account's bill codes of the staff member's lines in the range, newest first. */
    private List<String> billCodes(int staffId, LocalDate from, LocalDate to) {
        List<JsonObject> lines = lines(staffId, from, to);
        // Lines are ordered by bill date, compared as text, and then by `detailId`. `reversed()`
        // flips both keys, so the newest date comes first and, within a date, the higher
        // `detailId`.
        lines.sort(Comparator.comparing((JsonObject l) -> l.get("billDate").getAsString()).thenComparing(l -> l.get("detailId").getAsLong()).reversed());
        List<String> codes = new ArrayList<>();
        for (JsonObject l : lines) {
            codes.add(l.get("billCode").getAsString());
        }
        return codes;
    }

    private JsonObject aimRecord(int staffId, YearMonth month) {
        // Throws IndexOutOfBoundsException when the staff member has no record for that month.
        return records("aims", a -> a.get("staffId").getAsInt() == staffId && a.get("month").getAsString().equals(month.toString())).get(0);
    }

    /** A month's target spread over its days, summed over the range's days. */
    private double aim(int staffId, String key, LocalDate from, LocalDate to) {
        double sum = 0;
        // Works day by day: a target of 3100 in a 31-day month adds 100 per day. A range crossing
        // months uses each day's own month, and a month without a record adds 0.
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            YearMonth m = YearMonth.from(d);
            List<JsonObject> a = records("aims", r -> r.get("staffId").getAsInt() == staffId && r.get("month").getAsString().equals(m.toString()));
            sum += a.isEmpty() ? 0 : a.get(0).get(key).getAsDouble() / m.lengthOfMonth();
        }
        return sum;
    }

    /** A staff member's figure over a range. */
    private interface Figure {
        /**
         * Implemented by the `labour` and `cash` method references that the ranking test passes
         * in.
         */
        double of(int staffId, LocalDate from, LocalDate to);
    }

    /** The service staff's names by the figure in the range, highest first. */
    private List<String> ranking(LocalDate from, LocalDate to, Figure figure) {
        // Only staff with `staffType` up to 3 are ranked.
        List<JsonObject> staff = records("staff", s -> s.get("staffType").getAsInt() <= 3);
        // Negating the figure sorts highest first; equal figures fall back to ascending `staffId`.
        staff.sort(Comparator.comparing((JsonObject s) -> -figure.of(s.get("staffId").getAsInt(), from, to)).thenComparing(s -> s.get("staffId").getAsInt()));
        List<String> names = new ArrayList<>();
        for (JsonObject s : staff) {
            names.add(s.get("realName").getAsString());
        }
        return names;
    }

    /** The item types of the staff member's consume lines in the range with the number of bills that had each, most first. */
    private List<String[]> billsByItemType(int staffId, LocalDate from, LocalDate to) {
        // The LinkedHashMap keeps types in first-seen order. Each type's set counts a bill once,
        // however many of its lines have that type.
        Map<String, Set<String>> bills = new LinkedHashMap<>();
        for (JsonObject l : lines(staffId, from, to)) {
            JsonObject item = server.shop().find("items", "itemId", l.get("itemId").getAsString());
            if (l.get("billType").getAsInt() == 1 && item != null) {
                String type = server.shop().find("itemTypes", "itemTypeId", item.get("itemTypeId").getAsString()).get("typeName").getAsString();
                bills.computeIfAbsent(type, k -> new HashSet<>()).add(l.get("billCode").getAsString());
            }
        }
        List<String[]> out = new ArrayList<>();
        bills.forEach((type, codes) -> out.add(new String[] {type, String.valueOf(codes.size())}));
        // `List.sort` is stable, so types with equal counts keep their first-seen order.
        out.sort(Comparator.comparing((String[] r) -> -Integer.parseInt(r[1])));
        return out;
    }

    /** zhangwei's lines of a bill type by item type: [type, amount (1) or quantity (2)], largest first. */
    private List<String[]> projectFigures(int billType, LocalDate from, LocalDate to, int figure) {
        Map<String, Double> sums = new LinkedHashMap<>();
        // The lines are always staff 3003's.
        for (JsonObject l : lines(3003, from, to)) {
            JsonObject item = server.shop().find("items", "itemId", l.get("itemId").getAsString());
            if (l.get("billType").getAsInt() == billType && item != null) {
                String type = server.shop().find("itemTypes", "itemTypeId", item.get("itemTypeId").getAsString()).get("typeName").getAsString();
                // Sums the amount for figure 1 and the quantity for any other figure.
                sums.merge(type, l.get(figure == 1 ? "amount" : "quantity").getAsDouble(), Double::sum);
            }
        }
        List<String[]> out = new ArrayList<>();
        // `String.valueOf` of a double gives forms such as "30.0", which the callers parse back.
        sums.forEach((type, v) -> out.add(new String[] {type, String.valueOf(v)}));
        out.sort(Comparator.comparing((String[] r) -> -Double.parseDouble(r[1])));
        return out;
    }

    /**
     * Sums the second column of the figure rows.
     */
    private static double total(List<String[]> figures) {
        double total = 0;
        for (String[] r : figures) {
            total += Double.parseDouble(r[1]);
        }
        return total;
    }

    /** The project rows the screen should show: each type with its share, then 合计 at 100%. */
    private List<String> expectedProjects(int billType, LocalDate from, LocalDate to, int figure) {
        List<String[]> figures = projectFigures(billType, from, to, figure);
        double total = total(figures);
        List<String> rows = new ArrayList<>();
        for (String[] r : figures) {
            // Each type's share is rounded to two decimals: 30 of a total of 40 gives 7500 / 100.0
            // = 75.0.
            rows.add(r[0] + "|" + Double.parseDouble(r[1]) + "|" + Math.round(Double.parseDouble(r[1]) * 10000 / total) / 100.0);
        }
        // An empty range gives no rows at all, not even 合计.
        if (!figures.isEmpty()) {
            rows.add("合计|" + total + "|100.0");
        }
        return rows;
    }
}
