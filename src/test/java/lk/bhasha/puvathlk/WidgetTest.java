/*
 * Checks the home-screen widget's list: it registers a widget, swaps the widget manager's service
 * for a recording proxy, then creates and loads the row factory from WidgetService. The factory
 * must reach ten rows from exactly one GetRecentNews request for page 1 with length 10, tell the
 * host that its data changed, and give its first row bitmaps for both images.
 */
package lk.bhasha.puvathlk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViewsService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lk.bhasha.puvathlk.widget.PuvathWidgetProvider;
import lk.bhasha.puvathlk.widget.WidgetService;

public class WidgetTest extends StandInTestCase {

    @Test
    public void widgetRowsShowTheFeedsPostsWithTitleAndThumbnailBitmaps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int widgetId = shadowOf(AppWidgetManager.getInstance(context)).createWidget(PuvathWidgetProvider.class, R.layout.component_widget);
        // The widget host's service, which hears what the app tells it.
        List<String> told = new CopyOnWriteArrayList<>();
        // The internal service interface is loaded by name and set into the manager's mService
        // field, so each call the app makes on it is recorded by method name and returns null.
        Class<?> host = Class.forName("com.android.internal.appwidget.IAppWidgetService");
        ReflectionHelpers.setField(AppWidgetManager.getInstance(context), "mService", Proxy.newProxyInstance(host.getClassLoader(),
                new Class<?>[] {host}, (proxy, method, args) -> {
                    told.add(method.getName());
                    return null;
                }));
        Intent intent = new Intent(context, WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetService.class, intent).create().get().onGetViewFactory(intent);

        factory.onCreate();
        // Both waits are needed: first for ten rows, then for the change notice to reach the host.
        waitFor(() -> factory.getCount() == 10);
        waitFor(() -> told.contains("notifyAppWidgetViewDataChanged"));
        assertEquals(1, server.requests().stream().filter(r -> r.startsWith("GET /api/3.0/news/GetRecentNews/page/1/length/10/format/json/language/si/")).count());

        // Applying the first row's RemoteViews to a frame layout inflates real views, whose image
        // drawables must be BitmapDrawables holding bitmaps.
        View row = factory.getViewAt(0).apply(context, new FrameLayout(context));
        assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.img_text)).getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.img_news_image)).getDrawable()).getBitmap());
    }
}
