/*
 * Drives the customer screens under Robolectric from a logged-in home screen: it taps views, then
 * checks the rows, texts, toasts and started intents that come back, and the records fetched with
 * server.shop().find. Each test logs in as one user and reaches its screen through a helper such
 * as openCustomers, openOverview, openSearch or openNewestCommentsBill, then acts and asserts.
 * Answers arrive later than the taps, so every check first waits through waitUntil, waitForToast
 * or assertRows; assertRows waits for the pull-to-refresh list to stop refreshing. connect runs
 * before each test so the network checks pass, and one test drops the network and calls connect
 * again to restore it.
 */
package com.quadero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quadero.app.dialog.CustomerPortraitDialog;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.act.BillDetailsActivity;
import com.quadero.app.ui.act.CardTypeActivity;
import com.quadero.app.ui.act.CustomerDetailsActivity;
import com.quadero.app.ui.act.CustomerEditActivity;
import com.quadero.app.ui.act.CustomerRequirementActivity;
import com.quadero.app.ui.act.CustomerScanActivity;
import com.quadero.app.ui.act.CustomerSearchActivity;
import com.quadero.app.ui.act.CustomerUploadPhotoActivity;
import com.quadero.app.ui.act.CustomersActivity;
import com.quadero.app.ui.act.EstimateActivity;
import com.quadero.app.ui.act.LossCustomerAnalysisActivity;
import com.quadero.app.ui.act.TasksTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The customer screens: my customers, the overview, lost customers, search, a customer's details, its edits and photos, and a
 * bill in detail (opened from the comments list).
 */
public class CustomerJobsTest extends AppRun {

    /** Robolectric's network has no type name, on which the app's network check (NetworkUtils.isNetConnect) fails: a Wi-Fi one. */
    @Before
    public void connect() {
        // A connected Wi-Fi NetworkInfo is built from the shadow factory; its type name is filled
        // in on the next line.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        // NetworkInfo has no public setter for its type name, so the private field is written by
        // reflection; the string must match the platform's field name or the call fails.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // The info becomes the active network of the application's ConnectivityManager shadow,
        // which the screens query; calling connect() again re-installs it after a test has set the
        // active network to null.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    @Test
    public void myCustomersArePagedAndSortedByEachFieldBothWays() {
        // The user logged in decides which customers the screens show; this user's list holds five
        // customers.
        CustomersActivity screen = openCustomers(logIn("wangfang", "123456"));
        PullToRefreshListView list = (PullToRefreshListView) view(screen, R.id.customer_pull_refresh_list);
        // This is the order of the first page before any sort button is tapped.
        assertRows(list, "孙浩", "刘晓雯", "周婷", "谢天", "何雪");
        // The header's total is filled from a separate answer, so it is awaited rather than read
        // at once.
        waitUntil("the header's total", () -> text(screen, R.id.total_members_number).equals("5"));
        // Each row lists the five names ordered smallest first by the field of the button at the
        // same index in buttons; row 0, by last visit, is earliest first and matches the opening
        // order.
        String[][] ascending = {
                {"孙浩", "刘晓雯", "周婷", "谢天", "何雪"},
                {"孙浩", "刘晓雯", "何雪", "周婷", "谢天"},
                {"何雪", "刘晓雯", "谢天", "周婷", "孙浩"},
                {"孙浩", "何雪", "刘晓雯", "周婷", "谢天"}};
        int[] buttons = {R.id.customer_lastcome_btn, R.id.customer_frequency_btn, R.id.customer_per_trans_btn, R.id.customer_consume_totalnum_btn};
        // Trace for i = 0: the first tap expects 何雪, 谢天, 周婷, 刘晓雯, 孙浩 (row 0 reversed), and the
        // second tap expects row 0 as written; every other index expects its row on the first tap
        // and the reverse on the second.
        for (int i = 0; i < buttons.length; i++) {
            // The last visit goes latest first on the first tap; the others smallest first.
            view(screen, buttons[i]).performClick();
            assertRows(list, i == 0 ? reversed(ascending[i]) : ascending[i]);
            // A second tap on the same button flips the direction of its sort.
            view(screen, buttons[i]).performClick();
            assertRows(list, i == 0 ? ascending[i] : reversed(ascending[i]));
        }
        // The last sort was total spend, largest first; after a pull-up the list holds the same
        // five in that order, so the page request adds no rows and keeps the sort.
        pullUp(list);
        assertRows(list, reversed(ascending[3]));
        // The title bar opens the customer search screen.
        view(screen, R.id.customer_title_linear).performClick();
        follow(screen, CustomerSearchActivity.class);
    }

    @Test
    public void myCustomersAreFilteredByEachConditionItsDialogsOffer() {
        CustomersActivity screen = openCustomers(logIn("wangfang", "123456"));
        PullToRefreshListView list = (PullToRefreshListView) view(screen, R.id.customer_pull_refresh_list);
        assertRows(list, "孙浩", "刘晓雯", "周婷", "谢天", "何雪");

        // The card-level chooser opens as a dialog whose list fills from a request, hence the wait
        // for its four entries.
        view(screen, R.id.card_level_Linearlayout).performClick();
        ListView levels = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.card_level_list);
        waitUntil("the card levels", () -> levels.getAdapter().getCount() == 4);
        // Position 2 is the entry the title check below shows as 银卡, and it leaves only 周婷.
        levels.performItemClick(null, 2, 2);
        assertRows(list, "周婷");
        assertEquals("银卡", ((TextView) view(screen, R.id.card_level_textview)).getText().toString());

        // The balance condition brings back 何雪, who was filtered out by card level, so a new
        // condition replaces the previous one rather than narrowing it.
        view(screen, R.id.card_account_linearlayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.customer_condition_type_a).performClick();
        assertRows(list, "周婷", "何雪");
        view(screen, R.id.per_customer_transaction_linearlayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.per_cus_condition_b).performClick();
        assertRows(list, "何雪");

        // This Dialog is captured once and used for every later opening of the more-conditions
        // button, so the test relies on the screen showing the same instance each time.
        view(screen, R.id.more_condition_btn).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        // The range sent as lowFrequency/highFrequency is labelled as the number of visits.
        View visits = (View) more.findViewById(R.id.more_condition_to_shop_a).getParent();
        ViewGroup form = (ViewGroup) visits.getParent();
        assertEquals("到店次数", ((TextView) form.getChildAt(form.indexOfChild(visits) - 1)).getText().toString());
        // Option c of the visits range leaves only 孙浩.
        more.findViewById(R.id.more_condition_c).performClick();
        assertRows(list, "孙浩");

        // Direct: who had a dye (染发) 30 days ago or longer.
        view(screen, R.id.more_condition_btn).performClick();
        // The item spinner fills from a request; nine types are expected before index 3 is
        // selected.
        Spinner items = (Spinner) more.findViewById(R.id.more_condition_item_spinner);
        waitUntil("the item types", () -> items.getAdapter().getCount() == 9);
        items.setSelection(3);
        ((EditText) more.findViewById(R.id.more_condition_to_shop_days)).setText("30");
        // The direct search has its own submit button, separate from the combined one synthesize
        // presses.
        more.findViewById(R.id.more_condition_direct_submit).performClick();
        assertRows(list, "孙浩", "刘晓雯", "周婷");

        // Combined ranges: card balance, then visits with average, then spend with a card level.
        synthesize(screen, more, R.id.more_condition_card_account_a, "1000", R.id.more_condition_card_account_b, "5000");
        assertRows(list, "刘晓雯", "何雪");
        // At least 6 visits together with an average spend of at most 400 keeps four customers.
        synthesize(screen, more, R.id.more_condition_to_shop_a, "6", R.id.more_condition_per_cus_tran_b, "400");
        assertRows(list, "刘晓雯", "周婷", "谢天", "何雪");
        // The card-level spinner inside the dialog holds five entries once loaded; index 3 stays
        // selected for the next combined search.
        Spinner cardLevels = (Spinner) more.findViewById(R.id.more_condition_card_level_spinner);
        waitUntil("the card levels", () -> cardLevels.getAdapter().getCount() == 5);
        cardLevels.setSelection(3);
        // An empty upper bound is accepted, leaving spend of 2000 or more, and with the selected
        // card level only 周婷 remains.
        synthesize(screen, more, R.id.more_condition_consume_total_a, "2000", R.id.more_condition_consume_total_b, "");
        assertRows(list, "周婷");

        // A lower bound above the upper one is refused; the dialog stays and the list is kept.
        synthesize(screen, more, R.id.more_condition_card_account_a, "5000", R.id.more_condition_card_account_b, "1000");
        waitForToast("卡金余额前后项输入有误");
        assertTrue(more.isShowing());
        assertRows(list, "周婷");
    }

    @Test
    public void overviewShowsLossBandsSatisfactionAndTheMembersActiveForTypedDays() {
        // The overview's figures arrive in one answer, and the member total of 5 marks its
        // arrival.
        CustomerScanActivity scan = openOverview(logIn("wangfang", "123456"));
        waitUntil("the overview", () -> text(scan, R.id.total_members_number).equals("5"));
        // Counts per loss band, in the order 45 days, 45–90, 90–180, over 180, and never.
        assertEquals(Arrays.asList("0", "1", "1", "0", "0"), texts(scan, R.id.layout_45_value, R.id.layout_45_90_value,
                R.id.layout_90_180_value, R.id.layout_180_value, R.id.never_layout_value));
        // Percentages are shown for the last four bands only, each a band's count over the five
        // members: 1 of 5 gives 20.00%.
        assertEquals(Arrays.asList("20.00%", "20.00%", "0.00%", "0.00%"), texts(scan, R.id.layout_45_90_percent,
                R.id.layout_90_180_percent, R.id.layout_180_percent, R.id.never_layout_percent));
        // Good 5 plus common 1 plus negative 0 gives the comment total 6.
        assertEquals(Arrays.asList("5", "1", "0", "6"), texts(scan, R.id.comment_good_num, R.id.comment_common_num,
                R.id.comment_negative_num, R.id.customer_comment_num));
        // Two active members out of five shows as 40%, with no decimals, unlike the band
        // percentages.
        assertEquals(Arrays.asList("2", "40%"), texts(scan, R.id.active_members_number, R.id.active_member_percent));

        // The active-members row opens a dialog asking for a number of days.
        view(scan, R.id.customer_active_linearlayout).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        EditText number = (EditText) days.findViewById(R.id.custom_dialog_number);
        // Confirming with the field empty is refused with a toast.
        days.findViewById(R.id.custom_dialog_button1).performClick();
        waitForToast("天数不能为空！");
        // Text that is not a number is refused with a different toast.
        number.setText("两月");
        days.findViewById(R.id.custom_dialog_button1).performClick();
        waitForToast("请输入数字！");
        number.setText("60");
        days.findViewById(R.id.custom_dialog_button1).performClick();
        // With 60 days, four members count as active, and 4 of 5 shows as 80%.
        waitUntil("the active members", () -> text(scan, R.id.active_members_number).equals("4"));
        assertEquals("80%", text(scan, R.id.active_member_percent));

        view(scan, R.id.customer_title_linear).performClick();
        follow(scan, CustomerSearchActivity.class);
    }

    @Test
    public void lostCustomersOfABandArePagedAndOpenTheCustomer() {
        // This user's data holds the refund cases described below; the band values are asserted
        // only after the overview has arrived.
        CustomerScanActivity scan = openOverview(logIn("zhangwei", "123456"));
        // The first band counts the refunds of the last 45 days: 吴凯's card refunded yesterday; 高峰, refunded 90 days ago,
        // is counted by his last visit (95 days ago).
        assertEquals("45天内退款", ((TextView) ((ViewGroup) view(scan, R.id.missing_layout_45)).getChildAt(0)).getText().toString());
        waitUntil("the overview", () -> text(scan, R.id.layout_90_180_value).equals("1"));
        assertEquals("1", text(scan, R.id.layout_45_value));
        // Tapping the band opens the lost-customer list for that band.
        view(scan, R.id.missing_layout_45).performClick();
        LossCustomerAnalysisActivity lost = follow(scan, LossCustomerAnalysisActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) view(lost, R.id.lostcustomer_analysis_pull_refresh_list);
        assertRows(list, "吴凯");
        // Pulling up keeps the single row, so no second page adds anyone.
        pullUp(list);
        assertRows(list, "吴凯");
        // The row opens the customer's details, whose name is read once the details have loaded.
        clickRow(list, 0);
        assertEquals("吴凯", details(lost).customerName);
    }

    @Test
    public void customersAreFoundByATypedWordPagedFromTheHomeSearchBar() {
        MainActivity main = logIn("zhangwei", "123456");
        CustomerSearchActivity search = openSearch(main);
        PullToRefreshListView list = (PullToRefreshListView) view(search, R.id.customer_search_pull_refresh_list);
        waitUntil("the list", () -> !list.isRefreshing());
        // The first page holds 15 customers with 刘晓雯 on top.
        assertEquals(15, names(list).size());
        assertEquals("刘晓雯", names(list).get(0));
        pullUp(list);
        // Page 2 adds one row, giving 16, with 谢天 at index 15.
        waitUntil("page 2", () -> names(list).size() == 16);
        assertEquals("谢天", names(list).get(15));
        // The typed word "lxw" finds 刘晓雯.
        search(search, "lxw");
        assertRows(list, "刘晓雯");
        ((EditText) view(search, R.id.txtSearchedit)).setText("QD10017");
        // The keyboard's search action starts the same search as the button; a card code finds 周婷.
        search.onEditorAction(null, EditorInfo.IME_ACTION_SEARCH, null);
        assertRows(list, "周婷");
        // A word that matches no one empties the list and shows a toast.
        search(search, "无此人");
        assertRows(list);
        waitForToast("暂无数据！");
    }

    @Test
    public void withoutANetworkAPullUpSkipsNoPageAndTheActiveDaysAreRefusedWithAMessage() {
        MainActivity main = logIn("zhangwei", "123456");
        CustomerSearchActivity search = openSearch(main);
        PullToRefreshListView list = (PullToRefreshListView) view(search, R.id.customer_search_pull_refresh_list);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the pull-up is refused with the network toast.
        shadowOf(network).setActiveNetworkInfo(null);
        pullUp(list);
        waitForToast("无法连接到网络，请稍后再试");
        connect();
        pullUp(list);
        // After the network is restored, the next pull-up reaches 16 rows, so the refused pull did
        // not skip page 2.
        waitUntil("page 2", () -> names(list).size() == 16);

        CustomerScanActivity scan = openOverview(main);
        waitUntil("the overview", () -> text(scan, R.id.layout_90_180_value).equals("1"));
        // The network is dropped again only after the overview has loaded, so the refusal checked
        // here comes from the days dialog.
        shadowOf(network).setActiveNetworkInfo(null);
        view(scan, R.id.customer_active_linearlayout).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        ((EditText) days.findViewById(R.id.custom_dialog_number)).setText("60");
        days.findViewById(R.id.custom_dialog_button1).performClick();
        waitForToast("无法连接到网络，请稍后再试");
    }

    @Test
    public void customerDetailsShowProfileCardsHistoryAndPortraitAndCallOnlyWhereAllowed() {
        CustomerSearchActivity search = openSearch(logIn("wangfang", "123456"));
        Details zt = find(search, "周婷");
        // The birthday shown must match the record with memberId 6003, the member this test treats
        // as 周婷.
        assertEquals(server.shop().find("members", "memberId", "6003").get("birthday").getAsString(), text(zt.screen, R.id.customer_birthday_text));
        assertEquals("QD10003", text(zt.screen, R.id.customer_cardCode));
        ViewPager pager = (ViewPager) view(zt.screen, R.id.pager);
        // The pager holds one page per card, titled by card type: 钻石卡 first, then 银卡.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("钻石卡", pager.getAdapter().getPageTitle(0));
        assertEquals("银卡", pager.getAdapter().getPageTitle(1));
        // The first card tab shows the customer's two hairstyle photos.
        assertEquals(2, historyPhotos(zt.screen));
        view(zt.screen, R.id.customer_portrait_image).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomerPortraitDialog);
        // The portrait dialog is dismissed before the contact rows are tapped.
        ShadowDialog.getLatestDialog().dismiss();

        view(zt.screen, R.id.customer_phone_layout).performClick();
        Intent call = shadowOf(zt.screen).getNextStartedActivity();
        // The phone row starts a direct call to the stored mobile number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:13916176003"), call.getData());
        view(zt.screen, R.id.customer_sms_layout).performClick();
        Intent sms = shadowOf(zt.screen).getNextStartedActivity();
        // The message row opens an SMS addressed to the same number.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:13916176003"), sms.getData());

        // 孙浩 does not allow calls or messages.
        Details sh = find(search, "孙浩");
        view(sh.screen, R.id.customer_phone_layout).performClick();
        view(sh.screen, R.id.customer_sms_layout).performClick();
        // Neither tap starts any activity for this customer.
        assertNull(shadowOf(sh.screen).getNextStartedActivity());
    }

    @Test
    public void aCardsBalanceAndPointsOpenFromItsPanelWithTheAccountsFigureAndMovements() {
        Details lxw = find(openSearch(logIn("wangfang", "123456")), "刘晓雯");
        // The first card of member 6001 supplies the figures the card screens must show.
        JsonObject card = member("6001").getAsJsonArray("cards").get(0).getAsJsonObject();
        CardTypeActivity balance = openAccount(lxw.screen, R.id.card_balance_layout);
        ListView rows = ((PullToRefreshListView) view(balance, R.id.card_type_pull_refresh_list)).getRefreshableView();
        // The balance list fills from a request; seven movements are expected.
        waitUntil("the balance's movements", () -> ClientScreensTest.column(rows, R.id.card_type_name).size() == 7);
        // The account figure shown is the card's balance plus its giveBalance.
        assertEquals(Arrays.asList("金卡", String.valueOf(card.get("balance").getAsInt() + card.get("giveBalance").getAsInt())),
                texts(balance, R.id.cart_type_content_name, R.id.cart_type_account));
        assertEquals(Arrays.asList("购买疗程", "消费", "消费", "消费", "消费", "消费", "开卡"), ClientScreensTest.column(rows, R.id.card_type_name));
        // Movements are listed newest first: opening 5500, then -46 gives 5454, -102 gives 5352,
        // another -102 gives 5250, -356 gives 4894, -544 gives 4350 and -1680 gives 2670, which
        // are the balances on the next line.
        assertEquals(Arrays.asList("-1680", "-544", "-356", "-102", "-102", "-46", "5500"), ClientScreensTest.column(rows, R.id.card_type_content));
        assertEquals(Arrays.asList("余额 2670", "余额 4350", "余额 4894", "余额 5250", "余额 5352", "余额 5454", "余额 5500"),
                ClientScreensTest.column(rows, R.id.card_left_account));

        CardTypeActivity points = openAccount(lxw.screen, R.id.card_points_layout);
        ListView scores = ((PullToRefreshListView) view(points, R.id.card_type_pull_refresh_list)).getRefreshableView();
        // The points screen uses the same activity and list with six movements.
        waitUntil("the points' movements", () -> ClientScreensTest.column(scores, R.id.card_type_name).size() == 6);
        assertEquals(Arrays.asList("可用积分", card.get("score").getAsString()), texts(points, R.id.cart_type_content_name, R.id.cart_type_account));
        assertEquals(Arrays.asList("54", "36", "10", "10", "45", "4"), ClientScreensTest.column(scores, R.id.card_type_content));
        // The newest movement's running balance equals the card's current score.
        assertEquals("余额 " + card.get("score").getAsString(), ClientScreensTest.column(scores, R.id.card_left_account).get(0));
    }

    @Test
    public void customerEditedFromTheDetailsHeaderIsSavedAndShownOnReturn() {
        Details zt = find(openSearch(logIn("wangfang", "123456")), "周婷");
        // The details header opens the edit screen for this customer.
        view(zt.screen, R.id.customer_header_layout).performClick();
        CustomerEditActivity edit = follow(zt.screen, CustomerEditActivity.class);
        EditText name = (EditText) view(edit, R.id.customer_edit_name);
        // The form is filled from a request; the loaded name marks its arrival.
        waitUntil("the profile", () -> name.getText().toString().equals("周婷"));
        assertEquals("13916176003", ((EditText) view(edit, R.id.customer_edit_mobile)).getText().toString());
        assertTrue(((RadioButton) view(edit, R.id.customer_edit_sex_women)).isChecked());

        // A name of only a space is refused as empty, and the stored record keeps its old name.
        name.setText(" ");
        view(edit, R.id.customer_info_save_btn).performClick();
        waitForToast("姓名不能为空！");
        assertEquals("周婷", member("6003").get("memberName").getAsString());

        name.setText("周小婷");
        ((EditText) view(edit, R.id.customer_edit_mobile)).setText("13800001111");
        ((RadioButton) view(edit, R.id.customer_edit_sex_men)).setChecked(true);
        view(edit, R.id.customer_info_save_btn).performClick();
        // A successful save shows a toast, closes the edit screen and writes name, mobile and sex
        // to the record, with sex stored as "男".
        waitForToast("修改成功！");
        assertTrue(edit.isFinishing());
        JsonObject m = member("6003");
        assertEquals(Arrays.asList("周小婷", "13800001111", "男"), Arrays.asList(m.get("memberName").getAsString(),
                m.get("mobile").getAsString(), m.get("sex").getAsString()));
        // The edit screen's result is passed to the details screen by hand through receiveResult,
        // which calls its onActivityResult for the request the edit screen was started with.
        shadowOf(zt.screen).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("周小婷", text(zt.screen, R.id.customer_name));
        view(zt.screen, R.id.customer_phone_layout).performClick();
        // The call row now dials the new number, so the details screen took the edited profile.
        assertEquals(Uri.parse("tel:13800001111"), shadowOf(zt.screen).getNextStartedActivity().getData());
    }

    @Test
    public void hairstylePhotoIsUploadedWithItsDescriptionAndShownInTheHistory() throws Exception {
        CustomerSearchActivity search = openSearch(logIn("wangfang", "123456"));
        Details zt = find(search, "周婷");
        view(zt.screen, R.id.customer_take_pic_layout).performClick();
        CustomerUploadPhotoActivity upload = follow(zt.screen, CustomerUploadPhotoActivity.class);
        ((EditText) view(upload, R.id.uploadDscriptionEtId)).setText("侧分短发");
        // Uploading with a description but no photo is refused.
        view(upload, R.id.uploadBtnId).performClick();
        waitForToast("上传的图片不能为空！");

        // A photo in the second slot alone is sent.
        takePhoto(upload, R.id.uploadImg02BtnId, 12);
        view(upload, R.id.uploadBtnId).performClick();
        waitForToast("上传作品成功！");
        assertTrue(upload.isFinishing());
        // The new style is the third entry, after the two the member already had.
        JsonObject added = member("6003").getAsJsonArray("hairStyles").get(2).getAsJsonObject();
        assertEquals("侧分短发", added.get("description").getAsString());

        // Opening the details again through the search shows three history photos.
        assertEquals(3, historyPhotos(find(search, "周婷").screen));
    }

    @Test
    public void thePhotoSheetClosedWithBackLeavesTheUploadScreenUndimmed() {
        Details zt = find(openSearch(logIn("wangfang", "123456")), "周婷");
        view(zt.screen, R.id.customer_take_pic_layout).performClick();
        CustomerUploadPhotoActivity upload = follow(zt.screen, CustomerUploadPhotoActivity.class);
        // Tapping a photo slot opens the photo sheet and dims the upload window to 0.7 alpha.
        view(upload, R.id.uploadImg01BtnId).performClick();
        assertEquals(0.7f, upload.getWindow().getAttributes().alpha, 0.01f);
        // Closing the sheet with back must restore the window's alpha to 1.0.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals(1.0f, upload.getWindow().getAttributes().alpha, 0.01f);
    }

    @Test
    public void requirementFromTheDetailsIsSavedWithTheCustomerAndNeedsItsText() {
        Details zt = find(openSearch(logIn("wangfang", "123456")), "周婷");
        view(zt.screen, R.id.customer_apponit_layout).performClick();
        CustomerRequirementActivity requirement = follow(zt.screen, CustomerRequirementActivity.class);
        // The screen opens a dialog on start; waiting for it to close makes the next
        // getLatestDialog return the list the tap opens.
        waitUntil("the business types", () -> !ShadowDialog.getLatestDialog().isShowing());
        view(requirement, R.id.customer_business_type_layout).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv)).performItemClick(null, 1, 1);
        assertEquals("美发", text(requirement, R.id.customer_requirement_business_textview));
        LocalDate day = LocalDate.now().plusDays(3);
        view(requirement, R.id.customer_requirement_date_layout).performClick();
        // The date is chosen three days ahead with the picker helper from TasksTest and shown in
        // ISO form.
        TasksTest.pickDay(day);
        assertEquals(day.toString(), text(requirement, R.id.customer_requirement_date_textview));

        // The save button is the title bar's right button.
        requirement.getTitleBar().findViewById(R.id.btn_right).performClick();
        waitForToast("请输入客户需求！");
        // Saving without text is refused, and no demands array is created on the record.
        assertFalse(member("6003").has("demands"));

        ((EditText) view(requirement, R.id.customer_requirement_content)).setText("下次想试试空气刘海");
        requirement.getTitleBar().findViewById(R.id.btn_right).performClick();
        waitForToast("保存成功");
        assertTrue(requirement.isFinishing());
        // The first demand holds the text, the business type code and the chosen date.
        JsonObject demand = member("6003").getAsJsonArray("demands").get(0).getAsJsonObject();
        assertEquals(Arrays.asList("下次想试试空气刘海", "2", day.toString()), Arrays.asList(demand.get("content").getAsString(),
                demand.get("businessType").getAsString(), demand.get("date").getAsString()));
    }

    @Test
    public void courseBillShowsItsTotalStaffCommentAndCourseAndOpensTheCustomer() {
        BillDetailsActivity bill = openNewestCommentsBill(logIn("wangfang", "123456"));
        // Bill 9136 is the bill behind this user's newest comment.
        JsonObject data = server.shop().find("bills", "billId", "9136");
        // The header shows code, date, shop, customer and a total of 168.
        assertEquals(Arrays.asList(data.get("billCode").getAsString(), data.get("billDate").getAsString(), "夸德罗·徐汇店", "何雪", "168"),
                texts(bill, R.id.bill_number_textView, R.id.deal_date_textView, R.id.consume_address_textView, R.id.consume_customer_name,
                        R.id.consume_total_account));
        // A course bill has none of the four payment rows visible.
        for (int id : new int[] {R.id.card_payment_layout, R.id.cash_payment_layout, R.id.vouchers_payment_layout, R.id.free_payment_layout}) {
            assertEquals(View.GONE, view(bill, id).getVisibility());
        }
        GridView staff = (GridView) view(bill, R.id.service_persons_grid);
        // One staff member served, shown as name and position.
        assertEquals(1, staff.getAdapter().getCount());
        View fiona = staff.getAdapter().getView(0, null, staff);
        assertEquals("Fiona 发型总监", ((TextView) fiona.findViewById(R.id.waiter_name)).getText() + " "
                + ((TextView) fiona.findViewById(R.id.waiter_position)).getText());
        assertEquals(Arrays.asList("好评", server.shop().find("comments", "billId", "9136").get("commentContent").getAsString()),
                texts(bill, R.id.comment_content_type, R.id.comment_content_text));
        // The course section lists the course with its used count, and the other-items section is
        // empty.
        assertEquals(Arrays.asList("头皮护理疗程(10次)", "1次"), lines(bill, R.id.consume_course_layout));
        assertEquals(Arrays.asList(), lines(bill, R.id.consume_others_layout));
        // The customer's name opens that customer's details.
        view(bill, R.id.consume_customer_name_layout).performClick();
        assertEquals("何雪", details(bill).customerName);
    }

    @Test
    public void paidBillShowsWhatWasPaidAndTheItemsAtTheirPrice() {
        // This user's newest comment belongs to a bill paid in cash.
        BillDetailsActivity bill = openNewestCommentsBill(logIn("zhaolei", "123456"));
        assertEquals(Arrays.asList("林小红", "464", "464"), texts(bill, R.id.consume_customer_name, R.id.consume_total_account,
                R.id.cash_payment_account));
        assertEquals(View.GONE, view(bill, R.id.card_payment_layout).getVisibility());
        // The item line shows its price with a ¥ sign, and the course section is empty.
        assertEquals(Arrays.asList("数码烫", "¥464"), lines(bill, R.id.consume_others_layout));
        assertEquals(Arrays.asList(), lines(bill, R.id.consume_course_layout));
    }

    /** Home → the comments panel → the newest comment's bill. */
    private static BillDetailsActivity openNewestCommentsBill(MainActivity main) {
        // The comments panel on the home screen opens the comments list.
        view(main, R.id.customer_comments_layout).performClick();
        EstimateActivity comments = follow(main, EstimateActivity.class);
        ListView list = ((PullToRefreshListView) view(comments, R.id.pull_refresh_list)).getRefreshableView();
        // Header and footer views count in getCount, so the list has data only once the count
        // exceeds both.
        waitUntil("the comments", () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // getAdapter on a ListView with headers returns a wrapper that counts them, so position
        // getHeaderViewsCount() is the first comment; the click lands on its header layout, which
        // opens the bill.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.comment_header_layout).performClick();
        BillDetailsActivity bill = follow(comments, BillDetailsActivity.class);
        // Code and staff fill from the bill's answer, so both are awaited before the bill is
        // returned.
        waitUntil("the bill", () -> !text(bill, R.id.bill_number_textView).isEmpty() && ((GridView) view(bill, R.id.service_persons_grid)).getCount() > 0);
        return bill;
    }

    /** The texts of each line a bill's section shows (type, then amount). */
    private static List<String> lines(Activity bill, int section) {
        // Each child row gives two strings, its type then its content, so a section with n rows
        // yields 2n entries and an empty section yields an empty list.
        LinearLayout layout = (LinearLayout) view(bill, section);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            texts.add(((TextView) layout.getChildAt(i).findViewById(R.id.consume_content_type)).getText().toString());
            texts.add(((TextView) layout.getChildAt(i).findViewById(R.id.consume_content)).getText().toString());
        }
        return texts;
    }

    /** A customer's details screen, once its answer shows. */
    private static class Details {
        /**
         * The details activity reached by follow.
         */
        CustomerDetailsActivity screen;
        /**
         * The name shown once the pager's adapter is set; tests compare it with the customer they
         * meant to open.
         */
        String customerName;
    }

    /** Home → the 客户 tile, which opens its screen when the tile's animation ends. */
    private static CustomersActivity openCustomers(MainActivity main) {
        // The tile starts its screen only when its animation ends, so the main looper is advanced
        // one second before the started activity is followed.
        view(main, R.id.customer_relat_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return follow(main, CustomersActivity.class);
    }

    /** Home → the members panel. */
    private static CustomerScanActivity openOverview(MainActivity main) {
        view(main, R.id.member_layout).performClick();
        return follow(main, CustomerScanActivity.class);
    }

    /** Home → the title bar's search field. */
    private static CustomerSearchActivity openSearch(MainActivity main) {
        // The search field sits in the home title bar and opens the search screen.
        main.getTitleBar().findViewById(R.id.search_header_relayout).performClick();
        CustomerSearchActivity search = follow(main, CustomerSearchActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) view(search, R.id.customer_search_pull_refresh_list);
        // The first page is awaited so callers start from a loaded list.
        waitUntil("the first page", () -> !list.isRefreshing());
        return search;
    }

    /** Types the word and presses the search button. */
    private static void search(CustomerSearchActivity search, String word) {
        ((EditText) view(search, R.id.txtSearchedit)).setText(word);
        view(search, R.id.searchBtn).performClick();
    }

    /** Searches the name and opens the first customer found. */
    private static Details find(CustomerSearchActivity search, String name) {
        // The search must return exactly that one name, so a word matching several customers fails
        // here.
        search(search, name);
        PullToRefreshListView list = (PullToRefreshListView) view(search, R.id.customer_search_pull_refresh_list);
        assertRows(list, name);
        clickRow(list, 0);
        Details d = details(search);
        assertEquals(name, d.customerName);
        return d;
    }

    /** Follows to the customer details the screen opened, and waits for their answer. */
    private static Details details(Activity from) {
        Details d = new Details();
        d.screen = follow(from, CustomerDetailsActivity.class);
        // The pager's adapter is set once the details answer is in, which is taken as the sign
        // that the name can be read.
        waitUntil("the customer", () -> ((ViewPager) view(d.screen, R.id.pager)).getAdapter() != null);
        d.customerName = text(d.screen, R.id.customer_name);
        return d;
    }

    /** The hairstyle photos the first card tab shows. */
    private static int historyPhotos(CustomerDetailsActivity details) {
        // The photos layout belongs to the first card tab and is absent until that page is built;
        // a customer with no photos never meets the wait.
        waitUntil("the card tab", () -> details.findViewById(R.id.card_photos_layout) != null
                && ((LinearLayout) details.findViewById(R.id.card_photos_layout)).getChildCount() > 0);
        return ((LinearLayout) details.findViewById(R.id.card_photos_layout)).getChildCount();
    }

    /** Taps the account's row on the details' card panel. */
    private static CardTypeActivity openAccount(CustomerDetailsActivity details, int account) {
        // The account rows exist only once the card panel is built.
        waitUntil("the card tab", () -> details.findViewById(account) != null);
        details.findViewById(account).performClick();
        return follow(details, CardTypeActivity.class);
    }

    /** Taps a photo slot, picks the camera, and gives back a picture in the file the camera was asked to fill. */
    private static void takePhoto(CustomerUploadPhotoActivity upload, int slot, int requestCode) throws Exception {
        // Storage is reported as mounted before the slot is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        view(upload, slot).performClick();
        // btn_clear in the photo sheet is the camera choice that starts the capture intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_clear).performClick();
        Intent camera = shadowOf(upload).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file to fill comes from the capture intent's EXTRA_OUTPUT Uri.
        File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A few fixed bytes are written so the file exists and is not empty when the screen reads
        // it.
        Files.write(file.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0x10, 'J', 'F', 'I', 'F', 0});
        // The result carries no data intent, so the screen has to take the picture from the output
        // file.
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private JsonObject member(String id) {
        // Looks up the member record by memberId in the test server's data.
        return server.shop().find("members", "memberId", id);
    }

    /**
     * Returns the shown texts in the order of the given ids.
     */
    private static List<String> texts(Activity a, int... ids) {
        List<String> texts = new ArrayList<String>();
        for (int id : ids) {
            texts.add(text(a, id));
        }
        return texts;
    }

    /** Waits for the list's refresh to end, then checks the names its rows show, in order. */
    private static void assertRows(PullToRefreshListView list, String... names) {
        // Assertions run only after the refresh ends, so rows from a pending page are not read too
        // early.
        waitUntil("the list", () -> !list.isRefreshing());
        assertEquals(Arrays.asList(names), names(list));
    }

    /**
     * Returns a reversed copy; the array passed in is left unchanged.
     */
    private static String[] reversed(String[] names) {
        List<String> l = new ArrayList<String>(Arrays.asList(names));
        java.util.Collections.reverse(l);
        return l.toArray(new String[0]);
    }

    private static List<String> names(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        ListAdapter a = lv.getAdapter();
        // The wrapper that adds header and footer views is unwrapped so only customer rows are
        // counted.
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) {
            // Each row is built from the adapter and its customer_name text is read.
            names.add(((TextView) a.getView(i, null, lv).findViewById(R.id.customer_name)).getText().toString());
        }
        return names;
    }

    /** Taps the row of that index (below the list's header). */
    private static void clickRow(PullToRefreshListView list, int index) {
        ListView lv = list.getRefreshableView();
        // With one header row, index 0 clicks list position 1 and passes 0 as the item id.
        lv.performItemClick(null, index + lv.getHeaderViewsCount(), index);
    }

    /** Pulls the list up, as a finger would, to load the next page. */
    private static void pullUp(PullToRefreshListView list) {
        // The mode is set to pull from the end so setRefreshing triggers the load of the next
        // page; the list stays in that mode afterwards.
        list.setMode(Mode.PULL_FROM_END);
        list.setRefreshing();
    }

    /** Opens the more-conditions dialog, fills two bounds of the combined filter (clearing the others) and submits it. */
    private static void synthesize(CustomersActivity screen, Dialog more, int first, String a, int second, String b) {
        // The more-conditions dialog is reopened before its fields are filled.
        view(screen, R.id.more_condition_btn).performClick();
        // All eight bound fields are cleared first, since the reused dialog keeps the bounds typed
        // by earlier calls.
        for (int id : new int[] {R.id.more_condition_card_account_a, R.id.more_condition_card_account_b, R.id.more_condition_per_cus_tran_a,
                R.id.more_condition_per_cus_tran_b, R.id.more_condition_consume_total_a, R.id.more_condition_consume_total_b,
                R.id.more_condition_to_shop_a, R.id.more_condition_to_shop_b}) {
            ((EditText) more.findViewById(id)).setText("");
        }
        ((EditText) more.findViewById(first)).setText(a);
        ((EditText) more.findViewById(second)).setText(b);
        // The combined search has its own submit button, separate from the direct one.
        more.findViewById(R.id.more_condition_synthesize_submit).performClick();
    }
}
