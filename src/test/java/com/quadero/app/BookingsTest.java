/*
 * Drives the booking work of a logged-in staff member through MainActivity: the orders tab with
 * its row buttons and detail screens, the schedule tab with its day buttons, calendar and
 * add-appointment screen, new-order pushes, and the paged messages under the Me tab. Each test
 * starts with logIn, reaches a list through tab or messages, which wait for the first load, then
 * taps rows, buttons or dialogs and checks both the screen and the server's booking record.
 * Changing a booking's bespeakState on the server between steps stands for a change made
 * elsewhere. When a screen finishes, back hands its result to MainActivity so the tab reloads as
 * it would on return.
 */
package com.quadero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quadero.app.dialog.DialogAppoint;
import com.quadero.app.dialog.DialogItems;
import com.quadero.app.dialog.DialogNewOrderBuilder;
import com.quadero.app.dialog.DialogOrderDetailTime;
import com.quadero.app.dialog.DialogSearch;
import com.quadero.app.dialog.OrderDetailDialogBuilder;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.act.AppointAddActivity;
import com.quadero.app.ui.act.AppointEditNotificationActivity;
import com.quadero.app.ui.act.MsgAppointDetailActivity;
import com.quadero.app.ui.act.OrderDetailActivity;
import com.quadero.app.ui.act.OrderDetailNewActivity;
import com.quadero.app.ui.act.RemoteMesActivity;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The booking jobs: my orders (tab 1) and their detail, the day's schedule (tab 2), and my messages (Me → 消息). */
public class BookingsTest extends AppRun {

    /**
     * Gives the month-day text the order rows and detail screens show, for example 3 March gives
     * 03月03日.
     */
    private static final DateTimeFormatter MD = DateTimeFormatter.ofPattern("MM月dd日");
    /**
     * Fixed when the test object is made; every expected date below is counted from this today.
     */
    private final LocalDate today = LocalDate.now(), tomorrow = today.plusDays(1), dayAfter = today.plusDays(2);

    // ---------- 31, 32: the orders tab ----------

    @Test
    public void ordersTabListsMyOpenOrdersByTimeAndPullingReloadsThem() {
        // Tab 1 is the orders tab; tab waits until its first load has rows.
        PullToRefreshListView list = tab(logIn("wangfang", "123456"), 1, R.id.order_pull_refresh_list);
        // Rows are sorted by start time across days, and the last word is the row's action button,
        // which changes with the order's state.
        assertEquals(Arrays.asList(
                "谢天 " + md(today) + " 10:00~10:45 精剪 结束服务",
                "刘晓雯 " + md(today) + " 15:00~16:00 洗剪吹 接单",
                "何雪 " + md(today) + " 17:30~18:30 洗剪吹、头皮SPA 开始服务",
                "王先生 " + md(tomorrow) + " 10:00~10:45 精剪 开始服务",
                "周婷 " + md(tomorrow) + " 11:00~13:30 数码烫 接单",
                "林女士 " + md(dayAfter) + " 14:30~16:30 时尚染发 接单"), orders(list));
        assertEquals("服务中", text(row(list, "谢天"), R.id.itemorder_orderstate));
        assertEquals("¥128.0", text(row(list, "刘晓雯"), R.id.itemorder_consume));

        // State 5 marks a finished order, the state the finish button leaves; 1006 is 谢天's
        // booking, the first row.
        booking(1006).addProperty("bespeakState", 5);
        pull(list, PullToRefreshBase.Mode.PULL_FROM_START);
        // The pull from the start reloads the open orders, so 6 rows become 5 once the finished
        // one is gone.
        waitUntil("the finished order to go", () -> orders(list).size() == 5);
        assertEquals("刘晓雯", text(rows(list).get(0), R.id.itemorder_customername));
        pull(list, PullToRefreshBase.Mode.PULL_FROM_END);
        // Moves the looper's clock on so work the pull posts with a delay runs; the end pull then
        // finds no more data and toasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitForToast("数据已加载完");
        assertEquals(5, orders(list).size());
    }

    @Test
    public void aRowAcceptsStartsAndFinishesItsOrder() {
        PullToRefreshListView list = tab(logIn("wangfang", "123456"), 1, R.id.order_pull_refresh_list);
        row(list, "刘晓雯").findViewById(R.id.itemorder_receiving).performClick();
        waitForToast("接单成功");
        // Rows are drawn afresh on each call, so the button text is read from the row as the
        // adapter now draws it.
        waitUntil("the order to wait for service", () -> text(row(list, "刘晓雯"), R.id.itemorder_receiving).equals("开始服务"));
        // Accepting moves the booking to state 1; starting moves it to 2 and finishing to 5, as
        // the steps below show.
        assertEquals(1, booking(1001).get("bespeakState").getAsInt());

        row(list, "刘晓雯").findViewById(R.id.itemorder_receiving).performClick();
        waitForToast("已开始服务");
        waitUntil("the order to be in service", () -> text(row(list, "刘晓雯"), R.id.itemorder_receiving).equals("结束服务"));
        assertEquals("服务中", text(row(list, "刘晓雯"), R.id.itemorder_orderstate));

        row(list, "刘晓雯").findViewById(R.id.itemorder_receiving).performClick();
        waitForToast("服务已完成");
        // A finished order leaves the list, so row returns null once the list has reloaded.
        waitUntil("the finished order to go", () -> row(list, "刘晓雯") == null);
        assertEquals(5, booking(1001).get("bespeakState").getAsInt());
    }

    @Test
    public void acceptingAnOrderChangedMeanwhileShowsTheServersAnswerAndKeepsTheRow() {
        PullToRefreshListView list = tab(logIn("wangfang", "123456"), 1, R.id.order_pull_refresh_list);
        // Setting state 3 on the server before the tap means the app's accept request meets a
        // booking that has already changed.
        booking(1003).addProperty("bespeakState", 3);
        row(list, "林女士").findViewById(R.id.itemorder_receiving).performClick();
        waitForToast("该预约状态已变更，请刷新");
        // The row keeps its accept button, and the server's state stays 3.
        assertEquals("接单", text(row(list, "林女士"), R.id.itemorder_receiving));
        assertEquals(3, booking(1003).get("bespeakState").getAsInt());
    }

    // ---------- 33: an order's detail ----------

    @Test
    public void aShopBookingsDetailCallsTheCustomerAndAcceptsAtTheTimesChosen() {
        MainActivity main = logIn("wangfang", "123456");
        PullToRefreshListView list = tab(main, 1, R.id.order_pull_refresh_list);
        row(list, "周婷").findViewById(R.id.order_item_main_layout).performClick();
        // A shop booking's row opens OrderDetailActivity, while an online one opens
        // OrderDetailNewActivity in the test below.
        OrderDetailActivity detail = follow(main, OrderDetailActivity.class);
        assertEquals("待确认", title(detail));
        assertEquals("周婷", text(detail, R.id.orderinfo_nickname));
        assertEquals("数码烫", text(detail, R.id.orderinfo_project));
        assertEquals("上次的卷度保持", text(detail, R.id.orderinfo_mark));
        assertEquals(md(tomorrow) + " 11:00~13:30", text(detail, R.id.orderinfo_appointmenttime));

        detail.findViewById(R.id.order_detail_phone_btn).performClick();
        // The call is an ACTION_CALL intent to the customer's number; Robolectric records it
        // rather than placing a call.
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13916176003", call.getDataString());

        detail.findViewById(R.id.order_detail_modify_time_btn).performClick();
        Dialog times = dialog(DialogOrderDetailTime.class);
        ((DatePicker) times.findViewById(R.id.order_time_date)).updateDate(dayAfter.getYear(), dayAfter.getMonthValue() - 1, dayAfter.getDayOfMonth());
        setTime((TimePicker) times.findViewById(R.id.order_time_begin), 15, 0);
        setTime((TimePicker) times.findViewById(R.id.order_time_end), 17, 30);
        times.findViewById(R.id.order_time_confirm).performClick();
        // The chosen times show on the detail straight away; the server is changed only by the
        // submit below.
        assertEquals(md(dayAfter) + " 15:00~17:30", text(detail, R.id.orderinfo_appointmenttime));

        detail.findViewById(R.id.order_detail_submit_btn).performClick();
        waitForToast("接单成功");
        assertTrue(detail.isFinishing());
        assertEquals(1, booking(1002).get("bespeakState").getAsInt());
        // Accepting sends the times chosen in the dialog, so both start and end are stored with
        // the new day.
        assertEquals(dayAfter + " 15:00", booking(1002).get("startTime").getAsString());
        assertEquals(dayAfter + " 17:30", booking(1002).get("endTime").getAsString());
    }

    @Test
    public void anOnlineBookingsDetailFromTheScheduleStartsWithANewEndAndFinishesFromTheOrders() {
        // Without full hours every day for staff 3001 the schedule's slots would depend on the
        // weekday.
        everyDay(3001);
        MainActivity main = logIn("wangfang", "123456");
        // Tab 2 is the schedule; its first load shows today, so tomorrow's slots need showDay.
        PullToRefreshListView slots = tab(main, 2, R.id.pull_refresh_list);
        showDay(main, slots, R.id.appointment_tomorrow_id, "王先生");
        clickSlot(slots, "10:00  -  10:45 王先生 精剪");
        OrderDetailNewActivity detail = follow(main, OrderDetailNewActivity.class);
        assertEquals("待服务", title(detail));
        assertEquals("开始服务", text(detail, R.id.submit_btn));
        // Only the online booking's detail shows a paid amount and a payment type.
        assertEquals("79.2元", text(detail, R.id.orderinfo_paymoney));
        assertEquals("微信支付", text(detail, R.id.orderinfo_paytype));

        detail.findViewById(R.id.order_detail_modify_time_btn).performClick();
        Dialog end = dialog(OrderDetailDialogBuilder.class);
        // Only the end time is set in this dialog; the start stays at 10:00.
        setTime((TimePicker) end.findViewById(R.id.order_end_time_picker), 11, 15);
        end.findViewById(R.id.button2).performClick();
        // The new end shows at once: 10:00 to 11:15.
        assertEquals(md(tomorrow) + " 10:00~11:15", text(detail, R.id.orderinfo_appointmenttime));
        detail.findViewById(R.id.submit_btn).performClick();
        waitForToast("已开始服务");
        assertTrue(detail.isFinishing());
        assertEquals(2, booking(1005).get("bespeakState").getAsInt());
        // Starting the service sends the edited end, so the server stores 11:15 as well as state
        // 2.
        assertEquals(tomorrow + " 11:15", booking(1005).get("endTime").getAsString());

        PullToRefreshListView list = tab(main, 1, R.id.order_pull_refresh_list);
        row(list, "王先生").findViewById(R.id.order_item_main_layout).performClick();
        OrderDetailNewActivity serving = follow(main, OrderDetailNewActivity.class);
        assertEquals("服务中", title(serving));
        // The same button finishes the order once it is in service, moving it to state 5.
        serving.findViewById(R.id.submit_btn).performClick();
        waitForToast("服务已完成");
        assertTrue(serving.isFinishing());
        assertEquals(5, booking(1005).get("bespeakState").getAsInt());
    }

    @Test
    public void anOnlineOrderFinishedElsewhereKeepsItsDetailOpenWithTheServersMessage() {
        // State 2 before login makes the row open the in-service detail.
        booking(1005).addProperty("bespeakState", 2);
        MainActivity main = logIn("wangfang", "123456");
        row(tab(main, 1, R.id.order_pull_refresh_list), "王先生").findViewById(R.id.order_item_main_layout).performClick();
        OrderDetailNewActivity serving = follow(main, OrderDetailNewActivity.class);
        // The server marks it finished while the detail is open, so the finish request below meets
        // a changed booking.
        booking(1005).addProperty("bespeakState", 5);
        serving.findViewById(R.id.submit_btn).performClick();
        waitForToast("该预约状态已变更，请刷新");
        // The detail stays open to show the server's message instead of closing as a successful
        // finish would.
        assertFalse(serving.isFinishing());
    }

    @Test
    public void droppingAnOrderFromItsDetailTakesItOffMyOrders() {
        MainActivity main = logIn("wangfang", "123456");
        PullToRefreshListView list = tab(main, 1, R.id.order_pull_refresh_list);
        row(list, "何雪").findViewById(R.id.order_item_main_layout).performClick();
        OrderDetailActivity detail = follow(main, OrderDetailActivity.class);
        assertEquals("待服务", title(detail));
        // The drop button sits in the title bar's right slot, only for this state of the order.
        TextView drop = (TextView) detail.getTitleBar().findViewById(R.id.btn_right);
        assertEquals("弃接", drop.getText().toString());
        drop.performClick();
        waitForToast("已弃接");
        assertTrue(detail.isFinishing());
        // Dropping moves the booking to state 3, which takes it off the open orders.
        assertEquals(3, booking(1004).get("bespeakState").getAsInt());
        // Without the result reaching MainActivity the orders tab would not reload, and the row
        // would stay.
        back(main, detail);
        waitUntil("the dropped order to go", () -> row(list, "何雪") == null);
    }

    // ---------- 34: a new-order push ----------

    @Test
    public void aNewOrderPushMarksTheOrdersTabElsewhereAndOnItAsksAndAccepts() {
        MainActivity main = logIn("wangfang", "123456");
        // Makes MainActivity the top task as ActivityManager reports it, so the push is handled as
        // if the app were in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(main, MainActivity.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));

        // Sent while the first tab is showing: the orders tab icon changes to its marked drawable
        // and no dialog opens.
        push(main, "林女士 预约了您的时尚染发", 1003);
        ImageView icon = ((com.quadero.app.ui.view.FooterMenuItemButton) main.mFooterMenuView.getItemMenuView(1)).getIconView();
        // Robolectric's shadow records which resource the drawable came from, which is what the
        // check compares.
        assertEquals(R.drawable.tab_order_number, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogNewOrderBuilder);

        PullToRefreshListView list = tab(main, 1, R.id.order_pull_refresh_list);
        // The same push with the orders tab showing asks about the order in a dialog instead.
        push(main, "林女士 预约了您的时尚染发", 1003);
        Dialog ask = dialog(DialogNewOrderBuilder.class);
        assertEquals("林女士 预约了您的时尚染发", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        // The dialog's button2 accepts the order, moving booking 1003 to state 1.
        ask.findViewById(R.id.button2).performClick();
        waitForToast("接单成功");
        assertEquals(1, booking(1003).get("bespeakState").getAsInt());
        // The list reloads after accepting, so the row's button becomes the start-service one.
        waitUntil("the accepted order to wait for service", () -> text(row(list, "林女士"), R.id.itemorder_receiving).equals("开始服务"));
    }

    // ---------- 35, 36: the schedule tab ----------

    @Test
    public void scheduleShowsEachDaysFreeBookedAndPastSlots() {
        // A full week of 10:00 to 21:00 gives each day the same slot grid.
        everyDay(3001);
        MainActivity main = logIn("wangfang", "123456");
        PullToRefreshListView slots = tab(main, 2, R.id.pull_refresh_list);
        assertTrue(text(main, R.id.appoint_center).startsWith(today.toString()));
        List<String> day = slots(slots);
        // Free slots are half an hour, but after a booking the first free slot runs only to the
        // next half-hour step, as 10:45 to 11:15 shows.
        assertEquals(Arrays.asList("10:00  -  10:45 谢天 精剪", "10:45  -  11:15", "11:15  -  11:45"), day.subList(0, 3));
        assertEquals(Arrays.asList("14:45  -  15:00", "15:00  -  16:00 刘晓雯 洗剪吹", "16:00  -  16:30"), day.subList(9, 12));
        assertEquals("17:30  -  18:30 何雪 洗剪吹、头皮SPA", day.get(14));
        // The last slot ends at 21:00, the end of the staff member's hours.
        assertEquals("20:30  -  21:00", day.get(day.size() - 1));

        showDay(main, slots, R.id.appointment_tomorrow_id, "周婷");
        assertEquals(Arrays.asList("10:00  -  10:45 王先生 精剪", "10:45  -  11:00", "11:00  -  13:30 周婷 数码烫", "13:30  -  14:00"),
                slots(slots).subList(0, 4));
        // The next-day button shows the day after tomorrow, where 林女士's booking is.
        showDay(main, slots, R.id.appointment_next_day_id, "林女士");
        assertTrue(text(main, R.id.appoint_center).startsWith(dayAfter.toString()));
        assertTrue(slots(slots).contains("14:30  -  16:30 林女士 时尚染发"));
        // The left arrow steps back one day to tomorrow, where 周婷's booking is.
        showDay(main, slots, R.id.appoint_left, "周婷");
        assertTrue(text(main, R.id.appoint_center).startsWith(tomorrow.toString()));

        LocalDate picked = today.minusDays(3);
        // The title bar's right button opens the calendar dialog.
        main.getTitleBar().findViewById(R.id.btn_right).performClick();
        // Three days back lies in this month or the one before it, both within the calendar's
        // range as pick counts it.
        pick((CalendarPickerView) dialog(DialogAppoint.class).findViewById(R.id.calendar_view), picked);
        waitUntil("the picked day", () -> slots(slots).contains("16:00  -  17:00 刘晓雯 洗剪吹"));
        assertTrue(text(main, R.id.appoint_center).startsWith(picked.toString()));
        main.findViewById(R.id.appoint_right).performClick();
        // 孙浩's booking of that day was dropped, so the whole day is free.
        waitUntil("the next day", () -> !slots.isRefreshing() && slots(slots).size() == 22);
        assertTrue(slots(slots).stream().noneMatch(s -> s.contains("孙浩")));

        // Booking 1008 is made accepted but left unstarted, though its time, yesterday, has
        // passed.
        booking(1008).addProperty("bespeakState", 1);
        // The right arrow steps from three days back to two, then showDay steps once more to
        // yesterday, the day of 赵小姐's booking.
        showDay(main, slots, R.id.appoint_right, "赵小姐");
        View late = slotRow(slots, "13:00  -  15:00 赵小姐 冷烫");
        // A past accepted booking shows a different icon and the error colour on the name.
        assertEquals(R.drawable.appoint_b, shadowOf(((ImageView) late.findViewById(R.id.appoint_item_image)).getDrawable()).getCreatedFromResId());
        assertEquals(main.getResources().getColor(R.color.appoint_error_bg), ((TextView) late.findViewById(R.id.appoint_item_co_name)).getCurrentTextColor());
        clickSlot(slots, "13:00  -  15:00 赵小姐 冷烫");
        waitForToast("此预约时间已过！");
        // Clearing the toasts means the next wait can only pass on a new toast from the free
        // slot's tap.
        ShadowToast.reset();
        clickSlot(slots, "10:00  -  10:30");
        waitForToast("此预约时间已过！");
        // Neither tap on a past slot starts a screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aFreeSlotBooksAMemberWithTheServicesPickedAndShowsBooked() {
        everyDay(3001);
        MainActivity main = logIn("wangfang", "123456");
        PullToRefreshListView slots = tab(main, 2, R.id.pull_refresh_list);
        // The day after tomorrow, where 19:00 is still free.
        showDay(main, slots, R.id.appointment_next_day_id, "林女士");
        clickSlot(slots, "19:00  -  19:30");
        AppointAddActivity add = follow(main, AppointAddActivity.class);
        // The slot's day and start come through to the add screen.
        assertEquals(dayAfter + " 19:00", text(add, R.id.appoint_add_time_show));

        add.findViewById(R.id.appoint_add_username_rela).performClick();
        Dialog search = dialog(DialogSearch.class);
        PullToRefreshListView members = (PullToRefreshListView) search.findViewById(R.id.customer_search_pull_refresh_list);
        // The members dialog first shows 15 members, one page.
        waitUntil("the members", () -> count(members) == 15);
        ((EditText) search.findViewById(R.id.result_search_edit)).setText("陈");
        search.findViewById(R.id.result_search_btn).performClick();
        // Searching for 陈 leaves one member.
        waitUntil("the members found", () -> count(members) == 1);
        clickRow(members, 0);
        assertEquals("陈思远", text(add, R.id.appoint_add_vip_name));
        // The member's mobile number is shown with its last four digits masked.
        assertEquals("1391617****", text(add, R.id.appoint_add_vip_mobile));

        // Type 3, item 0 is 头皮SPA; the second pick adds type 0, item 0, and the length becomes 60.
        pickItem(add, 3, 0);
        assertEquals("头皮SPA", text(add, R.id.appoint_add_items_show));
        pickItem(add, 0, 0);
        assertEquals("60", text(add, R.id.appoint_add_time_change));
        add.findViewById(R.id.appoint_btn_save).performClick();
        waitForToast("保存成功！");
        assertTrue(add.isFinishing());
        JsonObject b = newest();
        assertEquals(6002, b.get("memberId").getAsInt());
        // The end is the slot start plus the length: 19:00 + 60 min = 20:00.
        assertEquals(dayAfter + " 20:00", b.get("endTime").getAsString());
        // Item ids are kept in the order the services were picked.
        assertEquals("[401,101]", b.get("itemIds").toString());
        assertEquals(286, b.get("totalFee").getAsInt());

        // Returning the finished screen's result makes the schedule reload and show the new
        // booking in its slot.
        back(main, add);
        waitUntil("the booked slot", () -> slots(slots).contains("19:00  -  20:00 陈思远 头皮SPA、精剪"));
    }

    @Test
    public void addingAnAppointmentWantsANameRefusesATakenTimeAndBooksAWalkIn() {
        everyDay(3001);
        MainActivity main = logIn("wangfang", "123456");
        PullToRefreshListView slots = tab(main, 2, R.id.pull_refresh_list);
        showDay(main, slots, R.id.appointment_next_day_id, "林女士");
        clickSlot(slots, "14:00  -  14:30");
        AppointAddActivity add = follow(main, AppointAddActivity.class);
        // This choice books a walk-in by typed name rather than a member, so the name field must
        // not be empty.
        add.findViewById(R.id.appointment_add_cus_id).performClick();
        add.findViewById(R.id.appoint_btn_save).performClick();
        waitForToast("姓名不能为空！");

        ((EditText) add.findViewById(R.id.appoint_add_cus_name)).setText("钱女士");
        add.findViewById(R.id.appoint_time_add_image).performClick();
        add.findViewById(R.id.appoint_time_add_image).performClick();
        assertEquals("60", text(add, R.id.appoint_add_time_change));
        // The number of bookings is kept so the refused save can be shown to store nothing.
        int saved = server.shop().list("bookings").size();
        add.findViewById(R.id.appoint_btn_save).performClick();
        // 14:00 + 60 min = 15:00 runs into 林女士's 14:30 to 16:30, so the server refuses and names
        // that booking.
        waitForToast("该时间段已有预约：林女士 " + md(dayAfter) + " 14:30~16:30");
        assertFalse(add.isFinishing());
        assertEquals(saved, server.shop().list("bookings").size());

        // One press takes off 30 minutes, so the booking ends at 14:30 and just meets 林女士's start
        // without overlapping it.
        add.findViewById(R.id.appoint_time_delete_image).performClick();
        add.findViewById(R.id.appoint_btn_save).performClick();
        waitForToast("保存成功！");
        JsonObject b = newest();
        assertEquals("钱女士", b.get("customerName").getAsString());
        // A walk-in is stored with member id 0 and the typed name.
        assertEquals(0, b.get("memberId").getAsInt());
        assertEquals(dayAfter + " 14:30", b.get("endTime").getAsString());
    }

    // ---------- 42, 43: my messages ----------

    @Test
    public void messagesArePagedAndABookingsMessageOpensIt() {
        // logIn, then Me → 消息; messages waits for the first page.
        RemoteMesActivity messages = messages(logIn("wangfang", "123456"));
        PullToRefreshListView list = (PullToRefreshListView) messages.findViewById(R.id.msg_pull_refresh_list);
        assertEquals(15, count(list));
        // The booking's message text includes its day in MM-dd form, the last five characters of
        // tomorrow's ISO date.
        assertEquals("周婷 预约了 " + tomorrow.toString().substring(5) + " 11:00 的服务", text(rows(list).get(0), R.id.msg_content)); // as the booking stands
        pull(list, PullToRefreshBase.Mode.PULL_FROM_END);
        // Page 2 brings one more message, 16 in all.
        waitUntil("page 2", () -> count(list) == 16);
        assertEquals("本月业绩目标已下达，请及时查看", text(rows(list).get(15), R.id.msg_content));
        pull(list, PullToRefreshBase.Mode.PULL_FROM_END);
        // Page 3 is empty; the wait ends once loading stops, and the count stays 16.
        waitUntil("the empty page 3", () -> !list.isRefreshing());
        assertEquals(16, count(list));

        // Row 15 is not about a booking, so the tap starts no screen.
        clickRow(list, 15);
        assertNull(shadowOf(messages).getNextStartedActivity());
        // Row 2 is about 王先生's booking, which opens the message's booking detail.
        clickRow(list, 2);
        MsgAppointDetailActivity detail = follow(messages, MsgAppointDetailActivity.class);
        assertEquals("王先生", text(detail, R.id.appoint_detail_name));
        assertEquals("精剪", text(detail, R.id.appoint_detail_items));
        assertTrue(text(detail, R.id.appoint_detail_time).endsWith("10:00 - 10:45"));
    }

    @Test
    public void aPendingBookingsMessageOpensItsEditorAndTheSavedEditShows() {
        RemoteMesActivity messages = messages(logIn("wangfang", "123456"));
        PullToRefreshListView list = (PullToRefreshListView) messages.findViewById(R.id.msg_pull_refresh_list);
        // Row 0 is the message about 周婷's pending booking, which opens its editor.
        clickRow(list, 0);
        AppointEditNotificationActivity edit = follow(messages, AppointEditNotificationActivity.class);
        assertEquals("周婷", text(edit, R.id.appoint_add_vip_name));
        assertEquals(tomorrow + " 11:00", text(edit, R.id.appoint_add_time_show));
        assertEquals("150", text(edit, R.id.appoint_add_time_change));
        assertEquals("保存并确认", text(edit, R.id.appoint_edit_save_btn));

        pickItem(edit, 3, 0);
        // In this editor a picked service adds its length: 150 + 60 = 210, unlike
        // AppointEditActivity, which takes the length of the service picked last.
        assertEquals("210", text(edit, R.id.appoint_add_time_change));
        ((EditText) edit.findViewById(R.id.appoint_item_add_remarks)).setText("加做头皮护理");
        edit.findViewById(R.id.appoint_btn_save).performClick();
        waitForToast("保存成功！");
        assertTrue(edit.isFinishing());
        JsonObject b = booking(1002);
        assertEquals(1, b.get("bespeakState").getAsInt());
        assertEquals("[201,401]", b.get("itemIds").toString());
        // 11:00 + 210 min = 14:30.
        assertEquals(tomorrow + " 14:30", b.get("endTime").getAsString());

        // The reload draws the message's booking as it now stands, pending no longer, so the tap
        // opens the detail instead of the editor.
        pull(list, PullToRefreshBase.Mode.PULL_FROM_START);
        waitUntil("the reload", () -> !list.isRefreshing());
        clickRow(list, 0);
        MsgAppointDetailActivity detail = follow(messages, MsgAppointDetailActivity.class);
        // The detail lists the services joined by commas in the order stored, the first service
        // then the added one.
        assertEquals("数码烫,头皮SPA", text(detail, R.id.appoint_detail_items));
        assertEquals("加做头皮护理", text(detail, R.id.appoint_detail_remarks));
        assertTrue(text(detail, R.id.appoint_detail_time).endsWith("11:00 - 14:30"));
    }

    // ---------- steps ----------

    /** Shows tab i of MainActivity and returns its list once the first load has rows. */
    private static PullToRefreshListView tab(MainActivity main, int i, int listId) {
        // Tabs are the footer menu's items; i counts from 0, so 1 is orders, 2 the schedule and 3
        // Me.
        main.mFooterMenuView.getItemMenuView(i).performClick();
        // The tab's fragment may be added after the click, so the list's view is looked up until
        // it exists and shows.
        waitUntil("tab " + i, () -> main.findViewById(listId) != null && main.findViewById(listId).isShown());
        PullToRefreshListView list = (PullToRefreshListView) main.findViewById(listId);
        // A tab whose first load has no rows times out here, so every caller needs data on that
        // list.
        waitUntil("the list of tab " + i, () -> !list.isRefreshing() && count(list) > 0);
        return list;
    }

    /** Me → 消息, once the first page is there. */
    private static RemoteMesActivity messages(MainActivity main) {
        main.mFooterMenuView.getItemMenuView(3).performClick();
        // Waits for the Me tab's notifications entry before clicking it.
        waitUntil("the Me tab", () -> main.findViewById(R.id.me1setting_layout_notify) != null);
        main.findViewById(R.id.me1setting_layout_notify).performClick();
        RemoteMesActivity messages = follow(main, RemoteMesActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) messages.findViewById(R.id.msg_pull_refresh_list);
        waitUntil("the messages", () -> !list.isRefreshing() && count(list) > 0);
        return messages;
    }

    /** Presses a day button or arrow of the schedule and waits for a slot holding the text. */
    private static void showDay(MainActivity main, PullToRefreshListView slots, int button, String shown) {
        main.findViewById(button).performClick();
        // The button starts a reload; waiting for the given text rather than any rows keeps the
        // previous day's rows from being read.
        waitUntil("a slot with " + shown, () -> !slots.isRefreshing() && slots(slots).stream().anyMatch(s -> s.contains(shown)));
    }

    /** Picks a day in the calendar dialog as a tap on its cell would: the cell of that day in its month, shown on top. */
    private void pick(CalendarPickerView calendar, LocalDate day) {
        // The position counts months from the month before today's: a day this month gives 1, a
        // day last month gives 0.
        calendar.setSelection((int) ChronoUnit.MONTHS.between(YearMonth.from(today.minusMonths(1)), YearMonth.from(day)));
        List<View> cells = new ArrayList<>();
        waitUntil("the calendar's cells", () -> {
            cells.clear();
            if (calendar.getChildCount() > 0) {
                // Only the first child, the month shown on top after setSelection, is searched, so
                // days of other months in view are skipped.
                collect(calendar.getChildAt(0), CalendarCellView.class, cells);
            }
            return !cells.isEmpty();
        });
        for (View cell : cells) {
            CalendarCellView c = (CalendarCellView) cell;
            // Each month grid also shows days of the months beside it, so only current-month cells
            // are matched by their number.
            if (c.isCurrentMonth() && c.getDayOfMonthTextView().getText().toString().equals(String.valueOf(day.getDayOfMonth()))) {
                cell.performClick();
                return;
            }
        }
        // Fails the test when the month shown has no cell with that number.
        throw new AssertionError("no cell for " + day);
    }

    /** Picks the item at that place of that item type in the services dialog. */
    private static void pickItem(Activity screen, int type, int item) {
        screen.findViewById(R.id.appoint_add_items_rea).performClick();
        // Waits for the services dialog to show before picking in it.
        Dialog items = dialog(DialogItems.class);
        ListView types = (ListView) items.findViewById(R.id.list_group), details = (ListView) items.findViewById(R.id.list_group_detail);
        // The type list's click fills the detail list, which is then clicked by place.
        types.performItemClick(types.getAdapter().getView(type, null, types), type, type);
        details.performItemClick(details.getAdapter().getView(item, null, details), item, item);
    }

    /** The push relay's broadcast of a new order. */
    private static void push(MainActivity main, String content, long bespeakId) {
        // The action and the extras are what the receiver reads; for bespeakId 1003 the custom
        // content is {"type":1,"bespeakId":1003}.
        main.sendBroadcast(new Intent("com.wemeke.app.UPDATE_LISTVIEW").putExtra("content", content)
                .putExtra("customContent", "{\"type\":1,\"bespeakId\":" + bespeakId + "}"));
        // Idling runs the broadcast's receiver before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished screen's result back to MainActivity, as Android does on return. */
    private static void back(MainActivity main, Activity finished) {
        // Gives MainActivity the finished screen's start intent, result code and result data, as
        // onActivityResult receives them.
        shadowOf(main).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void pull(PullToRefreshListView list, PullToRefreshBase.Mode way) {
        // The mode decides the direction: PULL_FROM_START reloads from the first page and
        // PULL_FROM_END loads the next one.
        list.setMode(way);
        list.setRefreshing();
    }

    /** The dialog of that class shown last, once it shows. */
    private static Dialog dialog(Class<? extends Dialog> type) {
        // Only the latest dialog is checked, so a dialog of that class hidden behind a newer one
        // does not count.
        waitUntil(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The row views of a list as its adapter draws them. */
    private static List<View> rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        ListAdapter a = lv.getAdapter();
        // Unwraps the adapter the pull-to-refresh list puts around the data, so only data rows are
        // counted and drawn.
        a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            // A null old view makes each row a new view built from the adapter's current data, so
            // a row read earlier never shows later changes.
            rows.add(a.getView(i, null, lv));
        }
        return rows;
    }

    private static int count(PullToRefreshListView list) {
        // Draws every row to count them, so it follows the adapter as it stands at each call.
        return rows(list).size();
    }

    private static void clickRow(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // Adds the header count, since the ListView's positions include its header views.
        lv.performItemClick(rows(list).get(i), lv.getHeaderViewsCount() + i, i);
    }

    /** Order rows as "name time items button". */
    private static List<String> orders(PullToRefreshListView list) {
        List<String> texts = new ArrayList<>();
        for (View r : rows(list)) {
            // Each part is a row's text field, joined by single spaces.
            texts.add(text(r, R.id.itemorder_customername) + " " + text(r, R.id.itemorder_ordertime) + " "
                    + text(r, R.id.itemorder_projects) + " " + text(r, R.id.itemorder_receiving));
        }
        return texts;
    }

    /** The order row of that customer, or null. */
    private static View row(PullToRefreshListView list, String name) {
        for (View r : rows(list)) {
            // Returns the first row whose customer name matches in full.
            if (text(r, R.id.itemorder_customername).equals(name)) {
                return r;
            }
        }
        return null;
    }

    /** Slot rows as "time", or "time name items" where the slot shows a booking. */
    private static List<String> slots(PullToRefreshListView list) {
        List<String> texts = new ArrayList<>();
        for (View r : rows(list)) {
            texts.add(slot(r));
        }
        return texts;
    }

    private static String slot(View r) {
        // A free slot's booking area is not visible, so its text is just the time range.
        return text(r, R.id.appoint_item_time) + (r.findViewById(R.id.appoint_item_linear).getVisibility() == View.VISIBLE
                ? " " + text(r, R.id.appoint_item_co_name) + " " + text(r, R.id.appoint_item_names) : "");
    }

    private static View slotRow(PullToRefreshListView list, String shown) {
        // indexOf gives -1 when no slot shows that text, and get then throws.
        return rows(list).get(slots(list).indexOf(shown));
    }

    private static void clickSlot(PullToRefreshListView list, String shown) {
        int i = slots(list).indexOf(shown);
        // Fails with the slot text when no slot shows it.
        assertTrue(shown, i >= 0);
        clickRow(list, i);
    }

    private static String title(SwipeBackActivity screen) {
        // The title bar's title text, which names the order's state.
        return text(screen.getTitleBar(), R.id.tv_title);
    }

    private static void setTime(TimePicker picker, int hour, int minute) {
        // setHour and setMinute are the TimePicker setters of API 23 and later.
        picker.setHour(hour);
        picker.setMinute(minute);
    }

    private static <T> void collect(View v, Class<T> type, List<View> found) {
        // The view itself counts when it is of the class, then its children, at any depth.
        if (type.isInstance(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }

    private static String md(LocalDate day) {
        // Formats the day with the month-day pattern the order rows use.
        return day.format(MD);
    }

    /** The booking saved last (the stand-in numbers them on). */
    private JsonObject newest() {
        JsonArray all = server.shop().list("bookings");
        // The last booking in the server's list, which the caller takes to be the one just saved.
        return all.get(all.size() - 1).getAsJsonObject();
    }
}
