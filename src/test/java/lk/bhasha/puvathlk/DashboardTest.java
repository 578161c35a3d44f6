/*
 * Covers the main screen: the paged dashboard list with its ad row and slideshow, an offline start
 * from saved posts, the category drawer and the back-press exit dialog. The slideshow's
 * java.util.Timer threads are found by their default "Timer-" names. They are compared with a
 * snapshot taken before startApp, to check that a refresh and the activity's destruction stop the
 * old timer. Pages load asynchronously, so each step waits for the list's laid-out rows or for the
 * requests the server recorded before it asserts.
 */
package lk.bhasha.puvathlk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import lk.bhasha.puvathlk.activities.CategoryActivity;
import lk.bhasha.puvathlk.activities.DetailNewsActivity;
import lk.bhasha.puvathlk.activities.MainActivity;
import lk.bhasha.puvathlk.configs.PuvathController;
import lk.bhasha.puvathlk.model.HeaderCategoryItem;
import lk.bhasha.puvathlk.model.ProgressModel;

public class DashboardTest extends StandInTestCase {

    /** The running java.util.Timer threads started since the given ones: the slideshow's. */
    private static Set<Thread> timersSince(Set<Thread> earlier) {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("Timer-") && !earlier.contains(thread)).collect(Collectors.toSet());
    }

    @Test
    public void dashboardListsPostsAdRowAppendsPageTwoOnScrollAndRefreshesToPageOne() {
        // Snapshot of the timer threads already running, so later sets hold only those the app
        // started.
        Set<Thread> earlier = timersSince(Collections.emptySet());
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.list_dashboard);
        PuvathController controller = (PuvathController) main.getApplication();
        // Page one gives 10 header rows; the fifth is the ad row, whose post carries the negative
        // id -101.
        assertEquals(10, controller.getHeaders().size());
        assertEquals(-101, ((HeaderCategoryItem) controller.getHeaders().get(4)).getNewsObject().getId());

        // Selecting the last row reaches the end of the list, which asks for page two; the wait
        // then expects 21 laid-out rows.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> laidOut(list, 21));
        assertEquals(20, controller.getHeaders().size());
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("GetRecentNews?") && r.contains("page=2")));
        // No ProgressModel row is left at the end once page two has been appended.
        assertFalse(controller.getHeaders().get(19) instanceof ProgressModel);

        list.setSelection(5);
        // Scrolling back to row 5 binds the ad row, whose text is then checked on screen.
        waitFor(() -> ScreenText.of(list).contains("Read the news in your language"));

        list.setSelection(0);
        Set<Thread> slideshow = timersSince(earlier);
        assertFalse(slideshow.isEmpty());
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> !swipe.isRefreshing() && laidOut(list, 11));
        // Two timeline requests: one from start-up and one from the refresh.
        assertEquals(2, server.requests().stream().filter(r -> r.contains("GetTimeLineNews?")).count());
        // The new slideshow's timer replaces the old one's.
        waitFor(() -> slideshow.stream().noneMatch(Thread::isAlive));
        Set<Thread> replacement = timersSince(earlier);
        assertFalse(replacement.isEmpty());

        // List position 1 is the first post below the single header view, so the detail intent
        // carries position 0.
        list.performItemClick(list.getChildAt(0), 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailNewsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("position", -1));
        assertEquals(101, detail.getIntExtra("isNotification", 0));

        // Destroying the activity must also end the replacement timer, or its thread would keep
        // running.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        waitFor(() -> replacement.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void offlineStartShowsSavedPostsWithoutRequests() {
        startApp();
        // The count of api requests before going offline is the baseline that the offline start
        // must not raise.
        long requests = server.requests().stream().filter(r -> r.contains("/api/")).count();
        goOffline();

        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = offline.findViewById(R.id.list_dashboard);
        // The offline screen still has its header view and 11 rows, built from the posts saved by
        // the first start.
        waitFor(() -> list.getHeaderViewsCount() == 1 && laidOut(list, 11));
        assertTrue(ScreenText.of(list).contains("කොළඹ: නව මාර්ගය විවෘත කෙරේ (101)"));
        assertEquals(requests, server.requests().stream().filter(r -> r.contains("/api/")).count());
    }

    @Test
    public void drawerListsCategoriesAndOpensTheChosenOne() {
        MainActivity main = startApp();
        ListView drawer = main.findViewById(R.id.listview_drawer);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        waitFor(() -> drawer.getVisibility() == View.VISIBLE && drawer.getChildCount() > 0);
        String text = ScreenText.of(drawer);
        // The whole drawer text is the assertion message, so a failure shows what was listed.
        assertTrue(text, text.contains("Sign in") && text.contains("නවතම") && text.contains("දේශීය"));
        // Scrolling to the last drawer row binds the rows below the first screen, and the last of
        // them is checked.
        drawer.setSelection(drawer.getCount() - 1);
        waitFor(() -> ScreenText.of(drawer).contains("සැකසුම්"));

        // Drawer row 3 selects category index 2 and starts CategoryActivity.
        drawer.performItemClick(drawer.getChildAt(3), 3, 3);
        assertEquals(2, ((PuvathController) main.getApplication()).getSelectedCategorie());
        assertEquals(CategoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.getSharedPreferences("Puwath_Magazine", Context.MODE_PRIVATE).edit()
                .putString("userName", "Kamal").putString("logedIn", "anonymous").apply();
        // When this result arrives, the drawer's sign-in label is refreshed from the preferences
        // written just above.
        main.onActivityResult(1001, 0, null);
        assertEquals("via Anonymous", ((TextView) drawer.findViewById(R.id.txt_logedin_source)).getText().toString());
    }

    @Test
    public void backShowsExitDialogUntilNeverAskAgainIsTicked() {
        MainActivity main = startApp();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        dialog.dismiss();

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
