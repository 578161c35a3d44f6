package lk.bhasha.sdk;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The Sett font, loaded once from the app's assets.
 */
public class SettUtil {
    private static Typeface customFont;

    public static synchronized Typeface getCustomFont(Context context) {
        if (customFont == null) {
            customFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/sett.ttf");
        }
        return customFont;
    }
}
