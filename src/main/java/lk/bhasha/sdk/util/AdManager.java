package lk.bhasha.sdk.util;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * Keeps the ad settings that the authentication answer carries.
 */
public class AdManager {
    public void saveAdData(Context context, JsonObject adData) {
        context.getSharedPreferences("my_preference", Context.MODE_PRIVATE).edit()
                .putString("pref_ad_data", adData == null ? "" : adData.toString()).apply();
    }
}
