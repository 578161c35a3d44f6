package lk.bhasha.puvathlk.configs;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import lk.bhasha.puvathlk.activities.MainActivity;
import lk.bhasha.puvathlk.model.Header;
import lk.bhasha.puvathlk.model.NewsCategory;
import lk.bhasha.puvathlk.model.NewsObject;
import lk.bhasha.sdk.service.DownloadData;

/**
 * Application object holding what the screens share: the dashboard rows, the category list and
 * selection, the posts of the category screen, the posts handed to the detail screen, the
 * screenshot for About, and the analytics trackers.
 */
public class PuvathController extends Application {
    public enum TrackerName {
        APP_TRACKER
    }

    private static final String TRACKING_ID = "UA-puvath-1";

    /**
     * One list for the life of the app: the dashboard adapter holds it, so setHeaders replaces
     * its contents rather than the list.
     */
    private final List<Header> headers = new ArrayList<>();
    private List<NewsCategory.Categories> categories;
    private List<NewsObject.Post> newsObjects;
    private List<NewsObject.Post> postFromGCM;
    private int selectedCategorie;
    private boolean themeChanged;
    private Bitmap screenShot;
    private final HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Images are fetched through the same host setting as the requests.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .memoryCache(new WeakMemoryCache())
                .threadPoolSize(10)
                .denyCacheImageMultipleSizesInMemory()
                .imageDownloader(new BaseImageDownloader(this) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        return super.getStreamFromNetwork(DownloadData.route(imageUri), extra);
                    }
                })
                .build());
    }

    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!trackers.containsKey(trackerName)) {
            trackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID));
        }
        return trackers.get(trackerName);
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public void setHeaders(final List<Header> items) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                if (items != headers) {
                    headers.clear();
                    if (items != null) {
                        headers.addAll(items);
                    }
                }
                MainActivity.refreshList();
            }
        });
    }

    public void addHeaders(final List<Header> items) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                headers.addAll(items);
                MainActivity.refreshList();
            }
        });
    }

    /**
     * The dashboard's list view reads the headers on the main thread and fails if they change
     * before its adapter is told, so the change and the message that tells it are made there
     * together. A download thread waits for that before it goes on to save the headers.
     */
    private void onMainThread(Runnable change) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            change.run();
            return;
        }
        FutureTask<Void> task = new FutureTask<>(change, null);
        new Handler(Looper.getMainLooper()).post(task);
        try {
            task.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    public List<NewsCategory.Categories> getCategories() {
        return categories;
    }

    public void setCategories(List<NewsCategory.Categories> categories) {
        this.categories = categories;
    }

    public List<NewsObject.Post> getNewsObjects() {
        return newsObjects;
    }

    /**
     * Appends a page of posts; DownloadNews clears the list first when it refreshes.
     */
    public void setNewsObjects(List<NewsObject.Post> posts) {
        if (newsObjects == null) {
            newsObjects = new ArrayList<>();
        }
        newsObjects.addAll(posts);
    }

    public List<NewsObject.Post> getPostFromGCM() {
        return postFromGCM;
    }

    public void setPostFromGCM(List<NewsObject.Post> posts) {
        this.postFromGCM = posts;
    }

    public int getSelectedCategorie() {
        return selectedCategorie;
    }

    public void setSelectedCategorie(int selectedCategorie) {
        this.selectedCategorie = selectedCategorie;
    }

    public boolean isThemeChanged() {
        return themeChanged;
    }

    public void setThemeChanged(boolean themeChanged) {
        this.themeChanged = themeChanged;
    }

    public Bitmap getScreenShot() {
        return screenShot;
    }

    public void setScreenShot(Bitmap screenShot) {
        this.screenShot = screenShot;
    }
}
