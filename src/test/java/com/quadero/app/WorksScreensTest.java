/*
 * Starts the works and order screens directly under Robolectric, logged in as a staff member from
 * the server's shop data, and checks what they list and what their buttons change in that data.
 * Works tests compare a list's own rows, taken from rows() without header or footer, with strings
 * built by likesAndStates() or authors(). The detail tests page through a ViewPager and check that
 * a delete removes the work from the server data with result 1155. The order tests read the order
 * rows or the screen opened by openOrder() and follow a booking's bespeakState through 1, 2 and 5.
 */
package com.quadero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quadero.app.fragment.OrderFragment;
import com.quadero.app.fragment.PhotoFragment;
import com.quadero.app.fragment.WorkNewFragment;
import com.quadero.app.fragment.WorksFragment;
import com.quadero.app.ui.act.OrderInfoActivity;
import com.quadero.app.ui.act.WDActivity;
import com.quadero.app.ui.act.WorkTargetActivity;
import com.quadero.app.ui.act.WorksActivity;
import com.quadero.app.ui.act.WorksDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The older works and order screens that nothing in the running app opens, started as their code
 * expects: wangfang's works and the company's approved ones, one work shown and deleted, the labels
 * of a work, and wangfang's online orders accepted, started and finished.
 */
public class WorksScreensTest extends AppRun {

    /** The company's approved works, newest first, as (author, shop). */
    private static final String COMPANY = "[Lily 夸德罗·徐汇店, 静静 夸德罗·徐汇店, Fiona 夸德罗·徐汇店, 阿伟 夸德罗·徐汇店, Fiona 夸德罗·徐汇店]";

    @Test
    public void worksActivityListsMyWorksWithTheirStateThenTheCompanys() {
        logIn("wangfang", "123456");
        WorksActivity works = Robolectric.buildActivity(WorksActivity.class).setup().get();
        ListView mine = (ListView) works.findViewById(R.id.works_list_self), all = (ListView) works.findViewById(R.id.works_list_all);
        // Four own works are expected; rows() leaves out header and footer, so the count is of
        // works only.
        waitUntil("my works", () -> rows(mine).getCount() == 4);
        // Each entry is a like count and an audit state: two works without likes, one unaudited
        // and one rejected, then two approved ones with 18 and 36 likes.
        assertEquals("[0 1, 0 3, 18 2, 36 2]", likesAndStates(mine));
        // works_right switches to the company's approved works, shown in a second list.
        works.findViewById(R.id.works_right).performClick();
        waitUntil("the company's works", () -> rows(all).getCount() == 5);
        assertEquals(COMPANY, authors(all, R.id.txt_nickname, R.id.txt_shopname));
    }

    @Test
    public void worksDetailActivityPagesThroughTheListedWorksAndDeletesOne() {
        logIn("wangfang", "123456");
        WorksActivity works = Robolectric.buildActivity(WorksActivity.class).setup().get();
        ListView mine = (ListView) works.findViewById(R.id.works_list_self);
        waitUntil("my works", () -> rows(mine).getCount() == 4);
        // Clicking the picture of the third own row opens the detail on that same position.
        row(mine, 2).findViewById(R.id.news_pic).performClick(); // 清爽短发
        WorksDetailActivity detail = follow(works, WorksDetailActivity.class);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vPager);
        // The detail pages through all four listed works and starts on the clicked one.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // The author texts are read only after the author block is shown.
        waitUntil("the author under the loaded photo", () -> view(detail, R.id.photo_detail_linear).isShown());
        assertEquals("Fiona", text(detail, R.id.work_text_nikename));
        // The shop name appears in square brackets.
        assertEquals("[夸德罗·徐汇店]", text(detail, R.id.work_text_orgname));

        // remove_image deletes the work on screen, which is 7002 as the last assertion checks.
        detail.findViewById(R.id.remove_image).performClick();
        waitForToast("作品删除成功！");
        assertTrue(detail.isFinishing());
        // Both detail screens finish with result code 1155 after a delete.
        assertEquals(1155, shadowOf(detail).getResultCode());
        assertNull(server.shop().find("works", "worksId", "7002"));
    }

    @Test
    public void worksDetailActivityShowsAPhotoAgainAfterPagingAwayAndBack() {
        logIn("wangfang", "123456");
        WorksActivity works = Robolectric.buildActivity(WorksActivity.class).setup().get();
        ListView mine = (ListView) works.findViewById(R.id.works_list_self);
        waitUntil("my works", () -> rows(mine).getCount() == 4);
        row(mine, 2).findViewById(R.id.news_pic).performClick();
        ViewPager pager = (ViewPager) follow(works, WorksDetailActivity.class).findViewById(R.id.vPager);
        // Jumping without smooth scrolling to the first page and then to the last makes pages be
        // built again; every page still held as a child must then carry a drawable.
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(3, false);
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertNotNull(((ImageView) pager.getChildAt(i).findViewById(R.id.image)).getDrawable());
        }
    }

    @Test
    public void wdActivityShowsAWorksPhotosAndDeletesIt() {
        logIn("wangfang", "123456");
        // The work id goes in as a String under index, with isSelf set to true.
        WDActivity wd = Robolectric.buildActivity(WDActivity.class,
                new Intent().putExtra("index", "7003").putExtra("isSelf", true)).setup().get();
        ViewPager pager = (ViewPager) wd.findViewById(R.id.vPager);
        // The pager has no adapter until the work's photos have arrived.
        waitUntil("the work's photos", () -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // One dot per photo: three photos, three dots.
        assertEquals(3, ((ViewGroup) wd.findViewById(R.id.image_dot)).getChildCount());
        waitUntil("the author under the loaded photo", () -> view(wd, R.id.photo_detail_linear).isShown());
        assertEquals("Fiona", text(wd, R.id.work_text_nikename));
        assertEquals("[夸德罗·徐汇店]", text(wd, R.id.work_text_orgname));

        // Here the delete is the title bar's right button, not a view in the page.
        wd.getTitleBar().findViewById(R.id.btn_right).performClick();
        waitForToast("作品删除成功！");
        assertTrue(wd.isFinishing());
        assertEquals(1155, shadowOf(wd).getResultCode());
        assertNull(server.shop().find("works", "worksId", "7003"));
    }

    @Test
    public void worksFragmentListsMyWorksThenTheCompanys() {
        MainActivity main = logIn("wangfang", "123456");
        WorksFragment works = show(main, new WorksFragment());
        // This fragment uses one pull-to-refresh list for both views, where WorksActivity has two
        // lists.
        ListView list = ((PullToRefreshListView) works.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitUntil("my works", () -> rows(list).getCount() == 4);
        // In this layout txt_show_num holds the author and txt_comment_num a count, with the 0, 0,
        // 18, 36 seen as likes on the other screens.
        assertEquals("[Fiona 0, Fiona 0, Fiona 18, Fiona 36]", authors(list, R.id.txt_show_num, R.id.txt_comment_num));
        works.getView().findViewById(R.id.works_right).performClick();
        waitUntil("the company's works", () -> rows(list).getCount() == 5);
        // The company view reuses the same list with the shop name in txt_up_num, and must match
        // the same five entries as the other screens.
        assertEquals(COMPANY, authors(list, R.id.txt_show_num, R.id.txt_up_num));
    }

    @Test
    public void workNewFragmentListsMyWorksThenTheCompanys() {
        MainActivity main = logIn("wangfang", "123456");
        WorkNewFragment works = show(main, new WorkNewFragment());
        // WorkNewFragment has the same two lists and row ids as WorksActivity, so the same
        // expected strings apply.
        ListView mine = (ListView) works.getView().findViewById(R.id.works_list_self);
        ListView all = (ListView) works.getView().findViewById(R.id.works_list_all);
        waitUntil("my works", () -> rows(mine).getCount() == 4);
        assertEquals("[0 1, 0 3, 18 2, 36 2]", likesAndStates(mine));
        works.getView().findViewById(R.id.works_right).performClick();
        waitUntil("the company's works", () -> rows(all).getCount() == 5);
        assertEquals(COMPANY, authors(all, R.id.txt_nickname, R.id.txt_shopname));
    }

    @Test
    public void workNewFragmentLoadingMoreRepeatsNoWork() {
        WorkNewFragment works = show(logIn("wangfang", "123456"), new WorkNewFragment());
        ListView mine = (ListView) works.getView().findViewById(R.id.works_list_self);
        waitUntil("my works", () -> rows(mine).getCount() == 4);
        // Loading more when all four works are shown must end with the 数据加载完！ toast and leave the
        // count at four, with no work added twice.
        works.onLoadMore();
        waitForToast("数据加载完！");
        assertEquals(4, rows(mine).getCount());
    }

    @Test
    public void photoFragmentEndsARefreshOfItsList() {
        PhotoFragment photos = show(logIn("wangfang", "123456"), new PhotoFragment());
        PullToRefreshListView list = (PullToRefreshListView) photos.getView().findViewById(R.id.pull_refresh_list);
        // A refresh started from code is enough; the fragment must end it on its own.
        list.setRefreshing();
        waitUntil("the refresh to end", () -> !list.isRefreshing());
    }

    @Test
    public void workTargetActivityOffersTheStaffsBusinessTypeAndReturnsTheLabels() {
        logIn("chenli", "123456"); // a nail artist
        WorkTargetActivity labels = Robolectric.buildActivity(WorkTargetActivity.class).setup().get();
        // The nail labels must show and the hair labels stay hidden for this staff member.
        waitUntil("the nail labels", () -> labels.findViewById(R.id.manicure_layout).isShown());
        assertFalse(labels.findViewById(R.id.hair_layout).isShown());
        labels.findViewById(R.id.selectlabel_woman).performClick();
        labels.findViewById(R.id.manicure_btn_c).performClick();
        // The title bar's right button returns the choice to the caller and finishes the screen.
        labels.getTitleBar().findViewById(R.id.btn_right).performClick();
        assertTrue(labels.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(labels).getResultCode());
        Intent result = shadowOf(labels).getResultIntent();
        // getIntExtra's default of 0 makes a missing extra fail: business type 4 and class type 3
        // must both be set, along with the two chosen texts.
        assertEquals(4, result.getIntExtra(WorkTargetActivity.KEY_BUSINESS_TYPE, 0));
        assertEquals(3, result.getIntExtra(WorkTargetActivity.KEY_CLASS_TYPE, 0));
        assertEquals("美睫", result.getStringExtra(WorkTargetActivity.KEY_CLASS_TEXT));
        assertEquals("女", result.getStringExtra(WorkTargetActivity.KEY_SEX_TEXT));
    }

    @Test
    public void orderFragmentListsMyOpenOrdersAndAcceptsOne() {
        MainActivity main = logIn("wangfang", "123456");
        OrderFragment orders = show(main, new OrderFragment());
        ListView list = ((PullToRefreshListView) orders.getView().findViewById(R.id.order_pull_refresh_list)).getRefreshableView();
        // Three open orders of wangfang are listed.
        waitUntil("my open orders", () -> rows(list).getCount() == 3);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            // The price is read only when the receive button is visible, with "-" otherwise; 王先生's
            // order shows no receive button.
            shown.add(text(row, R.id.itemorder_customername) + " " + text(row, R.id.itemorder_projects) + " "
                    + (row.findViewById(R.id.itemorder_receiving).getVisibility() == View.VISIBLE ? text(row, R.id.itemorder_consume) : "-"));
        }
        assertEquals("[刘晓雯 洗剪吹 ¥128.0, 王先生 精剪 -, 林女士 时尚染发 ¥480.0]", shown.toString());

        // Accepting row 2, 林女士's order, must set booking 50003 to state 1; the row then hides its
        // button and shows 准备服务.
        row(list, 2).findViewById(R.id.itemorder_receiving).performClick();
        waitForToast("接单成功");
        assertEquals(1, server.shop().find("bookings", "orderId", "50003").get("bespeakState").getAsInt());
        waitUntil("the order accepted", () -> row(list, 2).findViewById(R.id.itemorder_receiving).getVisibility() == View.GONE);
        assertEquals("准备服务", text(row(list, 2), R.id.itemorder_orderstate));
    }

    @Test
    public void orderInfoActivityShowsAnOrderThenStartsAndFinishesIt() {
        logIn("wangfang", "123456");
        // The booking returned here is both changed before the screen opens and read back after
        // each action, so the checks rely on it being the record the screen's calls change.
        JsonObject booking = server.shop().find("bookings", "orderId", "50001");
        booking.addProperty("bespeakState", 1); // accepted, to serve
        OrderInfoActivity info = openOrder(50001L);
        assertEquals(booking.get("startTime").getAsString(), text(info, R.id.orderinfo_appointmenttime));
        assertEquals("洗剪吹", text(info, R.id.orderinfo_project));
        assertEquals("夸德罗·徐汇店", text(info, R.id.orderinfo_addr));
        assertEquals("想剪短一点", text(info, R.id.orderinfo_mark));
        // The paid amount is shown with a 元 suffix.
        assertEquals("115.2元", text(info, R.id.orderinfo_paymoney));
        ListView consume = (ListView) info.findViewById(R.id.orderinfo_recentconsume);
        // Three recent consumptions are listed by their project texts.
        assertEquals("[植物染发, 精剪、保湿面霜, 洗剪吹]", projects(consume));
        assertEquals(2, ((GridView) info.findViewById(R.id.orderinfo_selectworks)).getAdapter().getCount());
        assertEquals("开始服务", text(info, R.id.orderinfo_startserver));
        // Starting service must give result 100 and move the booking from state 1 to 2.
        info.findViewById(R.id.orderinfo_startserver).performClick();
        waitForToast("已开始服务");
        assertEquals(100, shadowOf(info).getResultCode());
        assertEquals(2, booking.get("bespeakState").getAsInt());

        // A second screen for the same order must now offer 结束服务, read from state 2.
        OrderInfoActivity again = openOrder(50001L);
        assertEquals("结束服务", text(again, R.id.orderinfo_startserver));
        // Ending service finishes the screen and sets state 5.
        again.findViewById(R.id.orderinfo_startserver).performClick();
        waitForToast("服务已完成");
        assertTrue(again.isFinishing());
        assertEquals(5, booking.get("bespeakState").getAsInt());
    }

    private static OrderInfoActivity openOrder(long orderId) {
        // The order id goes in as a long and the type as UNFINISH.
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, new Intent()
                .putExtra(OrderInfoActivity.KEY_ORDERID, orderId).putExtra(OrderInfoActivity.KEY_TYPE, OrderInfoActivity.UNFINISH)).setup().get();
        // The condition is the customer's nickname, so this helper only fits orders of 刘晓雯, such
        // as 50001.
        waitUntil("the order", () -> "刘晓雯".equals(text(info, R.id.orderinfo_nickname)));
        return info;
    }

    /** A list's own rows, without its header and footer. */
    private static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        // HeaderViewListAdapter counts headers and footers along with the rows; its wrapped
        // adapter holds only the rows, so four works under one header give 5 outside and 4 inside.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static View row(ListView list, int i) {
        // Positions are those of the wrapped adapter, so 0 is the first work, unlike
        // RankingScreensTest's row(), where 0 is the header.
        return rows(list).getView(i, null, list);
    }

    /** Each row's likes and audit state icon (1 未审核, 2 已审核, 3 未通过). */
    private static String likesAndStates(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            View row = row(list, i);
            // The state icon is identified by the resource id its drawable was created from.
            int icon = shadowOf(((ImageView) row.findViewById(R.id.work_state_image)).getDrawable()).getCreatedFromResId();
            int[] states = {R.drawable.examine_verify_1, R.drawable.examine_verify_2, R.drawable.examine_verify_3};
            int state = 0;
            for (int s = 0; s < 3; s++) {
                // A matching icon gives 1 to 3 by its place in states, and no match leaves 0;
                // examine_verify_3 gives 3.
                state = states[s] == icon ? s + 1 : state;
            }
            shown.add(text(row, R.id.txt_love_num) + " " + state);
        }
        return shown.toString();
    }

    /** Two texts of each row. */
    private static String authors(ListView list, int first, int second) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            View row = row(list, i);
            // Two texts joined by a space; the list's toString then gives, for two rows, [Fiona 0,
            // Fiona 18].
            shown.add(text(row, first) + " " + text(row, second));
        }
        return shown.toString();
    }

    private static String projects(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            // Each row's project text, in list order.
            shown.add(text(row(list, i), R.id.item_orderinfoconsume_project));
        }
        return shown.toString();
    }
}
