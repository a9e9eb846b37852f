/*
 * Drives the comments screen from the home tab and checks it against the shop data that
 * server.shop() holds. Each test opens the screen through openComments. waitForComments then works
 * out from that data which comments and per-level totals the screen must show for a date range and
 * level, and waits until the list matches. rows and item read the laid-out list rows and their
 * Estimate items, while reply, tapReply and replies work the first row's reply dialogs. Each
 * filter click is followed by waitForComments, because the list reloads after every choice.
 */
package com.quadero.app.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quadero.app.AppRun;
import com.quadero.app.MainActivity;
import com.quadero.app.R;
import com.quadero.app.domain.Estimate;
import com.quadero.app.util.UserUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** EstimateActivity: my customers' comments by level and date range, their totals, my replies, the bill of a comment. */
public class EstimateTest extends AppRun {

    @Test
    public void commentsByLevelAndDateRangeWithTheirTotals() {
        // The screen opens on the current month with all levels, so the first wait uses the
        // month's first and last day and an empty level.
        EstimateActivity estimate = openComments("zhangwei");
        LocalDate today = LocalDate.now();
        LocalDate monthStart = today.withDayOfMonth(1), monthEnd = today.with(TemporalAdjusters.lastDayOfMonth());
        waitForComments(estimate, monthStart, monthEnd, "");

        // The better button filters to level "2" and the good button to level "1"; each click
        // reloads the list before the wait.
        view(estimate, R.id.estimate_comment_better).performClick();
        waitForComments(estimate, monthStart, monthEnd, "2");
        view(estimate, R.id.estimate_comment_good).performClick();
        waitForComments(estimate, monthStart, monthEnd, "1");

        // The title's right button picks the range: this year, then all levels again.
        estimate.getTitleBar().findViewById(R.id.btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_year_btn).performClick();
        waitForComments(estimate, today.withDayOfYear(1), today.with(TemporalAdjusters.lastDayOfYear()), "");
        // The bad button filters the year range to level "0".
        view(estimate, R.id.estimate_comment_bad).performClick();
        waitForComments(estimate, today.withDayOfYear(1), today.with(TemporalAdjusters.lastDayOfYear()), "0");

        // A named comment opens its bill.
        rows(estimate).get(0).findViewById(R.id.comment_header_layout).performClick();
        // getNextStartedActivity hands back the intent the header click started; the bill screen
        // must get the first row's own bill id under the "billId" extra.
        Intent bill = shadowOf(estimate).getNextStartedActivity();
        assertEquals(BillDetailsActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals(item(estimate, 0).getBillId(), bill.getStringExtra("billId"));
    }

    @Test
    public void aReplyIsAddedEditedAndDeletedAndAnEmptyOneIsRefused() {
        // reply and tapReply act on row 0 only, so comment 4015 must be the newest in this month's
        // list for them to reach it.
        EstimateActivity estimate = openComments("wangfang");
        LocalDate today = LocalDate.now();
        waitForComments(estimate, today.withDayOfMonth(1), today.with(TemporalAdjusters.lastDayOfMonth()), "");
        // The later checks read this record's replys array to see what the screen's actions
        // stored.
        JsonObject comment = server.shop().find("comments", "commentId", "4015");
        assertEquals("4015", item(estimate, 0).getId());
        assertEquals(View.VISIBLE, rows(estimate).get(0).findViewById(R.id.reply_btn).getVisibility());

        // An empty reply is refused with no toast, leaves the stored replies untouched and keeps
        // the reply button on offer.
        reply(estimate, "");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, comment.getAsJsonArray("replys").size());
        assertEquals(View.VISIBLE, rows(estimate).get(0).findViewById(R.id.reply_btn).getVisibility());

        reply(estimate, "谢谢您的好评");
        waitForToast("新增成功！");
        assertEquals(Arrays.asList("王芳回复:谢谢您的好评"), replies(estimate));
        // Once the comment holds a reply its row hides the reply button, and the button shows
        // again after the delete.
        assertEquals(View.GONE, rows(estimate).get(0).findViewById(R.id.reply_btn).getVisibility());
        assertEquals("谢谢您的好评", comment.getAsJsonArray("replys").get(0).getAsJsonObject().get("content").getAsString());

        // Tapping the reply opens a menu; its edit button opens a second dialog prefilled with the
        // current reply, which is replaced and sent with button1.
        Dialog edit = tapReply(estimate);
        edit.findViewById(R.id.comment_edit_btn).performClick();
        Dialog text = ShadowDialog.getLatestDialog();
        assertEquals("谢谢您的好评", ((EditText) text.findViewById(R.id.comment_add_text)).getText().toString());
        ((EditText) text.findViewById(R.id.comment_add_text)).setText("欢迎下次再来");
        text.findViewById(R.id.button1).performClick();
        // Each reply shows as the replier's name, "回复:" and the content, so only the text after
        // the colon changes.
        waitUntil("the edited reply", () -> Arrays.asList("王芳回复:欢迎下次再来").equals(replies(estimate)));
        assertEquals("欢迎下次再来", comment.getAsJsonArray("replys").get(0).getAsJsonObject().get("content").getAsString());

        // Delete from the same menu empties both the shown replies and the stored array.
        tapReply(estimate).findViewById(R.id.comment_delete_btn).performClick();
        waitUntil("the reply gone", () -> replies(estimate).isEmpty());
        assertEquals(View.VISIBLE, rows(estimate).get(0).findViewById(R.id.reply_btn).getVisibility());
        assertEquals(0, comment.getAsJsonArray("replys").size());
    }

    @Test
    public void anAnonymousCommentHidesItsNameAndOpensNoBill() {
        LocalDate today = LocalDate.now();
        // The anonymous comments made today, so that they fall in this year whatever the day the test runs.
        for (JsonElement e : server.shop().list("comments")) {
            if (e.getAsJsonObject().get("isAnonymous").getAsInt() == 1) {
                e.getAsJsonObject().addProperty("operateDate", today + " 09:00");
            }
        }
        EstimateActivity estimate = openComments("lijing");
        // The title's right button and the year choice widen the range, and the wait confirms the
        // whole year with all levels.
        estimate.getTitleBar().findViewById(R.id.btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_year_btn).performClick();
        waitForComments(estimate, today.withDayOfYear(1), today.with(TemporalAdjusters.lastDayOfYear()), "");
        int anonymous = 0;
        // For each anonymous row the nickname reads "***", and a header click starts no activity,
        // unlike a named comment.
        for (int i = 0; i < rows(estimate).size(); i++) {
            if (item(estimate, i).getIsAnonymous() == 1) {
                anonymous++;
                assertEquals("***", ((TextView) rows(estimate).get(i).findViewById(R.id.client_item_nickname)).getText().toString());
                rows(estimate).get(i).findViewById(R.id.comment_header_layout).performClick();
                assertNull(shadowOf(estimate).getNextStartedActivity());
            }
        }
        // Without this, a list with no anonymous row would let the loop pass without checking
        // anything.
        assertNotEquals(0, anonymous);
    }

    /** Logs in and taps the home tab's comments panel. */
    private EstimateActivity openComments(String name) {
        MainActivity main = logIn(name, "123456");
        // follow is given the screen that the panel click must start.
        main.findViewById(R.id.customer_comments_layout).performClick();
        return follow(main, EstimateActivity.class);
    }

    /**
     * Waits until the screen shows the logged-in staff member's comments of the range and level
     * ("" all) as the data holds them, newest first, with the totals by level on the filter buttons.
     */
    private void waitForComments(EstimateActivity estimate, LocalDate from, LocalDate to, String level) {
        // Comments are matched on the staff id saved for the logged-in user, so other staff
        // members' comments never count.
        String staffId = UserUtil.getStaffId(estimate);
        // counts is indexed by commonentLevel: 0 bad, 1 good, 2 better. A level outside 0 to 2
        // would throw and fail the test.
        int[] counts = new int[3];
        List<JsonObject> shown = new ArrayList<JsonObject>();
        for (JsonElement e : server.shop().list("comments")) {
            JsonObject c = e.getAsJsonObject();
            // The first ten characters of operateDate are its yyyy-MM-dd day. The range test is
            // inclusive, so comments dated on from or to count.
            LocalDate day = LocalDate.parse(c.get("operateDate").getAsString().substring(0, 10));
            if (c.get("staffId").getAsString().equals(staffId) && !day.isBefore(from) && !day.isAfter(to)) {
                // Totals cover the whole range before the level filter, so the buttons keep the
                // same numbers whichever level is shown.
                counts[c.get("commonentLevel").getAsInt()]++;
                if (level.isEmpty() || c.get("commonentLevel").getAsString().equals(level)) {
                    shown.add(c);
                }
            }
        }
        // Sorted newest first by comparing the operateDate strings, which works because
        // "yyyy-MM-dd HH:mm" text sorts in time order; for example, 09:00 sorts before 10:30 on
        // the same day.
        shown.sort((a, b) -> b.get("operateDate").getAsString().compareTo(a.get("operateDate").getAsString()));
        List<String> expected = new ArrayList<String>();
        for (JsonObject c : shown) {
            expected.add(c.get("commentContent").getAsString());
        }
        // For example, two better comments, no good one and one bad one in range give "全部 3", "好评
        // 2", "中评 0" and "差评 1" on the all, better, good and bad buttons.
        List<String> totals = Arrays.asList("全部 " + (counts[0] + counts[1] + counts[2]), "好评 " + counts[2], "中评 " + counts[1], "差评 " + counts[0]);
        PullToRefreshListView list = (PullToRefreshListView) view(estimate, R.id.pull_refresh_list);
        // The list must also have stopped refreshing, so a list that briefly matches before its
        // reload ends is not accepted.
        waitUntil("comments " + expected + " and totals " + totals, () -> !list.isRefreshing()
                && expected.equals(column(estimate, R.id.client_item_contents)) && totals.equals(Arrays.asList(
                text(estimate, R.id.estimate_comment_all), text(estimate, R.id.estimate_comment_better),
                text(estimate, R.id.estimate_comment_good), text(estimate, R.id.estimate_comment_bad))));
    }

    /** Taps the first row's reply button, types the text and sends it, and waits for the answer. */
    private static void reply(EstimateActivity estimate, String content) {
        rows(estimate).get(0).findViewById(R.id.reply_btn).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.comment_add_text)).setText(content);
        add.findViewById(R.id.button1).performClick();
        // The wait ends only once some dialog other than add has become the latest and is no
        // longer showing, so reply returns after that later dialog closes.
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog() != add && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the first reply of the first row and returns the edit/delete menu it opens. */
    private static Dialog tapReply(EstimateActivity estimate) {
        ListView replies = (ListView) rows(estimate).get(0).findViewById(R.id.reply_pull_refresh_list);
        // performItemClick at position 0 reaches the reply list's item handler without needing a
        // row view.
        replies.performItemClick(null, 0, 0);
        return ShadowDialog.getLatestDialog();
    }

    /** The replies the first row shows. */
    private static List<String> replies(EstimateActivity estimate) {
        ListView replies = (ListView) rows(estimate).get(0).findViewById(R.id.reply_pull_refresh_list);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < replies.getAdapter().getCount(); i++) {
            // Each reply row is built straight from the adapter, so the texts are read whatever
            // the nested list has laid out.
            View row = replies.getAdapter().getView(i, null, replies);
            texts.add(((TextView) row.findViewById(R.id.reply_content)).getText().toString());
        }
        return texts;
    }

    /** The comment the list holds at that row. */
    private static Estimate item(EstimateActivity estimate, int row) {
        ListView list = ((PullToRefreshListView) view(estimate, R.id.pull_refresh_list)).getRefreshableView();
        // ListView positions count header views first, so the row index is shifted to reach that
        // data row's Estimate; with one header, row 0 is position 1.
        return (Estimate) list.getItemAtPosition(row + list.getHeaderViewsCount());
    }

    /** The rows the comment list shows. */
    private static List<View> rows(EstimateActivity estimate) {
        ListView list = ((PullToRefreshListView) view(estimate, R.id.pull_refresh_list)).getRefreshableView();
        // Measuring and laying out at 480 by 6000 pixels makes the list create child views for the
        // rows that fit; a list never laid out has no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 6000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children lacking client_item_contents are skipped, so only comment rows are kept, in
            // screen order.
            if (list.getChildAt(i).findViewById(R.id.client_item_contents) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * Collects, from each comment row in order, the text of the TextView with the given id.
     */
    private static List<String> column(EstimateActivity estimate, int id) {
        List<String> texts = new ArrayList<String>();
        for (View row : rows(estimate)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
