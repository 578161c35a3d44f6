package lk.bhasha.puvathlk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import lk.bhasha.puvathlk.activities.MainActivity;
import lk.bhasha.puvathlk.activities.SplashActivity;
import lk.bhasha.puvathlk.configs.Constantz;
import lk.bhasha.puvathlk.utill.DatabaseHandler;
import lk.bhasha.sdk.service.DownloadData;
import newsserver.NewsServer;

/**
 * Runs each test against a fresh stand-in news server, with the app's host setting pointing at it,
 * and clears the app's process-wide state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestCase {
    protected NewsServer server;
    private final List<MainActivity> dashboards = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = NewsServer.withDefaultData();
        System.setProperty(DownloadData.SERVER_SETTING, server.start());
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onActivityCreated") && args[0] instanceof MainActivity) {
                        dashboards.add((MainActivity) args[0]);
                    }
                    return null;
                }));
    }

    @After
    public void stopServer() {
        // A dashboard left running keeps its slideshow timer, whose smooth scrolls move the shared
        // clock on in later tests: far enough to run the block alert's delayed exit.
        for (MainActivity dashboard : dashboards) {
            if (!dashboard.isDestroyed()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(dashboard);
            }
        }
        server.stop();
        // Answers still on their way would reach the next test's main looper; they land in this
        // one instead, with the clock held still so that no delayed exit of the block alert runs.
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> thread.getKey() != Thread.currentThread()
                && Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith("lk.bhasha"))), Duration.ZERO);
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(DownloadData.SERVER_SETTING);
        ImageLoader.getInstance().destroy();
        ReflectionHelpers.setStaticField(DatabaseHandler.class, "mInstance", null);
        MainActivity.mHandler = null;
        Constantz.haspage = true;
    }

    /** Starts the app from its launcher and returns the dashboard once its first page is shown. */
    protected MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ListView list = main.findViewById(R.id.list_dashboard);
        // The spinner stops once page 1 has also been read back from the saved file; a row added
        // before that (the next page's progress row) would be dropped.
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        waitFor(() -> !swipe.isRefreshing() && list.getHeaderViewsCount() == 1 && laidOut(list, 11));
        return main;
    }

    /** Turns every network off, as the app's two connectivity checks see them. */
    protected static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).clearAllNetworks();
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * True once the list view itself counts the rows and has laid them out. The download threads
     * fill the controller's lists before the UI thread hears of it, so the tests wait on this.
     */
    protected static boolean laidOut(ListView list, int rows) {
        return list.getCount() == rows && !list.isLayoutRequested();
    }

    /** Runs the main looper, a frame at a time, until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, Duration.ofMillis(16));
    }

    /** As waitFor, with the main looper's clock moving on by step each turn (zero: not at all). */
    public static void waitFor(BooleanSupplier condition, Duration step) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached in time");
    }
}
