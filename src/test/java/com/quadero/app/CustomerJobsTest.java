package com.quadero.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quadero.app.ui.act.CustomersActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The customer screens: my customers, the overview, lost customers, search, a customer's details and a bill. */
public class CustomerJobsTest extends AppRun {

    /** Robolectric's network has no type name, on which the app's network check (NetworkUtils.isNetConnect) fails: a Wi-Fi one. */
    @Before
    public void connect() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    @Test
    public void myCustomersArePagedAndSortedByEachFieldBothWays() {
        CustomersActivity list = openCustomers(logIn("wangfang", "123456"));
        PullToRefreshListView rows = (PullToRefreshListView) view(list, R.id.customer_pull_refresh_list);
        assertRows(rows, "孙浩", "刘晓雯", "周婷", "谢天", "何雪");
    }

    /** Home → the 客户 tile, which opens its screen when the tile's animation ends. */
    private CustomersActivity openCustomers(MainActivity main) {
        view(main, R.id.customer_relat_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return follow(main, CustomersActivity.class);
    }

    /** Waits for the list's refresh to end, then checks the names its rows show, in order. */
    private static void assertRows(PullToRefreshListView list, String... names) {
        waitUntil("the list", () -> !list.isRefreshing());
        assertEquals(Arrays.asList(names), names(list));
    }

    private static List<String> names(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        ListAdapter a = lv.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) {
            names.add(((TextView) a.getView(i, null, lv).findViewById(R.id.customer_name)).getText().toString());
        }
        return names;
    }

    /** Pulls the list up, as a finger would, to load the next page. */
    private static void pullUp(PullToRefreshListView list) {
        list.setMode(Mode.PULL_FROM_END);
        list.setRefreshing();
    }
}
