/*
 * Drives the customer and comment screens under Robolectric against the shop data held by the
 * AppRun base's test server. Each test logs in, opens a screen directly or with the intent its
 * caller would send, and polls with waitUntil until the asynchronously loaded rows or figures
 * appear. Only then does it assert on rendered text read through column and texts. Expected dates,
 * counts and list sizes are read from server.shop(), so the assertions follow the fixture rather
 * than fixed values.
 */
package com.quadero.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quadero.app.domain.CustomerCardLevel;
import com.quadero.app.fragment.ConsumeRecordFragment;
import com.quadero.app.ui.act.ClientDetailsActivity;
import com.quadero.app.ui.act.ClientEditActivity;
import com.quadero.app.ui.act.CustomerConsumeRecordActivity;
import com.quadero.app.ui.act.CustomerPhotosActivity;
import com.quadero.app.ui.act.CustomerWorksDetailActivity;
import com.quadero.app.ui.act.DocumentsActivity;
import com.quadero.app.ui.act.MyClientActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The customer and comment screens of other versions of the app that nothing opens (my clients, a
 * client's details and edit, card accounts, consume records, history photos, comments), started
 * as their callers would start them.
 */
public class ClientScreensTest extends AppRun {

    @Test
    public void myClientsAreListedSearchedAndFilteredByItemAndPeriod() {
        logIn("wangfang", "123456");
        MyClientActivity clients = Robolectric.buildActivity(MyClientActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) view(clients, R.id.pull_refresh_list);
        // waitFor needs the five names in exactly this order and the refresh finished, so a partly
        // loaded or reordered list keeps it waiting.
        waitFor(list, R.id.client_name, "刘晓雯", "周婷", "孙浩", "何雪", "谢天");
        // These columns are read from the same rows, so each code and card name lines up with the
        // name at the same position above.
        assertEquals(Arrays.asList("QD10001", "QD10003", "QD10010", "QD10014", "QD10016"), column(list.getRefreshableView(), R.id.client_item_code));
        assertEquals(Arrays.asList("金卡", "钻石卡", "普通卡", "金卡", "普通卡"), column(list.getRefreshableView(), R.id.client_item_sex));

        ((EditText) view(clients, R.id.txtSearchedit)).setText("1617601");
        // After the search only the last three of the five rows are expected, in their original
        // order.
        view(clients, R.id.searchBtn).performClick();
        waitFor(list, R.id.client_name, "孙浩", "何雪", "谢天");

        // The title's right button: who had a dye (染发) in the last six months, as the data has it.
        clients.getTitleBar().findViewById(R.id.btn_right).performClick();
        // The filter opens as a dialog, so the test takes it as Robolectric's latest dialog rather
        // than through a view of the activity.
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.dialog_clients_items).performClick();
        // The item types come up in a second dialog once they load; waiting until the latest
        // dialog is no longer the filter makes sure the list is taken from that new dialog.
        waitUntil("the item types", () -> ShadowDialog.getLatestDialog() != filter);
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv);
        // The picker must offer one row per item type in the shop data, so the count follows the
        // fixture.
        assertEquals(server.shop().list("itemTypes").size(), types.getAdapter().getCount());
        // Position 2 is the third row, and the filter's label must then read the same item type.
        types.performItemClick(null, 2, 2);
        assertEquals("染发", ((TextView) filter.findViewById(R.id.dialog_client_param_1_2)).getText().toString());
        filter.findViewById(R.id.client_radio_7).performClick();
        filter.findViewById(R.id.client_btn_save).performClick();
        // The filtered result is a different three rows from the search, which shows the filter
        // replaced the search terms.
        waitFor(list, R.id.client_name, "刘晓雯", "周婷", "孙浩");
    }

    @Test
    public void clientDetailsShowTheCardsRechargesCoursesAndConsumption() {
        ClientDetailsActivity details = openDetails();
        // The expected birthday comes from the member record with id 6003, so the assertion holds
        // whatever date the fixture gives.
        assertEquals(Arrays.asList("周婷", "钻石卡", "QD10003", server.shop().find("members", "memberId", "6003").get("birthday").getAsString()),
                texts(details, R.id.client_name_title, R.id.client_sonsume_cardname, R.id.client_cardCode, R.id.client_birthday));
        // The card figures load after the screen is set up; reading them at once would see the
        // views before they are filled.
        waitUntil("the card's figures", () -> "10000".equals(texts(details, R.id.client_consume_balance).get(0)));
        LinearLayout courses = (LinearLayout) view(details, R.id.client_consume_items);
        assertEquals(Arrays.asList("头皮护理疗程(10次)"), column(courses, R.id.client_treatment_name));
        assertEquals(Arrays.asList("10次"), column(courses, R.id.client_consume_counts));
        LinearLayout consumed = (LinearLayout) view(details, R.id.client_detail_consume_history);
        assertEquals(Arrays.asList("头皮护理疗程(10次)", "护发精油", "深层修护", "洗剪吹", "深层修护", "儿童剪发", "植物染发", "数码烫", "植物染发", "修护洗发水"),
                column(consumed, R.id.client_consume_itmes));
        // Only the first four amounts are checked; amounts of a thousand or more are shown with a
        // thousands separator.
        assertEquals(Arrays.asList("1,680", "160", "188", "90"), column(consumed, R.id.client_consume_moneys).subList(0, 4));
        // Only the first ten characters of the bill's date are compared with the newest
        // consumption row's time.
        assertEquals(server.shop().find("bills", "billId", "9132").get("billDate").getAsString().substring(0, 10),
                column(consumed, R.id.client_consume_time).get(0));
    }

    @Test
    public void aClientsProfileIsEditedButNotWithoutAName() {
        ClientDetailsActivity details = openDetails();
        details.getTitleBar().findViewById(R.id.btn_right).performClick();
        ClientEditActivity edit = follow(details, ClientEditActivity.class);
        // The member record is fetched before the edit, and the same object is read again after
        // saving, so the check relies on the save changing that object in the shop.
        JsonObject member = server.shop().find("members", "memberId", "6003");
        assertEquals(Arrays.asList("周婷", member.get("birthday").getAsString()), texts(edit, R.id.eidttext_client_name, R.id.textview_client_brithday));
        assertEquals("13916176003", texts(edit, R.id.editext_client_mobile).get(0));

        ((EditText) view(edit, R.id.eidttext_client_name)).setText(" ");
        view(edit, R.id.client_edit_save_btn).performClick();
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) view(edit, R.id.eidttext_client_name)).setText("周婷婷");
        ((EditText) view(edit, R.id.editext_client_telephone)).setText("021-64380123");
        view(edit, R.id.rela_client_sex_men).performClick();
        view(edit, R.id.rela_client_chinese_calendar).performClick();
        // This save carries the new name and telephone, the gender option and the calendar option
        // clicked just above.
        view(edit, R.id.client_edit_save_btn).performClick();
        waitForToast("修改成功！");
        // The mobile number was never touched, so it must survive the save unchanged next to the
        // four edited fields.
        assertEquals(Arrays.asList("周婷婷", "男", "021-64380123", "s", "13916176003"), Arrays.asList(member.get("memberName").getAsString(),
                member.get("sex").getAsString(), member.get("telephone").getAsString(), member.get("birthdayType").getAsString(),
                member.get("mobile").getAsString()));
        // Robolectric does not hand a finished activity's result back to its caller on its own, so
        // the edit's result code and intent are delivered to the details screen by hand before its
        // title is checked.
        shadowOf(details).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("周婷婷", texts(details, R.id.client_name_title).get(0));
    }

    /** Opens the consume records of card account 8006 (银卡), as the cards tab does. */
    private static CustomerConsumeRecordActivity openSilverCardRecords() throws Exception {
        // The screen's cardList extra is a list whose entries are lists of card levels; index 0
        // picks the single inner list built here, holding one card account.
        ArrayList<CustomerCardLevel> levels = new ArrayList<CustomerCardLevel>();
        levels.add(new CustomerCardLevel("{\"cardAccountId\":\"8006\",\"cardLevelName\":\"银卡\"}"));
        ArrayList<Object> cardList = new ArrayList<Object>();
        cardList.add(levels);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerConsumeRecordActivity.class).putExtra("cardList", cardList).putExtra("index", 0);
        return Robolectric.buildActivity(CustomerConsumeRecordActivity.class, intent).setup().get();
    }

    @Test
    public void consumeRecordsOfTheCardsTabListWhatWasConsumedWithTheCourseTimesLeft() throws Exception {
        logIn("chenli", "123456");
        CustomerConsumeRecordActivity records = openSilverCardRecords();
        assertEquals("银卡", ((ViewPager) view(records, R.id.pager)).getAdapter().getPageTitle(0));
        ListView rows = ((PullToRefreshListView) view(records, R.id.pull_refresh_list)).getRefreshableView();
        // The card account has 13 records, all on one page; waiting on the count keeps the checks
        // below from reading a half-filled list.
        waitUntil("the consume records", () -> column(rows, R.id.consume_record_name).size() == 13);
        assertEquals(Arrays.asList("补水面护", "修护洗发水", "纯色美甲", "修护洗发水", "纯色美甲", "纯色美甲", "补水面护", "补水面护疗程(8次)"),
                column(rows, R.id.consume_record_name).subList(0, 8));
        assertEquals(Arrays.asList("248", "148", "113"), column(rows, R.id.consume_record_amount).subList(0, 3));
        // Only course consumptions show times left; product and single-service rows give an empty
        // string, so the lists keep the same positions as the names.
        assertEquals(Arrays.asList("剩余 6 次", "", "", "", "", "", "剩余 7 次", "剩余 8 次"), column(rows, R.id.consume_record_left_times).subList(0, 8));
    }

    @Test
    public void consumeRecordsLoadTheNextPageAfterALoadMoreThatFoundNoNetwork() throws Exception {
        logIn("chenli", "123456");
        // The card's bills twice over: 26 records, two pages of 15.
        for (JsonElement b : server.shop().list("bills").deepCopy()) {
            if (b.getAsJsonObject().has("cardAccountId") && b.getAsJsonObject().get("cardAccountId").getAsString().equals("8006")) {
                // Adding 900000 keeps the copied ids apart from the originals, so each of the 26
                // bills has its own id.
                b.getAsJsonObject().addProperty("billId", b.getAsJsonObject().get("billId").getAsInt() + 900000);
                server.shop().list("bills").add(b);
            }
        }
        CustomerConsumeRecordActivity records = openSilverCardRecords();
        ListView rows = ((PullToRefreshListView) view(records, R.id.pull_refresh_list)).getRefreshableView();
        // With 26 records and pages of 15, the first load shows 15 rows and the second should add
        // the other 11.
        waitUntil("the first page", () -> column(rows, R.id.consume_record_name).size() == 15);
        ConsumeRecordFragment page = (ConsumeRecordFragment) records.getSupportFragmentManager().getFragments().get(0);
        ConnectivityManager cm = (ConnectivityManager) records.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored. Setting it to null makes the first
        // pull-up run with no connection.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        page.onPullUpListView();
        shadowOf(cm).setActiveNetworkInfo(network);
        // The second pull-up must still reach 26 rows, so the attempt without a network must not
        // leave the fragment unable to fetch page two.
        page.onPullUpListView();
        waitUntil("the second page", () -> column(rows, R.id.consume_record_name).size() == 26);
    }

    @Test
    public void historyPhotosListTheClientsHairstyles() {
        CustomerPhotosActivity photos = openPhotos();
        assertEquals(Arrays.asList("精剪、保湿面霜后效果", "植物染发后效果"), column((ListView) view(photos, R.id.customer_photo_list), R.id.customer_works_description));
    }

    @Test
    public void aTappedHistoryPhotoOpensWithItsDescription() {
        CustomerPhotosActivity photos = openPhotos();
        ListView list = (ListView) view(photos, R.id.customer_photo_list);
        // The adapter builds the second row afresh, and clicking its photo opens the detail on
        // that photo.
        list.getAdapter().getView(1, null, list).findViewById(R.id.customer_works_photo).performClick();
        CustomerWorksDetailActivity detail = follow(photos, CustomerWorksDetailActivity.class);
        ViewPager pager = (ViewPager) view(detail, R.id.customer_works_pager);
        // The pager starts on index 1 of the two photos, the one tapped.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        // The page in view is the one the pager has scrolled to.
        View shown = null;
        // The pager keeps neighbouring pages as children laid side by side; the one whose left
        // edge equals the scroll offset is the page on screen. If none matches, shown stays null
        // and the lookup below fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : shown;
        }
        assertEquals("植物染发后效果", ((TextView) shown.findViewById(R.id.customer_works_detail_description)).getText().toString());
    }

    @Test
    public void commentsAreCountedByLevelAndListedForEachLevel() {
        logIn("wangfang", "123456");
        DocumentsActivity comments = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) view(comments, R.id.pull_refresh_list);
        List<String> all = new ArrayList<String>(), middling = new ArrayList<String>();
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonElement e : server.shop().list("comments")) {
            // Only comments with staff id 3001 are expected in the list.
            if (e.getAsJsonObject().get("staffId").getAsInt() == 3001) {
                mine.add(e.getAsJsonObject());
            }
        }
        // The expected order is newest first, by comparing the operateDate strings in descending
        // order.
        mine.sort((a, b) -> b.get("operateDate").getAsString().compareTo(a.get("operateDate").getAsString()));
        for (JsonObject c : mine) {
            all.add(c.get("commentContent").getAsString());
            // Level 1 comments are the ones the 中评 tab is expected to list; the tab header expects
            // exactly one.
            if (c.get("commonentLevel").getAsInt() == 1) {
                middling.add(c.get("commentContent").getAsString());
            }
        }
        waitFor(list, R.id.client_item_contents, all.toArray(new String[0]));
        // The four tab headers carry the counts per level, which must add up to the total of six.
        assertEquals(Arrays.asList("全部 6", "好评 5", "中评 1", "差评 0"),
                texts(comments, R.id.estimate_comment_all, R.id.estimate_comment_better, R.id.estimate_comment_good, R.id.estimate_comment_bad));
        view(comments, R.id.estimate_comment_good).performClick();
        waitFor(list, R.id.client_item_contents, middling.toArray(new String[0]));
    }

    /** My clients as wangfang, then the details of the second row (周婷). */
    private ClientDetailsActivity openDetails() {
        logIn("wangfang", "123456");
        MyClientActivity clients = Robolectric.buildActivity(MyClientActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) view(clients, R.id.pull_refresh_list);
        waitFor(list, R.id.client_name, "刘晓雯", "周婷", "孙浩", "何雪", "谢天");
        ListView rows = list.getRefreshableView();
        // Pull-to-refresh lists add header rows, so the second client is at the header count plus
        // one; its detail area is the part of the row that opens the details.
        rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows).findViewById(R.id.client_detail_linear).performClick();
        return follow(clients, ClientDetailsActivity.class);
    }

    /** 刘晓雯's history photos, as her card's panel opens them, once they have loaded. */
    private CustomerPhotosActivity openPhotos() {
        logIn("wangfang", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerPhotosActivity.class).putExtra("memberId", "6001");
        CustomerPhotosActivity photos = Robolectric.buildActivity(CustomerPhotosActivity.class, intent).setup().get();
        ListView list = (ListView) view(photos, R.id.customer_photo_list);
        // The photos load after setup; waiting for both keeps callers from reading an empty list.
        waitUntil("the photos", () -> list.getAdapter().getCount() == 2);
        return photos;
    }

    /** Waits until the list has finished loading and its rows show these texts in the view of that id. */
    private static void waitFor(PullToRefreshListView list, int id, String... texts) {
        // Arrays.toString of the texts is passed as the description of what is being waited for.
        waitUntil(Arrays.toString(texts), () -> !list.isRefreshing() && Arrays.asList(texts).equals(column(list.getRefreshableView(), id)));
    }

    /** The texts of the view of that id in each row of a list or each child of a layout. */
    static List<String> column(ViewGroup group, int id) {
        List<String> texts = new ArrayList<String>();
        // A ListView is read through its adapter, so rows outside the visible area are counted
        // too. A plain layout is read through the children the screen has added to it.
        if (group instanceof ListView) {
            ListAdapter a = ((ListView) group).getAdapter();
            // Header and footer rows are skipped. For example, with one header, five rows and one
            // footer the count is 7, so i runs from 1 to 5.
            for (int i = ((ListView) group).getHeaderViewsCount(); i < a.getCount() - ((ListView) group).getFooterViewsCount(); i++) {
                // Each row's view is built fresh with no recycled view. A row without a TextView
                // of that id throws, so the id must exist in every row.
                texts.add(((TextView) a.getView(i, null, group).findViewById(id)).getText().toString());
            }
        } else {
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.add(((TextView) group.getChildAt(i).findViewById(id)).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Returns the text of each id in the order given, as one list to compare in a single
     * assertion.
     */
    private static List<String> texts(Activity a, int... ids) {
        List<String> texts = new ArrayList<String>();
        for (int id : ids) {
            texts.add(((TextView) view(a, id)).getText().toString());
        }
        return texts;
    }
}
