// Stand-in for CommonsWare's EndlessAdapter (not served at a usable version), written from its
// caller EndlessListViewAdapter: it wraps a list adapter and, while it keeps on appending, adds one
// pending row at the end. Showing that row runs cacheInBackground off the UI thread; true then
// runs appendCachedData on the UI thread while the row is still in view, false ends the appending
// and drops the row. After each run the row is bound again, and while it stays in view it runs
// again, so a run that added nothing (offline) is retried; cacheInBackground's own wait paces the
// runs.
package com.commonsware.cwac.endless;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public abstract class EndlessAdapter extends BaseAdapter {
    private final ListAdapter wrapped;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private boolean keepOnAppending;
    private boolean loading;
    private View pendingView;

    public EndlessAdapter(ListAdapter wrapped, boolean keepOnAppending) {
        this.wrapped = wrapped;
        this.keepOnAppending = keepOnAppending;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    protected abstract View getPendingView(ViewGroup parent);

    protected abstract boolean cacheInBackground() throws Exception;

    protected abstract void appendCachedData();

    @Override
    public int getCount() {
        return wrapped.getCount() + (keepOnAppending ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < wrapped.getCount() ? wrapped.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < wrapped.getCount() ? wrapped.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < wrapped.getCount()) {
            return wrapped.getView(position, convertView, parent);
        }
        if (pendingView == null) {
            pendingView = getPendingView(parent);
        }
        if (!loading) {
            loading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean more;
                    try {
                        more = cacheInBackground();
                    } catch (Exception e) {
                        more = false;
                    }
                    final boolean append = more;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!append) {
                                keepOnAppending = false;
                            } else if (pendingView.isShown()) {
                                appendCachedData();
                            }
                            loading = false;
                            notifyDataSetChanged();
                        }
                    });
                }
            }).start();
        }
        return pendingView;
    }
}
