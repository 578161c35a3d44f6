package lk.bhasha.sdk.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import lk.bhasha.sdk.model.AuthenticationData;

/**
 * Helpers of the SDK's authentication and alert code.
 */
public class AppHandler {
    /**
     * Id of the update alert; the alert has no never-show row, so it is never blocked.
     */
    private static final int UPDATE_ALERT_ID = -1;

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * The alert that asks to update the app from the store; its icon is the launcher icon.
     */
    public static AuthenticationData.NotificationData getUpdateAlertDataObject(Context context) {
        String packageName = context.getPackageName();
        return new AuthenticationData.NotificationData(UPDATE_ALERT_ID, "Update available",
                "A new version of this app is available.", "",
                String.valueOf(context.getApplicationInfo().icon), "Update",
                "market://details?id=" + packageName);
    }

    public static DisplayImageOptions getImageOption(ImageLoader imageLoader, Context context) {
        if (!imageLoader.isInited()) {
            imageLoader.init(new ImageLoaderConfiguration.Builder(context).build());
        }
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static boolean isNumeric(String text) {
        return text != null && text.matches("-?\\d+");
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * A colour such as "#2E7D32"; the colour resource when the text is not one.
     */
    public static int getColor(Context context, String color, int defaultId) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return getColor(context, defaultId);
        }
    }
}
