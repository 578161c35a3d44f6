package lk.bhasha.puvathlk;

public final class BuildConfig {
    public static final String APPLICATION_ID = "lk.bhasha.puvathlk";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 53;
    public static final String VERSION_NAME = "4.0.10";
}
