/*
 * Builds the view for each placed widget. For every widget id it binds the list to WidgetService
 * through an intent carrying that id, sets the empty view and pushes the result to the widget
 * manager.
 */
package lk.bhasha.puvathlk.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import lk.bhasha.puvathlk.R;

public class PuvathWidgetProvider extends AppWidgetProvider {



    public static final String ACTION_TOAST = "ACTION_TOAST";
    public static final String EXTRA_STRING = "EXTRA_STRING";



    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // One RemoteViews is built per widget id, so several placed widgets each get their own
        // adapter.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = updateWidgetListView(context,
                    appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

        }
    }

    private RemoteViews updateWidgetListView(Context context,
                                             int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.component_widget);
        Intent svcIntent = new Intent(context, WidgetService.class);
        // ListProvider reads this extra to know which widget to refresh once its rows arrive.
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Unique data URI so each widget instance gets its own factory
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(appWidgetId, R.id.list_widget_list,
                svcIntent);
        // txt_no_data shows while the adapter reports zero rows, which is the case until the news
        // download finishes.
        remoteViews.setEmptyView(R.id.list_widget_list, R.id.txt_no_data);
        return remoteViews;
    }

}
