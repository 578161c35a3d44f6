/*
 * Checks a first start: the splash screen must fill five news categories, finish, and start the
 * dashboard, which must then show one header, 11 rows, the app title and the expected first row
 * title.
 */
package lk.bhasha.puvathlk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import lk.bhasha.puvathlk.activities.MainActivity;
import lk.bhasha.puvathlk.activities.SplashActivity;
import lk.bhasha.puvathlk.utill.DatabaseHandler;

public class StartTest extends StandInTestCase {

    @Test
    public void startFillsCategoriesAndOpensDashboardWithStandInPosts() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(5, DatabaseHandler.getInstance(splash).getAllNewsCategories().size());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView list = main.findViewById(R.id.list_dashboard);
        // One header and 11 laid-out rows mean the first page is on screen before its text is
        // read.
        waitFor(() -> list.getHeaderViewsCount() == 1 && laidOut(list, 11));
        String screen = ScreenText.of(main.getWindow().getDecorView());
        // The screen text is the failure message, so a failing run shows what was actually seen.
        assertTrue(screen, screen.contains("Puvath"));
        assertTrue(screen, screen.contains("කොළඹ: නව මාර්ගය විවෘත කෙරේ (101)"));
    }
}
