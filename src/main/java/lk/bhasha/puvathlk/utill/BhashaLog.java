package lk.bhasha.puvathlk.utill;

import android.util.Log;

import lk.bhasha.puvathlk.configs.AppConfig;

public class BhashaLog {

    /**
     * Helper method to show log
     *
     * @param TAG     of the class to find logs
     * @param Message as a string
     */
    public static void d(String TAG, String Message) {
        // Writes only when AppConfig.showLog is true; otherwise the call has no effect.
        if (AppConfig.showLog) {
            Log.d(TAG, Message);
        }
    }
}
