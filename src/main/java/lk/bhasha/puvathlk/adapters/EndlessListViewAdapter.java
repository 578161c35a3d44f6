/*
 * Adds endless scrolling to the main news list: the cwac EndlessAdapter wraps a
 * MainNewsViewRowAdapter and shows a themed progress row at the list's end. When that row appears,
 * cacheInBackground waits five seconds on a background thread and reports whether another page
 * exists, and appendCachedData then starts a DownloadNews request. Its reply arrives through the
 * static mHandler, which raises the stored page counter and adds each post to the wrapped adapter.
 */
package lk.bhasha.puvathlk.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.commonsware.cwac.endless.EndlessAdapter;

import java.util.List;

import lk.bhasha.puvathlk.R;
import lk.bhasha.puvathlk.configs.Constantz;
import lk.bhasha.puvathlk.configs.PuvathController;
import lk.bhasha.puvathlk.model.NewsObject;
import lk.bhasha.puvathlk.utill.AppHandler;
import lk.bhasha.puvathlk.utill.DownloadData;
import lk.bhasha.puvathlk.utill.DownloadNews;

public class EndlessListViewAdapter extends EndlessAdapter {

    /**
     * Milliseconds that cacheInBackground sleeps before checking for another page.
     */
    private static final int THREAD_SLEEP_TIME = 5000;

    private Activity activity;
    private PuvathController aController;
    private MainNewsViewRowAdapter adapter;
    /**
     * Static, so the handler of the most recently built adapter replaces any earlier one;
     * appendCachedData passes it to DownloadNews.
     */
    public static Handler mHandler;
    private SharedPreferences sharedPref;

    public EndlessListViewAdapter(final Activity activity, List<NewsObject.Post> News_feed, int cat_id) {
        // The row adapter is made here so the private constructor can keep a reference to add
        // downloaded posts into.
        this(activity, new MainNewsViewRowAdapter(activity, cat_id, News_feed));

    }

    private EndlessListViewAdapter(final Activity _activity, MainNewsViewRowAdapter wrapped) {
        super(wrapped,true);
        this.activity = _activity;
        this.adapter = wrapped;
        aController = (PuvathController) _activity.getApplicationContext();

        // Built with the no-argument Handler constructor, so it is bound to the Looper of the
        // thread creating the adapter and only acts on WHAT_NEWS_RECEIVED messages.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if ((msg.what == DownloadNews.WHAT_NEWS_RECEIVED)) {
                    if (sharedPref == null) {
                        sharedPref = _activity.getSharedPreferences("Puwath_Magazine", Context.MODE_PRIVATE);
                    }

                    // The stored page counter starts at 1 when absent and goes up by one per
                    // received message, before the result is read, so a message whose posts fail
                    // to be read still advances it.
                    int tempPage = sharedPref.getInt("page", 1);
                    tempPage = tempPage + 1;
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("page", tempPage);
                    editor.apply();

                    try {
                        NewsObject result = (NewsObject) msg.obj;
                        List<NewsObject.Post> feed = result.getPosts();

                        // Posts are added one at a time in the order received; an exception is
                        // printed and stops adding at that point.
                        for (NewsObject.Post post : feed) {
                            adapter.addData(post);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        View row;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        row = inflater.inflate(R.layout.component_endless_loading, null);

        View pending = row.findViewById(R.id.progressBar);
        pending.setVisibility(View.VISIBLE);

        int theme = AppHandler.getThemeOfApp(activity);

        // 1 is the day theme, 2 the night theme, anything else follows the time of day
        if (theme == 1) {
            pending.setBackgroundColor(activity.getResources().getColor(R.color.white));
        } else if (theme == 2) {
            pending.setBackgroundColor(activity.getResources().getColor(R.color.color_primary_for_dark_theme));
        } else {
            if (AppHandler.isMorningTime()) {
                pending.setBackgroundColor(activity.getResources().getColor(R.color.white));
            } else {
                pending.setBackgroundColor(activity.getResources().getColor(R.color.color_primary_for_dark_theme));
            }
        }

        return (row);
    }

    // called in background thread
    @Override
    protected boolean cacheInBackground() {

        // Stop fetching Data from the server when there is no next page in the API
         SystemClock.sleep(THREAD_SLEEP_TIME);

        // The return value tells the base adapter whether to keep appending: true while
        // Constantz.haspage says another page exists.
        if (Constantz.haspage) {
            return (true);
        } else {
            try {
                // Shown from the UI thread, because Toast creation on a thread without a Looper
                // throws.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "No more news", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return (false);

        }

    }

    // called in UI thread, so we can muck with widgets safely
    @Override
    protected void appendCachedData() {

        // Without a network connection no request is made and no posts are added.
        if (DownloadData.isNetworkAvailable(activity)) {
            sharedPref = activity.getSharedPreferences("Puwath_Magazine", Context.MODE_PRIVATE);

            int selectedCategory = aController.getSelectedCategorie();
            int count = 10;
            // Pages hold 10 posts, and the next page number comes from this adapter's current
            // count by integer division: a count of 20 gives 20 / 10 + 1 = 3.
            int next_page = (this.getCount() / count) + 1;

            // The reply comes back later through mHandler, not from this call, so new posts appear
            // after appendCachedData has returned.
            DownloadNews download = new DownloadNews(activity, mHandler);

            // 1001 selects the recent news feed instead of a category
            if (selectedCategory != DownloadNews.CATEGORY_NEWEST) {
                download.downloadData(selectedCategory, count, next_page);
            } else {
                download.downloadRecentNews(count, next_page);
            }
        }

    }
}
