package lk.bhasha.puvathlk.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        // ListProvider reads the widget id from the intent itself. The application context keeps
        // the factory from holding on to the service.
        return new ListProvider(this.getApplicationContext(),
                intent);
    }


}
