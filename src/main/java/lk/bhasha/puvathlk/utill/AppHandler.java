/*
 * Static helpers shared across the app. They build the header map sent with API requests, read and
 * write sign-in state and settings in SharedPreferences, switch the resources' locale and save the
 * chosen language, convert units, measure screens and lists, send analytics hits, and render HTML
 * or Sett-converted strings. "Puwath_Magazine" holds the user fields: signIn writes them, signOut
 * clears them and getLocalHeaders reads uid from them. "language_preference" holds the saved
 * language and the theme number. setPageViewCount sends its request only after a connectivity
 * check.
 */
package lk.bhasha.puvathlk.utill;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.iid.InstanceID;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import lk.bhasha.puvathlk.R;
import lk.bhasha.puvathlk.activities.SplashActivity;
import lk.bhasha.puvathlk.configs.AppConfig;
import lk.bhasha.puvathlk.configs.PuvathController;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.model.DownloadDataBuilder;

public class AppHandler {
    /**
     * Created lazily by getString below Lollipop with the first context passed in, then reused for
     * every later call.
     */
    private static SettRenderingEngine renderingEngine;

    /**
     * A null context gives an empty map. If the package lookup fails, only "appvsn" is missing and
     * the other keys are still added. "uid" is an empty string while no user is signed in.
     */
    public static HashMap<String, String> getLocalHeaders(Context context) {
        HashMap<String, String> headerParams = new HashMap<>();
        if (context != null) {
            headerParams.put("pkg", context.getPackageName());
            try {
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                headerParams.put("appvsn", String.valueOf(pkgInfo.versionCode));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            headerParams.put("uid", GetLogUserID(context));
            headerParams.put("iid", InstanceID.getInstance(context).getId());
            headerParams.put("api-key", AppConfig.API);
        }
        return headerParams;
    }

    /**
     * Turns on the drawing cache for the whole root view and returns that cached bitmap; the cache
     * stays enabled afterwards.
     */
    public static Bitmap takeScreenshot(AppCompatActivity appCompatActivity) {
        View rootView = appCompatActivity.findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();

    }

    /**
     * Maps the stored value: "1" gives si, "2" gives en, and anything else gives ta; for example
     * "3" gives ta. An unset preference defaults to "1", so it gives si.
     */
    public static String getSelelctedLanguage(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getResources().getString(R.string.preferenceLanguagekey);
        String lang = preferences.getString(key, "1");

        String local_data = "ta";
        switch (lang) {
            case "1":
                local_data = "si";
                break;
            case "2":
                local_data = "en";
                break;
        }
        return local_data;
    }

    /**
     * This and loadYouTube both return true until the user turns the setting off.
     */
    public static boolean loadImages(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getResources().getString(R.string.preferenceLoadimagekey);
        return preferences.getBoolean(key, true);
    }

    public static boolean loadYouTube(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getResources().getString(R.string.preferenceLoadyoutubekey);
        return preferences.getBoolean(key, true);
    }

    /**
     * Sends an event hit with the given category, action and label through the app tracker.
     */
    public static void GoogleAnalyticSendAction(PuvathController application, String category, String action, String label) {
        Tracker mTracker = application.getTracker(PuvathController.TrackerName.APP_TRACKER);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    public static void GoogleAnalyticSendView(PuvathController application, String screenName) {
        Tracker mTracker = application.getTracker(PuvathController.TrackerName.APP_TRACKER);
        // Advertising-ID collection is switched on again on every screen view sent.
        mTracker.enableAdvertisingIdCollection(true);
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Returns an empty string when nobody is signed in or signOut has cleared the value.
     */
    static String GetLogUserID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Puwath_Magazine", Context.MODE_PRIVATE);
        return prefs.getString("userId", "");
    }

    /**
     * userName passes through getString, so below Lollipop it is saved in Sett-converted form.
     * "logedIn" stores whatever the caller passes, while signOut writes "logout".
     */
    public static void signIn(Context context, String userId, String userName, String pic, String login) {
        SharedPreferences prefs = context.getSharedPreferences("Puwath_Magazine", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("logedIn", login);
        editor.putString("userId", userId);
        editor.putString("userName", getString(context, userName));
        editor.putString("profilePic", pic);
        editor.apply();
    }

    public static void signOut(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Puwath_Magazine", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("logedIn", "logout");
        editor.putString("userId", "");
        editor.putString("userName", "");
        editor.putString("profilePic", "");
        editor.apply();
    }

    /**
     * Fixes the list's height to fit all rows: each row is measured at the list's exact width with
     * unspecified height, and one divider height is added per row. For example, three 100px rows
     * with a 2px divider give 300 + 6 = 306. Without an adapter the list is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        View view = null;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as convertView, so the adapter may reuse one view
            // for every measurement.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by the horizontal physical dpi (xdpi), while convertPixelsToDp uses densityDpi,
        // so the two are not exact inverses. For example, xdpi 320 and 10 dp give round(10 × 2) =
        // 20 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }


    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static Drawable getDrawable(Context context, int Res) {
        Drawable drawable;
        // From Lollipop on, Context.getDrawable is used; older versions fall back to the Resources
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = context.getDrawable(Res);
        } else {
            drawable = context.getResources().getDrawable(Res);
        }
        return drawable;
    }

    /**
     * Applies the saved language only when it is non-empty and differs from the current
     * configuration. For example, saved "en" with current "si" sets en as the default locale and
     * resource locale and returns it. With saved "si" and current "si", the defaultLocale argument
     * is returned and nothing changes.
     */
    public static Locale setLocale(Context context, Locale defaultLocale) {
        Locale newLocale;
        String language = getSavedLocaleFromSharedPreference(context);
        Configuration config = context.getResources().getConfiguration();
        if (!language.equals("") && !config.locale.getLanguage().equals(language)) {
            newLocale = new Locale(language);
            Locale.setDefault(newLocale);
            config.locale = newLocale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        } else {
            newLocale = defaultLocale;
        }
        return newLocale;
    }


    /**
     * Updates the resources and saves the language but does not change Locale.getDefault();
     * setLocale(Context, String) does the same.
     */
    public static void setNewLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        saveLocaleInSharedPreference(context, language);
    }

    /**
     * True for local hours 6 to 17 inclusive: 17:59 gives true, 18:00 gives false.
     */
    public static boolean isMorningTime() {
        Date date = Calendar.getInstance().getTime();
        int hoursOfTheDay = date.getHours();
        boolean isMorning = false;
        if (hoursOfTheDay >= 6 && hoursOfTheDay < 18) {
            isMorning = true;
        }
        return isMorning;
    }

    /**
     * Check grant result form the user
     *
     * @param grantResults of permissions
     * @return true if all are granted else return false
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns "si" when nothing has been saved. This preference file also holds the theme number
     * read by getThemeOfApp.
     */
    public static String getSavedLocaleFromSharedPreference(Context context) {
        SharedPreferences pref = context.getSharedPreferences("language_preference", Context.MODE_PRIVATE);
        return pref.getString("language_preference_item", "si");
    }

    public static void setLocale(Context context, String language) {

        Locale locale = new Locale(language);
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        saveLocaleInSharedPreference(context, language);

    }

    private static void saveLocaleInSharedPreference(Context context, String language) {
        SharedPreferences pref = context.getSharedPreferences("language_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("language_preference_item", language);
        editor.apply();
    }


    public static Spanned getHtmlString(String sinhalaString) {
        // From Android N on, the flagged call with legacy mode is used; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(sinhalaString, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(sinhalaString);
        }
    }

    public static Spanned getBoldString(String sinhalaString) {
        // The text is wrapped in a b tag as is, so any markup it already contains is parsed as
        // well.
        return getHtmlString("<b>" + sinhalaString + "</b>");
    }

    /**
     * Sends a view-count GET with "id" and "lan" URL parameters, with the id also used as the
     * request id. No listener is attached, so the response is not read, and nothing is sent while
     * offline.
     */
    public static void setPageViewCount(Context context, final int id) {
        if (DownloadData.isNetworkAvailable(context)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(id));
            params.put("lan", AppHandler.getSelelctedLanguage(context));
            DownloadDataBuilder builder = new DownloadDataBuilder()
                    .init("https://news-api.example/api/3.0/post/AddPostView", id, "GET")
                    .setHeaders(AppHandler.getLocalHeaders(context))
                    .setUrlParams(params);

            lk.bhasha.sdk.service.DownloadData downloadData = new lk.bhasha.sdk.service.DownloadData(context, builder);
            downloadData.execute();
        }
    }

    /**
     * Width in pixels, from Display.getSize.
     */
    public static int getWidth(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return getWidthInNewVersions(display);
    }

    private static int getWidthInNewVersions(Display display) {
        Point point = new Point();
        display.getSize(point);
        return point.x;
    }

    /**
     * Height in pixels, from Display.getSize.
     */
    @SuppressWarnings("deprecation")
    public static int getHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = null;
        if (manager != null) {
            display = manager.getDefaultDisplay();
        }
        Point point = new Point();
        display.getSize(point);
        return point.y;
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the pixels-per-dp scale. For example, at 480 dpi a 90px value
        // becomes 30 dp.
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * Get language string from localized string constants
     */
    public static String getString(Context context, int resourceId) {
        // Resolves the text through the application context's resources, then converts it as the
        // String overload does.
        String defaultString = context.getApplicationContext().getResources().getString(resourceId);
        return getString(context, defaultString);
    }

    public static String getString(Context context, String defaultString) {
        String settString;
        // Below Lollipop the text goes through the Sett engine; from Lollipop on it is returned
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (renderingEngine == null) {
                renderingEngine = new SettRenderingEngine(context);
            }
            settString = renderingEngine.getSettString(defaultString);
        } else {
            settString = defaultString;
        }
        return settString;
    }

    /**
     * Get theme of the application according to the last used
     */
    public static int getThemeOfApp(Context context) {
        // Reads an int from the "language_preference" file under a key taken from a string
        // resource, defaulting to 1.
        SharedPreferences preferences = context.getSharedPreferences("language_preference", Context.MODE_PRIVATE);
        return preferences.getInt(context.getResources().getString(R.string.theme_of_app), 1);
    }

    public static void setLocale(Context context, SplashActivity.Language language) {
        // The enum constant's name is used as the language code. Unlike the String overload, this
        // also sets the default Locale and does not save the choice.
        Locale locale = new Locale(language.name());
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

}
