/*
 * Feeds the home-screen widget's news list. On creation it requests recent posts in the selected
 * language and turns each post into a list item holding its title and thumbnail URL, then tells
 * the widget host to reload. The host then calls getCount and getViewAt, which draw each title
 * into a bitmap with the app's font and download the thumbnail on the spot. The list is filled
 * asynchronously, so getCount returns zero until the download callback has run.
 */
package lk.bhasha.puvathlk.widget;

import android.app.LauncherActivity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lk.bhasha.puvathlk.R;
import lk.bhasha.puvathlk.model.NewsObject;
import lk.bhasha.puvathlk.utill.AppHandler;
import lk.bhasha.puvathlk.utill.DownloadData;
import lk.bhasha.sdk.SettUtil;
import lk.bhasha.sdk.model.DownloadDataBuilder;

class ListProvider implements
        RemoteViewsService.RemoteViewsFactory {

    /**
     * Identifies the widget this factory serves and is passed to notifyAppWidgetViewDataChanged
     * once rows arrive; it falls back to AppWidgetManager.INVALID_APPWIDGET_ID when the intent
     * lacks the extra.
     */
    private int appWidgetId;

    /**
     * Only readResult adds to this list. Each item holds the post title as its label and the
     * thumbnail URL under EXTRA_IMAGE. Synchronized, since the widget host reads it on its own
     * thread.
     */
    private List<LauncherActivity.ListItem> listItemList = Collections.synchronizedList(new ArrayList<LauncherActivity.ListItem>());
    private Context context = null;


    private static final String EXTRA_IMAGE = "image";

    ListProvider(Context context, Intent intent) {
        this.context = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

    }

    /**
     * Only starts the request; the reply is handled later in readResult. When the network check
     * fails nothing is requested, so the list stays empty for this factory's lifetime.
     */
    private void populateListItem() {

        // The language segment is read at call time, so the fetch asks for posts in whichever
        // language is selected when the factory is created.
        String url = "https://news.example/api/3.0/news/GetRecentNews/page/1/length/10/format/json/language/"
                + AppHandler.getSelelctedLanguage(context) + "/platform/android/";

        Log.d("URL", url);
        try {
            if (DownloadData.isNetworkAvailable(context)) {

                new lk.bhasha.sdk.service.DownloadData(context,
                        new DownloadDataBuilder().init(
                                url, 0, "GET").setHeaders(AppHandler.getLocalHeaders(context)))
                        .setOnDownloadListener(ListProvider.class.getSimpleName(),
                                new lk.bhasha.sdk.service.DownloadData.DownloadListener() {

                                    @Override
                                    public void onDownloadSuccess(String result, int id, int responseCode) {
                                        readResult(result);
                                    }



                                    @Override
                                    public void onDownloadFailed(String result, int id, int responseCode) {

                                        Log.d(ListProvider.class.getSimpleName(), "Get Recent  : "
                                                + result);
                                    }
                                }).execute();
            }

        } catch (Exception e) {
            // Errors while setting up the request are only logged, and the widget then shows no
            // rows.
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate() {
        // This is the only place a fetch starts, so the list is loaded once per factory instance.
        populateListItem();
    }

    /**
     * Does no work, so a data-changed notification makes the host re-read the current list without
     * fetching again.
     */
    @Override
    public void onDataSetChanged() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return listItemList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {

        // Positions past the end get getLoadingView, which returns null, so the host shows its
        // default loading row.
        if (position >= getCount()) {
            return getLoadingView();
        }
        RemoteViews remoteView = new RemoteViews(
                context.getPackageName(), R.layout.component_widget_row);
        LauncherActivity.ListItem listItem = listItemList.get(position);

        remoteView.setImageViewBitmap(R.id.img_text, buildUpdate(listItem.label.toString()));

        try {

            Bundle b = listItem.extras;

            // The thumbnail is downloaded synchronously on every call, with no caching. A missing
            // or malformed URL throws here, and the catch leaves the row with its title but no
            // image set by this call.
            URL newurl = new URL(b.getString(EXTRA_IMAGE));
            InputStream in = newurl.openConnection().getInputStream();
            Bitmap mIcon_val = BitmapFactory.decodeStream(in);
            in.close();

            remoteView.setImageViewBitmap(R.id.img_news_image, mIcon_val);
        }catch (Exception e){e.printStackTrace();}

        return remoteView;
    }


    /**
     * Parses the whole response with Gson and appends one item per post in the server's order;
     * items are never removed, so row positions follow that order.
     */
    private void readResult(String result) {


        Gson gsonObj = new GsonBuilder().create();

        NewsObject newObject = gsonObj.fromJson(result, NewsObject.class);


        for (NewsObject.Post post : newObject.getPosts()) {
            LauncherActivity.ListItem listItem = new LauncherActivity.ListItem();
            Bundle b = new Bundle();
            listItem.label = post.getTitle();

            b.putString(EXTRA_IMAGE, post.getThumb());
            listItem.extras = b;
            listItemList.add(listItem);
        }
        // Tells the widget host that rows have arrived, so it asks for them again.
        AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.list_widget_list);

    }

    // Renders the title with the app's custom font, since RemoteViews cannot set a typeface
    private Bitmap buildUpdate(String text) {


        text = AppHandler.getString(context, text);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Full screen width in pixels, used to size the title bitmap.
        int widthMetrics = outMetrics.widthPixels;

        int unit = TypedValue.COMPLEX_UNIT_SP;
        // Converts 16sp to pixels using the current scaling; for example, at a scale of 3, 16sp
        // becomes 48 px.
        float sizeInPixels = TypedValue.applyDimension(unit, 16, context.getResources().getDisplayMetrics());

        // The bitmap is one and a half text sizes tall, so 48 px text gives a 72 px bitmap.
        int lineheight = (int) Math.round(sizeInPixels * 1.5);

        int padding = 32;
        // Leaves 32 px on each side, so a 1080 px screen gives a 1016 x 72 bitmap at the sizes
        // above; a title wider than that is cut off at the right edge.
        Bitmap myBitmap = Bitmap.createBitmap(widthMetrics - (2 * padding), lineheight, Bitmap.Config.ARGB_8888);

        Canvas myCanvas = new Canvas(myBitmap);

        Typeface m_Typeface = SettUtil.getCustomFont(context);

        myCanvas.drawColor(Color.TRANSPARENT);
        TextPaint paint = new TextPaint();
        paint.setTypeface(m_Typeface);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setColor(Color.BLACK);
        paint.setTextSize(sizeInPixels);
        paint.setAntiAlias(true);

        // The y value is the baseline, so placing it at the text size keeps the glyphs inside the
        // top of the bitmap and leaves half a size below for descenders.
        myCanvas.drawText(text, 0, sizeInPixels, paint);
        return myBitmap;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, which matches hasStableIds returning false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
