package lk.bhasha.puvathlk.configs;

import lk.bhasha.puvathlk.BuildConfig;

/**
 * Build-wide settings: logging, the API key sent with every request, and the ad unit ids.
 */
public class AppConfig {
    public static final boolean showLog = BuildConfig.DEBUG;
    public static final String API = "puvath-android-v3";
    public static final String ADMOB_PLAYER_ID = "ca-app-pub-puvath/detail-medium-rectangle";
    public static final String ADVANCE_NATIVE_AD = "ca-app-pub-puvath/list-native";
}
