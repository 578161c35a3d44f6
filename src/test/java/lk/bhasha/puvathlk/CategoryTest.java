/*
 * Robolectric tests of the category screen. They cover paging as the list scrolls, recovering
 * after being offline, opening a post, and switching categories from the drawer. Each test sets
 * the category on the PuvathController application before building CategoryActivity. It then polls
 * with waitFor until the list reaches the expected state. Finally it checks both the views and the
 * requests recorded by server.
 */
package lk.bhasha.puvathlk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import lk.bhasha.puvathlk.activities.CategoryActivity;
import lk.bhasha.puvathlk.activities.DetailNewsActivity;
import lk.bhasha.puvathlk.configs.PuvathController;
import lk.bhasha.puvathlk.model.NewsObject;

@Config(shadows = PacedSystemClock.class)
public class CategoryTest extends StandInTestCase {

    /**
     * The category is chosen on the application before the activity is built, so the first load
     * uses it. Waiting for more than one row with no layout pending lets callers read counts and
     * children at once.
     */
    private CategoryActivity openCategory(int id) {
        PuvathController controller = (PuvathController) startApp().getApplication();
        controller.setSelectedCategorie(id);
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        ListView list = category.findViewById(R.id.list);
        waitFor(() -> list.getCount() > 1 && !list.isLayoutRequested());
        return category;
    }

    @Test
    public void categoryPagesThroughTheChosenCategoryUntilTheLastPage() {
        CategoryActivity category = openCategory(1);
        ListView list = category.findViewById(R.id.list);
        assertEquals("Local News", ((Toolbar) category.findViewById(R.id.toolbar)).getTitle().toString());
        // Rows 0 to 9 hold the first page, and row 10 is the pending row selected below.
        assertEquals(11, list.getAdapter().getCount());

        // Offline at the pending row nothing is added; paging resumes by itself once the network is back.
        goOffline();
        list.setSelection(10);
        // Waits 1.5 s of wall-clock time to give any retry a chance to run. The count must still
        // be 11 afterwards.
        long retries = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > retries);
        assertEquals(11, list.getAdapter().getCount());
        // Reconnects through the shadow ConnectivityManager with a connected Wi-Fi network. No
        // other action follows, so the next load must start on its own.
        shadowOf((ConnectivityManager) category.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        waitFor(() -> laidOut(list, 14));
        list.setSelection(13);
        waitFor(() -> laidOut(list, 13));
        // Page 2 must have been fetched for category 1. Scrolling to the end of it must not ask
        // for page 3, which shows page 2 was treated as the last.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("GetNewsByCategory?") && r.contains("page=2") && r.contains("category=1")));
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("page=3")));
        // Every post held by the application, from both pages, must share the same title prefix.
        // The title is the failure message.
        for (NewsObject.Post post : ((PuvathController) category.getApplication()).getNewsObjects()) {
            assertTrue(post.getTitle(), post.getTitle().startsWith("කොළඹ:"));
        }
    }

    @Test
    public void openedOfflineTheCategoryShowsTheConnectionAlertAndRetryLoadsIt() {
        PuvathController controller = (PuvathController) startApp().getApplication();
        controller.setSelectedCategorie(1);
        goOffline();
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        waitFor(() -> true);
        // Opened offline, the screen shows the connection alert and must not be left in the
        // refreshing state.
        assertEquals(View.VISIBLE, category.findViewById(R.id.connectionalerts).getVisibility());
        assertFalse(((SwipeRefreshLayout) category.findViewById(R.id.swipe_container)).isRefreshing());

        shadowOf((ConnectivityManager) category.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Retry is pressed only after reconnecting. The list must then appear with its 11 rows and
        // the alert must go away.
        category.findViewById(R.id.btn_retry).performClick();
        ListView list = category.findViewById(R.id.list);
        waitFor(() -> list.getVisibility() == View.VISIBLE && laidOut(list, 11));
        assertEquals(View.GONE, category.findViewById(R.id.connectionalerts).getVisibility());
    }

    @Test
    public void tappingAPostRecordsOnePageViewAndOpensIt() {
        CategoryActivity category = openCategory(3);
        ListView list = category.findViewById(R.id.list);
        // The id is read before the click so that the page-view count for that exact post can be
        // checked.
        int id = ((PuvathController) category.getApplication()).getNewsObjects().get(1).getId();
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Exactly one page view, not zero or two, must reach the server for the tapped post.
        waitFor(() -> server.pageViews(id) == 1);
        Intent detail = shadowOf(category).getNextStartedActivity();
        assertEquals(DetailNewsActivity.class.getName(), detail.getComponent().getClassName());
        // Checks the extras the detail screen is started with.
        assertEquals(103, detail.getIntExtra("isNotification", 0));
        assertEquals(1, detail.getIntExtra("position", -1));
    }

    @Test
    public void choosingAnotherCategoryInTheDrawerReloadsTheList() {
        CategoryActivity category = openCategory(1);
        ListView drawer = category.findViewById(R.id.listview_drawer);
        // Drawer position 3 chooses another category, so the list must reload to 6 rows from that
        // category.
        drawer.performItemClick(null, 3, 3);
        ListView list = category.findViewById(R.id.list);
        waitFor(() -> laidOut(list, 6));
        list.setSelection(5);
        waitFor(() -> laidOut(list, 5));
        assertTrue(ScreenText.of(list).contains("ලෝකය:"));

        // Latest (1001) lists the recent posts, page after page, and again on refresh.
        drawer.performItemClick(null, 1, 1);
        // Latest starts with 11 rows. Selecting row 10 triggers page 2, which brings the list to
        // 21 rows.
        waitFor(() -> laidOut(list, 11));
        list.setSelection(10);
        waitFor(() -> laidOut(list, 21));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("GetRecentNews?") && r.contains("page=2")));
        list.setSelection(19);
        waitFor(() -> ScreenText.of(list).contains("(119)"));
        SwipeRefreshLayout swipe = category.findViewById(R.id.swipe_container);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The refresh goes back to the first page: 11 rows, with "(101)" visible again.
        waitFor(() -> laidOut(list, 11) && ScreenText.of(list).contains("(101)"));
        // Latest is fetched from GetRecentNews and is never sent as category 1001.
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("category=1001")));
    }
}
