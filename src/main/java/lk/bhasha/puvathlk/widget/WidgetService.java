/*
 * Creates a ListProvider per adapter intent, passing the application context and the intent that
 * holds the widget id.
 */
package lk.bhasha.puvathlk.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ListProvider(this.getApplicationContext(),
                intent);
    }


}
