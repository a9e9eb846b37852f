/*
 * Drives the works screens end to end under Robolectric. Each test logs in through AppRun's
 * helpers and taps from the home or Me tab into one of these screens: the works list, the add
 * form, the project and label pickers, or the order history. It then checks both what the screens
 * show and what landed in the server's "works" list. Screens are chained with follow. A finished
 * screen's result goes back to its opener through giveBack, which first requires the child to be
 * finishing. Photos are real JPEG files written to the cache directory and returned through the
 * picker result. Network answers are awaited with waitUntil and waitForToast rather than assumed
 * ready.
 */
package com.quadero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.act.OrderHistory;
import com.quadero.app.ui.act.OrderInfoHistoryActivity;
import com.quadero.app.ui.act.SelectLabelActivity;
import com.quadero.app.ui.act.SelectProjectActivity;
import com.quadero.app.ui.act.SendPhotoActivity;
import com.quadero.app.ui.act.Works1Activity;
import com.quadero.app.ui.act.WorksAdd1Activity;
import com.quadero.app.ui.act.WorksDetail1Activity;
import com.quadero.app.ui.view.photopicker.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** The works screens (list, add, detail and delete, quick publish) and the finished orders, as wangfang (a hair stylist). */
public class WorksTest extends AppRun {

    @Before
    public void storageMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void listsMyWorksWithTheirAuditStatePageByPage() {
        // Grows the stylist's works from 4 to 18, so the list needs two pages: the first shows 15
        // works behind the upload tile and the second the last 3.
        for (int i = 0; i < 14; i++) {
            // deepCopy gives each clone its own fields; adding the same object again would let the
            // id changes below overwrite one shared work.
            JsonObject w = server.shop().list("works").get(0).getAsJsonObject().deepCopy();
            w.addProperty("worksId", 7100 + i);
            // The day digit is i % 9 + 1, so it cycles from 1 to 9 and stays a single digit; for i
            // = 10 it is 2.
            w.addProperty("ctime", "2025-01-0" + (i % 9 + 1) + " 10:00");
            server.shop().list("works").add(w);
        }
        Works1Activity works = openWorks(logIn("wangfang", "123456"));
        assertEquals(16, rows(works).getCount()); // the upload tile, then 15 of 18 works, newest first
        // Positions count from the upload tile at 0, so position 1 is the newest work; the copies
        // sort after the three originals checked here, and 7002 is the audited one with 18
        // flowers.
        assertWork(works, 1, 7003, false, "0");
        assertWork(works, 2, 7004, false, "0");
        assertWork(works, 3, 7002, true, "18");
        // The second page appends the 3 remaining works: 16 + 3 = 19 rows.
        works.onLoadMore();
        waitUntil("page 2", () -> rows(works).getCount() == 19);
        // A third request finds nothing more, which the list reports with its all-loaded toast
        // instead of new rows.
        works.onLoadMore();
        waitForToast("数据已加载完");
    }

    @Test
    public void addsAWorkWithPhotosProjectAndLabels() throws Exception {
        Works1Activity works = openWorks(logIn("wangfang", "123456"));
        // Adapter row 0 is the upload tile; clicking its layout opens the add form.
        rowView(works, 0).findViewById(R.id.work1_uploadlayout).performClick();
        WorksAdd1Activity add = follow(works, WorksAdd1Activity.class);
        // Two photos of different sizes, so the sizes stored with the work show that both uploads
        // went through.
        pickPhotos(add, photo("a.jpg", 640, 480), photo("b.jpg", 300, 400));

        add.findViewById(R.id.workadd1_project_layout).performClick();
        SelectProjectActivity projects = follow(add, SelectProjectActivity.class);
        ListView list = (ListView) projects.findViewById(R.id.selectproject_list);
        // The project list fills only after the stylist's items arrive, so the test waits for all
        // 9 before clicking by position.
        waitUntil("the stylist's items over https", () -> list.getAdapter().getCount() == 9);
        list.performItemClick(null, 3, 3); // 数码烫 580
        list.performItemClick(null, 5, 5); // 时尚染发 480
        done(projects);
        // After 完成 the picker is finishing, and its result, the chosen items, goes back to the add
        // form.
        giveBack(projects, add);

        add.findViewById(R.id.workadd1_label_layout).performClick();
        SelectLabelActivity labels = follow(add, SelectLabelActivity.class);
        waitUntil("the hair labels", () -> labels.findViewById(R.id.hair_layout).isShown());
        labels.findViewById(R.id.selectlabel_woman).performClick();
        labels.findViewById(R.id.selectlabel_short).performClick();
        done(labels);
        giveBack(labels, add);
        assertEquals("数码烫,时尚染发", text(add, R.id.workadd1_project));
        // The price is the sum of the two picked items: 580 + 480 = 1060.0.
        assertEquals("1060.0", text(add, R.id.workadd1_price));
        assertEquals("女、短发", text(add, R.id.workadd1_label));

        ((EditText) add.findViewById(R.id.workadd1_introduce)).setText("渐变挑染");
        // Submitting uploads the photos and then saves the work; the toast is the success message.
        add.findViewById(R.id.workadd1_confirm).performClick();
        waitForToast("作品已提交，等待审核");
        giveBack(add, works);
        // The tile, the four earlier works and the new one make 6 rows.
        waitUntil("the new work listed", () -> rows(works).getCount() == 6);
        // The saved record is read back from the server, not from the screen, to check the fields
        // the form sent.
        JsonObject saved = work(7009);
        assertEquals("渐变挑染", saved.get("summary").getAsString());
        // The two picks became item ids 201 and 301, in the order they were clicked.
        assertEquals("[201,301]", saved.get("itemIds").toString());
        // 女 is stored as sex "0" and 短发 as hairType "3".
        assertEquals("0", saved.get("sex").getAsString());
        assertEquals("3", saved.get("hairType").getAsString());
        List<String> sizes = new ArrayList<>(); // the photos as uploaded, in the order their uploads ended
        for (JsonElement e : saved.getAsJsonArray("images")) {
            JsonObject image = e.getAsJsonObject();
            // Only the prefix is checked, since the rest of each uploaded file's path is not fixed
            // by the test.
            assertTrue(image.get("imagePath").getAsString().startsWith("http://v0.api.upyun.example/quadero-works/works/3001/"));
            sizes.add(image.get("width") + "x" + image.get("height"));
        }
        // Uploads can end in either order, so sorting makes the check independent of timing:
        // "640x480" and "300x400" compare as "[300x400, 640x480]".
        Collections.sort(sizes);
        assertEquals("[300x400, 640x480]", sizes.toString());
        // The new work is unaudited with no flowers and now sits at position 1, as the newest.
        assertWork(works, 1, 7009, false, "0");
        ListView shown = (ListView) works.findViewById(R.id.list); // the new work at list position 2, under the header and the upload tile
        // getChildAt counts only laid-out children, so the position is shifted by the first
        // visible one; while the row is not laid out the child is null, showsPicture returns false
        // and the wait retries.
        waitUntil("its cover", () -> showsPicture(shown.getChildAt(2 - shown.getFirstVisiblePosition()), R.id.work1_img));
        shown.getChildAt(2 - shown.getFirstVisiblePosition()).findViewById(R.id.work1_img).performClick();
        WorksDetail1Activity detail = follow(works, WorksDetail1Activity.class);
        GridView photos = (GridView) detail.findViewById(R.id.workdetail_photo);
        // The detail loads asynchronously, so the test waits until the summary and both photos,
        // each past its placeholder, are shown.
        waitUntil("its two photos", () -> "渐变挑染".equals(text(detail, R.id.workdetail1_introduce)) && photos.getChildCount() == 2
                && showsPicture(photos.getChildAt(0), R.id.itemworksdetail1_img)
                && showsPicture(photos.getChildAt(1), R.id.itemworksdetail1_img));
    }

    @Test
    public void addsANailWorkUnderItsClassification() throws Exception {
        Works1Activity works = openWorks(logIn("chenli", "123456"));
        // This nail stylist's list holds the tile and two works: 7008 unaudited first, then 7007,
        // audited with 30 flowers.
        assertEquals(3, rows(works).getCount());
        assertWork(works, 1, 7008, false, "0");
        assertWork(works, 2, 7007, true, "30");
        rowView(works, 0).findViewById(R.id.work1_uploadlayout).performClick();
        WorksAdd1Activity add = follow(works, WorksAdd1Activity.class);
        pickPhotos(add, photo("e.jpg", 200, 200));
        add.findViewById(R.id.workadd1_label_layout).performClick();
        SelectLabelActivity labels = follow(add, SelectLabelActivity.class);
        // For this account the label screen shows the manicure labels and keeps the hair labels
        // hidden.
        waitUntil("the nail labels", () -> labels.findViewById(R.id.manicure_layout).isShown());
        assertFalse(labels.findViewById(R.id.hair_layout).isShown());
        labels.findViewById(R.id.manicure_btn_b).performClick();
        done(labels);
        giveBack(labels, add);
        assertEquals("美足", text(add, R.id.workadd1_label));
        add.findViewById(R.id.workadd1_confirm).performClick();
        waitForToast("作品已提交，等待审核");
        JsonObject saved = work(7009);
        // The work is filed under business type 4 and classification "2", tied to this stylist's
        // staff id 3004.
        assertEquals(4, saved.get("businessType").getAsInt());
        assertEquals("2", saved.get("classification").getAsString());
        assertEquals(3004, saved.get("staffId").getAsInt());
    }

    @Test
    public void addChecksThePhotosAndTheSexOfAHairWorkBeforeSending() throws Exception {
        Works1Activity works = openWorks(logIn("wangfang", "123456"));
        rowView(works, 0).findViewById(R.id.work1_uploadlayout).performClick();
        WorksAdd1Activity add = follow(works, WorksAdd1Activity.class);
        // The checks run in order: photos, then business type, then sex in the label screen; each
        // failure stops with its own toast.
        add.findViewById(R.id.workadd1_confirm).performClick();
        waitForToast("请选择照片");
        pickPhotos(add, photo("a.jpg", 200, 200));
        add.findViewById(R.id.workadd1_confirm).performClick();
        waitForToast("请在标签里选择业务类型");

        add.findViewById(R.id.workadd1_label_layout).performClick();
        SelectLabelActivity labels = follow(add, SelectLabelActivity.class);
        waitUntil("the hair labels", () -> labels.findViewById(R.id.hair_layout).isShown());
        // Only a length is chosen, with no sex.
        labels.findViewById(R.id.selectlabel_long).performClick();
        done(labels);
        waitForToast("请选择性别!");
        // The label screen stays open after the refusal, so nothing is handed back.
        assertFalse(labels.isFinishing());
        // The server still holds its 8 starting works, so no half-filled work was sent.
        assertEquals(8, server.shop().list("works").size());
    }

    @Test
    public void showsAWorkAndDeletesIt() {
        Works1Activity works = openWorks(logIn("wangfang", "123456"));
        // Position 3 is work 7002, the audited work with 18 flowers, as the list test shows.
        rowView(works, 3).findViewById(R.id.work1_img).performClick();
        WorksDetail1Activity detail = follow(works, WorksDetail1Activity.class);
        waitUntil("the work", () -> "女、短发".equals(text(detail, R.id.workdetail1_label)));
        assertEquals("洗剪吹", text(detail, R.id.workdetail1_project));
        assertEquals("128.0", text(detail, R.id.workdetail1_price));
        // The good count matches the 18 flowers the list shows for this work.
        assertEquals("18", text(detail, R.id.workdetail1_goodcount));
        assertEquals("夏日利落短发", text(detail, R.id.workdetail1_introduce));
        assertEquals(2, ((GridView) detail.findViewById(R.id.workdetail_photo)).getAdapter().getCount());

        // In the detail screen the title bar's right button deletes the work.
        detail.getTitleBar().findViewById(R.id.btn_right).performClick();
        waitForToast("删除成功");
        giveBack(detail, works);
        // With one work fewer there are 3 works plus the tile, and the next older work, 7001,
        // moves up into position 3.
        waitUntil("the list without it", () -> rows(works).getCount() == 4);
        assertWork(works, 3, 7001, true, "36");
        assertEquals(null, work(7002));
    }

    @Test
    public void publishesAPhotoFromTheHomeCamera() throws Exception {
        MainActivity main = logIn("wangfang", "123456");
        // Tapping the Home tab again turns the title bar's left button into the camera.
        main.mFooterMenuView.getItemMenuView(0).performClick(); // the Home tab again shows the camera
        TextView camera = (TextView) main.getTitleBar().findViewById(R.id.btn_left);
        assertEquals("拍照", camera.getText().toString());
        camera.performClick();
        SendPhotoActivity send = follow(main, SendPhotoActivity.class);
        // With nothing chosen, the upload is refused on sex first; after sex and length are set,
        // it is refused on the missing image.
        send.findViewById(R.id.uploadBtnId).performClick();
        waitForToast("请选择性别！");
        // hair_gender_2 is saved as sex "0", as the assertion below shows.
        send.findViewById(R.id.hair_gender_2).performClick();
        ArrayList<View> shortHair = new ArrayList<>();
        // The 短发 option is found by its text inside the length group, since the test reaches it by
        // no id.
        send.findViewById(R.id.hair_length).findViewsWithText(shortHair, "短发", View.FIND_VIEWS_WITH_TEXT);
        shortHair.get(0).performClick();
        send.findViewById(R.id.uploadBtnId).performClick();
        waitForToast("上传的图片不能为空！");

        send.findViewById(R.id.uploadImg01BtnId).performClick();
        // The image button starts a gallery pick, which the test answers itself.
        Intent pick = shadowOf(send).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        String path = photo("c.jpg", 480, 640);
        // Registers a provider for the "media" authority so that any content URI the screen
        // resolves there returns one row whose DATA column is the JPEG's path; that is how the
        // screen turns the picked URI into a file.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Projection, selection and sort order are ignored; every query gets the same
                // one-row cursor.
                MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
                c.addRow(new Object[] {path});
                return c;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                // The screen only reads, so writes change nothing: insert returns no URI, and
                // delete and update report 0 rows.
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // The result carries a URI under that authority; its id does not matter, since the
        // provider ignores the URI.
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/41")));
        ((EditText) send.findViewById(R.id.uploadDscriptionEtId)).setText("冬日暖棕");
        send.findViewById(R.id.uploadBtnId).performClick();
        waitForToast("发布作品成功！");
        JsonObject saved = work(7009);
        assertEquals("冬日暖棕", saved.get("summary").getAsString());
        assertEquals("0", saved.get("sex").getAsString());
        assertEquals("3", saved.get("hairType").getAsString()); // 3 is 短发, as SelectLabelActivity and the works detail read it
        // The stored width of 480 shows that the picked file itself was uploaded.
        assertEquals(480, saved.getAsJsonArray("images").get(0).getAsJsonObject().get("width").getAsInt());
    }

    @Test
    public void listsFinishedOrdersWithIncomeAndAddsAWorkForOne() throws Exception {
        MainActivity main = logIn("wangfang", "123456");
        // Footer item 3 is the Me tab; its order entry appears only once the tab is built, hence
        // the wait.
        main.mFooterMenuView.getItemMenuView(3).performClick();
        waitUntil("the Me tab", () -> main.findViewById(R.id.me1setting_layout_myorder) != null);
        main.findViewById(R.id.me1setting_layout_myorder).performClick();
        OrderHistory history = follow(main, OrderHistory.class);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) history.findViewById(R.id.pull_refresh_list))
                .getRefreshableView();
        waitUntil("the income", () -> "637.2".equals(text(history, R.id.totalincome)));
        waitUntil("three orders", () -> list.getAdapter().getCount() == 5); // with the list's header and footer
        // Unwrapping drops the header and footer, so indices 0 to 2 are the three orders.
        BaseAdapter orders = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        String[][] shown = new String[3][];
        for (int i = 0; i < 3; i++) {
            // Each row is built fresh with a null convert view and read by its id and amount
            // texts.
            View row = orders.getView(i, null, list);
            shown[i] = new String[] {text(row, R.id.id), text(row, R.id.consume)};
        }
        assertEquals("[[50008, 380.0], [50061, 580.0], [50062, 128.0]]", Arrays.deepToString(shown));
        // Pulling up asks for the next page; idling a second runs the delayed work, and the empty
        // answer brings the all-loaded toast.
        history.onPullUpToRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForToast("数据已加载完");

        // List position 2 is the second order, 50061, because position 0 is the header.
        list.performItemClick(null, 2, 2);
        OrderInfoHistoryActivity order = follow(history, OrderInfoHistoryActivity.class);
        waitUntil("the order", () -> "周婷".equals(text(order, R.id.orderhistoryinfo_nickname)));
        assertEquals("数码烫", text(order, R.id.orderhistoryinfo_project));
        assertEquals("522.0元", text(order, R.id.orderhistoryinfo_paymoney));
        // From a finished order, this button opens the add form prefilled with that order's id,
        // project and client sex.
        order.findViewById(R.id.orderhistoryinfo_startserver).performClick();
        WorksAdd1Activity add = follow(order, WorksAdd1Activity.class);
        assertEquals("50061", text(add, R.id.workadd1_orderid));
        assertEquals("数码烫", text(add, R.id.workadd1_project));
        assertEquals("女", text(add, R.id.workadd1_label));
        pickPhotos(add, photo("d.jpg", 200, 300));
        add.findViewById(R.id.workadd1_label_layout).performClick();
        SelectLabelActivity labels = follow(add, SelectLabelActivity.class);
        waitUntil("the hair labels", () -> labels.findViewById(R.id.hair_layout).isShown());
        // Only a length is picked; the sex 女 comes from the order, so the label screen accepts the
        // choice.
        labels.findViewById(R.id.selectlabel_medium).performClick();
        done(labels);
        giveBack(labels, add);
        add.findViewById(R.id.workadd1_confirm).performClick();
        waitForToast("作品已提交，等待审核");
        JsonObject saved = work(7009);
        // The work is linked to its order and to its one item, 201 for 数码烫; medium length is
        // stored as "2".
        assertEquals(50061, saved.get("orderId").getAsLong());
        assertEquals("[201]", saved.get("itemIds").toString());
        assertEquals("2", saved.get("hairType").getAsString());
    }

    /** From MainActivity's home tab, the 作品 tile (it opens the list once its animation ends). */
    private Works1Activity openWorks(MainActivity main) {
        main.findViewById(R.id.works_relat_layout).performClick();
        // Idles a second of main-looper time so the delayed start has happened before follow looks
        // for the new screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Works1Activity works = follow(main, Works1Activity.class);
        // More than one row means the first page of works has arrived behind the upload tile.
        waitUntil("the works", () -> rows(works).getCount() > 1);
        return works;
    }

    /** Hands the result of a finished screen back to the one that opened it, as Android would. */
    private static void giveBack(Activity child, Activity parent) {
        // The child must be finishing, otherwise its result code and data might not be final.
        assertTrue(child.isFinishing());
        // The child's own intent stands for the request it was started with, so Robolectric can
        // match the result to that request in the parent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps the add-photo tile and hands back what the photo picker returns for the given files. */
    private static void pickPhotos(WorksAdd1Activity add, String... paths) {
        GridView grid = (GridView) add.findViewById(R.id.workadd1_photo);
        // The add tile is the grid's last cell, after any photos already picked.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.itemworksdetail1_img).performClick();
        Intent picker = shadowOf(add).getNextStartedActivity();
        // Confirms the tile really launched the photo picker before answering for it.
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The paths go back as a string list under the picker's selected-photos key.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS, new ArrayList<>(Arrays.asList(paths))));
    }

    /** The title bar's 完成 button. */
    private static void done(SwipeBackActivity screen) {
        screen.getTitleBar().findViewById(R.id.btn_right).performClick();
    }

    /** A JPEG of that size, as a photo in the phone's storage. */
    private static String photo(String name, int width, int height) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The image is all black; only its size matters, since the upload records width and
        // height.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f.getPath();
    }

    private static BaseAdapter rows(Works1Activity works) {
        // The list carries a header, so its adapter is a HeaderViewListAdapter; unwrapping it
        // gives positions where 0 is the upload tile.
        return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) works.findViewById(R.id.list)).getAdapter()).getWrappedAdapter();
    }

    private static View rowView(Works1Activity works, int position) {
        // The adapter builds a fresh row rather than returning the one on screen, so it can be
        // read whatever the scroll position.
        return rows(works).getView(position, null, (ListView) works.findViewById(R.id.list));
    }

    /** The row shows the work (by its cover), the audited mark or not, and its flower count. */
    private static void assertWork(Works1Activity works, int position, long worksId, boolean audited, String flowers) {
        // The id is checked first, so a wrong order fails here rather than on the mark or the
        // count.
        assertEquals(worksId, ((com.quadero.app.domain.FindWorks) rows(works).getItem(position)).getWorksId());
        View row = rowView(works, position);
        // Audited works show the check mark; any other visibility counts as not audited.
        assertEquals(audited, row.findViewById(R.id.work_check_imageView).getVisibility() == View.VISIBLE);
        assertEquals(flowers, text(row, R.id.work1_lovenum));
    }

    /** Whether Glide has put a loaded picture (at the end of its cross-fade), not a placeholder, in the row's image view. */
    private static boolean showsPicture(View row, int id) {
        Drawable d = row == null ? null : ((ImageView) row.findViewById(id)).getDrawable();
        // A cross-fade is a TransitionDrawable whose last layer is the loaded image, and
        // getCurrent yields what a container drawable shows now; a placeholder fails the check, so
        // callers keep waiting.
        return d != null && (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(((TransitionDrawable) d).getNumberOfLayers() - 1) : d)
                .getCurrent() instanceof GlideBitmapDrawable;
    }

    private JsonObject work(long worksId) {
        // A linear scan by id that returns null when the work is absent, which the delete test
        // relies on.
        for (JsonElement e : server.shop().list("works")) {
            if (e.getAsJsonObject().get("worksId").getAsLong() == worksId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
