/*
 * Authenticates the app instance against the SDK server and keeps the outcome in the
 * "my_preference" shared preferences. The init methods MD5-hash the device and app parameters and
 * compare the hash with the one stored after the last successful authentication. A changed hash or
 * a missing key triggers a full authentication POST; otherwise a lighter update check is posted.
 * Both replies flow into onServerRespondSuccess, which stores ad data, checks the version,
 * notifies the static listeners and subscribes to messaging topics. A 400, 403 or 404
 * authentication failure stores "Unauthorized", after which init and checkAuth show a
 * process-ending alert.
 */
package lk.bhasha.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.iid.InstanceID;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import lk.bhasha.sdk.model.AuthenticationData;
import lk.bhasha.sdk.model.DownloadDataBuilder;
import lk.bhasha.sdk.service.DownloadData;
import lk.bhasha.sdk.util.AdManager;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.WelcomeNotification;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthManager {


    /**
     * Server status codes. createAlertForBlockApp maps 400, 403 and 404 to messages; checkUpdates
     * re-authenticates on 401 and shows no dialog for 0.
     */
    private static final int API_CODE_UNKNOWN = 0;
    private static final int API_CODE_VALID = 200;
    private static final int API_CODE_INVALID_ARGUMENTS = 400;
    private static final int API_CODE_UNAUTHORIZED = 403;
    private static final int API_CODE_INVALID_AUTHENTICATION = 401;
    private static final int API_CODE_INVALID_APPLICATION = 404;
    /**
     * Appended to the package name to form the extra topic that development builds subscribe to.
     */
    private static final String SUBSCRIBE_TOPIC_DEVELOPMENT = ".test";
    private static final int LONG_DELAY = 3500; // 3.5 seconds
    /**
     * Being static, the map is shared by every AuthManager instance. Keys are caller-chosen ids,
     * and a repeated id replaces the earlier listener.
     */
    private static HashMap<String, OnAuthListener> listeners = new HashMap<>();



    public void init(Activity activity, int launcherIconId) {
        this.launcherIconId = launcherIconId;
        init(activity);
    }

    /**
     * Re-runs authentication with the instance token saved by an earlier init(Context, String).
     * When no token is saved, or the saved token is "0", it does nothing.
     */
    public void init(Activity activity) {

        SharedPreferences preference = activity.getSharedPreferences("my_preference", Activity.MODE_PRIVATE);

        String initialToken = preference.getString("pref_instant_token", "");
        if (!(initialToken.equals("") || initialToken.equals("0"))) {

            // With an Activity and a String, this call resolves to the private init(Activity,
            // String), so the work runs on a new thread rather than through the public Context
            // overload.
            init(activity, initialToken);

        }


    }

    /**
     * Saves the token before building parameters, so later reads of "pref_instant_token" by the
     * Activity overload and getAuthParams(Context) reuse it. The auth key has three states: empty
     * means never authenticated, "Unauthorized" means blocked, and any other value is a key from
     * the server.
     */
    public void init(Context context, String iidToken) {
        SharedPreferences preference = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        String auth = preference.getString("pref_auth_key", "");
        preference.edit().putString("pref_instant_token", iidToken).apply();

        String authParams = getAuthParams(context, iidToken);
        String hash = md5(authParams);
        if (!auth.equals("Unauthorized")) {
            if (AppHandler.isConnected(context)) {
                // For example, a new version code or token changes the JSON and hence the hash,
                // which forces a full authentication; identical parameters with a stored key only
                // run the update check.
                if (checkIfAppDataChanged(context, hash) || auth.equals("")) {
                    authenticate(context, authParams);
                } else {
                    checkUpdates(context, getCheckNotificationParams(context));
                }
            }
        } else {
            showAlertForBlockedApp(context);
        }
    }



    /**
     * Makes the same decision as the public Context overload, but on a new thread and without a
     * connectivity check here, because the private authenticate and checkUpdates each check
     * connectivity before sending.
     */
    private void init(final Activity activity, final String iidToken) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preference = activity.getSharedPreferences("my_preference", Activity.MODE_PRIVATE);
                String auth = preference.getString("pref_auth_key", "");

                final String authParams = getAuthParams(activity, iidToken);
                String hash = md5(authParams);
                if (!auth.equals("Unauthorized")) {

                    //Authorized

                    if (checkIfAppDataChanged(activity, hash) || auth.equals("")) {
                        //Authenticate & Register
                        authenticate(activity, authParams);
                    } else {
                        //Check Update
                        checkUpdates(activity, getCheckNotificationParams(activity));
                    }
                } else {

                    //UnAuthorized
                    showAlertForBlockedApp(activity);


                }
            }
        }).start();

    }


    /**
     * Builds the full parameters off the UI thread using the stored token, then sends them from
     * onPostExecute; nothing happens when offline.
     */
    public void authenticate(final Context context) {
        if (AppHandler.isConnected(context)) {


            AsyncTask<Void, Void, String> iidTask = new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {

                    String data = getAuthParams(context);
                    return data;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);

                    authenticate(context, s);
                }
            };

            iidTask.execute();
        }
    }

    /**
     * Returns true when any value other than empty or "Unauthorized" is stored. With no key it
     * starts authentication when connected but returns false at once, without waiting for the
     * result. A blocked instance notifies listeners of failure and shows the block alert.
     */
    public boolean checkAuth(Context context) {

        SharedPreferences pref = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        String auth = pref.getString("pref_auth_key", "");
        if (auth.equals("")) {

            if (AppHandler.isConnected(context)) {
                authenticate(context);
            }


            return false;
        } else if (auth.equals("Unauthorized")) {
            notifyOnAuthFailed();
            showAlertForBlockedApp(context);
            return false;
        } else {
            return true;
        }


    }

    /**
     * Server sync for app updates.
     *
     * @param context
     */
    public void checkUpdates(final Context context) {
        // Skips the request unless checkAuth passes, so an unauthenticated or blocked instance
        // never posts the update check.
        if (checkAuth(context)) {
            if (AppHandler.isConnected(context)) {
                checkUpdates(context, getCheckNotificationParams(context));
            }
        }
    }

    /**
     * Posts the short parameter set from getCheckNotificationParams. Success is handled with
     * isAuth false, so the stored auth mode is reused instead of reading a new one.
     */
    private void checkUpdates(final Context context, final String appData) {
        if (AppHandler.isConnected(context)) {

            DownloadData dwd = new DownloadData(context,
                    new DownloadDataBuilder().init("https://sdk.example/api/core/2.1/auth/CheckUpdates", 0, "POST").setRawData(appData));

            dwd.setOnDownloadListener(AuthManager.class.getSimpleName(),
                    new DownloadData.DownloadListener() {

                        @Override
                        public void onDownloadSuccess(String result, int id, int responseCode) {
                            onServerRespondSuccess(context, result, responseCode, appData, false);
                        }


                        @Override
                        public void onDownloadFailed(String result, int id, int responseCode) {


                            // Listeners are told of failure for every failed response, including
                            // the 401 case that goes on to re-authenticate.
                            notifyOnAuthFailed();
                            // A 401 starts a full authentication with the stored token. Code 0
                            // shows nothing, and any other code shows the response body in a
                            // dialog.
                            if (responseCode == API_CODE_INVALID_AUTHENTICATION) {
                                authenticate(context);
                            } else if (responseCode != API_CODE_UNKNOWN)
                                showAlertDialog(context, "Server Error " + responseCode, result);

                        }


                    }
            );
            dwd.execute();
        }
    }


    public interface OnAuthListener {
        void onAuthSuccess();

        void onAuthFailed();

    }

    /**
     * Registers the listener under id, or replaces an existing one; removeAuthListener stops its
     * callbacks.
     */
    public void setAuthListener(String id, OnAuthListener listener) {
        listeners.put(id, listener);
    }

    /**
     * Calls each registered listener once, in HashMap iteration order rather than registration
     * order.
     */
    private void notifyOnAuthSuccess() {
        Set<String> keys = listeners.keySet();
        for (String key : keys) {
            OnAuthListener listener = listeners.get(key);
            listener.onAuthSuccess();
        }
    }

    private void notifyOnAuthFailed() {
        Set<String> keys = listeners.keySet();
        for (String key : keys) {
            OnAuthListener listener = listeners.get(key);
            listener.onAuthFailed();

        }
    }

    public void removeAuthListener(String id) {
        listeners.remove(id);
    }

    /**
     * Posts the full parameter set. Success is handled with isAuth true, which stores the new key
     * and the parameter hash.
     */
    private void authenticate(final Context context, final String appData) {
        if (AppHandler.isConnected(context)) {

            DownloadData dwd = new DownloadData(context,
                    new DownloadDataBuilder().init("https://sdk.example/api/core/2.1/auth/AppAuthentication", 0, "POST").setRawData(appData));

            dwd.setOnDownloadListener(AuthManager.class.getSimpleName(),
                    new DownloadData.DownloadListener() {

                        @Override
                        public void onDownloadSuccess(String result, int id, int responseCode) {
                            onServerRespondSuccess(context, result, responseCode, appData, true);
                        }


                        @Override
                        public void onDownloadFailed(String result, int id, int responseCode) {
                            notifyOnAuthFailed();
                            // Only 403, 404 and 400 block the instance. Other failure codes leave
                            // the stored key unchanged, so the next init or checkAuth tries again.
                            if (responseCode == 403 || responseCode == 404 || responseCode == 400) {
                                onAuthenticationFailed(context, "Unauthorized Version", responseCode);
                            }
                        }


                    }
            );
            dwd.execute();
        }
    }

    /**
     * Stores the key, mode and status code, then the MD5 of the exact parameters just sent, which
     * checkIfAppDataChanged later compares against to skip re-authentication.
     */
    private void onAuthenticationSuccess(Context context, AuthenticationData data, int code, String appData) {
        SharedPreferences preference = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        preference.edit().putString("pref_auth_key", data.getAuthKey()).apply();
        preference.edit().putString("pref_auth_mode", data.getAuthMode()).apply();
        preference.edit().putInt("pref_auth_code", code).apply();
        saveAppDate(context, md5(appData));
    }

    private int launcherIconId;

    /**
     * Reads the reply's "Data" object into AuthenticationData. Authentication replies are
     * persisted first, while update-check replies reuse the stored mode. A reply that is not JSON
     * or lacks "Data" throws JSONException, which is caught, so no listener is notified for it.
     */
    private void onServerRespondSuccess(final Context context, String result, int responseCode, final String appData, boolean isAuth) {

        try {
            JSONObject res = new JSONObject(result);
            res = res.getJSONObject("Data");
            AuthenticationData data = new Gson().fromJson(res.toString(), AuthenticationData.class);


            String authMode;
            if (isAuth) {

                onAuthenticationSuccess(context, data, responseCode, appData);

                authMode = data.getAuthMode();
            } else {
                SharedPreferences preference = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
                authMode = preference.getString("pref_auth_mode", "");
            }


            AdManager adm = new AdManager();
            adm.saveAdData(context, data.getAdData());

            // checkForNewerVersion returns true when the server version is not above the installed
            // one, and only then is the promotional notification from the reply shown.
            if (checkForNewerVersion(context, (data.getAppData().getAppVersion())))
                new WelcomeNotification().createCustomPromotionAlert(context, data.getNotificationData());
            notifyOnAuthSuccess();

            // For example, for package p a development build subscribes to "p.test" and also,
            // below, to "p"; every other mode subscribes only to "p".
            if (authMode.equals("development")) {
                Toast.makeText(context, "Development Build", Toast.LENGTH_SHORT).show();
                FirebaseMessaging.getInstance().subscribeToTopic(context.getApplicationContext().getPackageName() + SUBSCRIBE_TOPIC_DEVELOPMENT);

            }

            FirebaseMessaging.getInstance().subscribeToTopic(context.getApplicationContext().getPackageName());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Compares the server's version code with the installed versionCode. For example, server 12
     * against installed 10 shows the stored update alert and returns false, while server 10
     * against installed 10 returns true.
     */
    private boolean checkForNewerVersion(Context context, int versionCode) {
        if (versionCode > getAppVersion(context)) {
            AuthenticationData.NotificationData notificationData = AppHandler.getUpdateAlertDataObject(context);
            new WelcomeNotification().createCustomPromotionAlert(context, notificationData, false);
            return false;
        }
        return true;
    }

    /**
     * Marks the instance blocked, so later init and checkAuth calls see "Unauthorized" and go
     * straight to the block alert, whose message is chosen by the stored code.
     */
    private void onAuthenticationFailed(Context context, String response, int responseCode) {
        SharedPreferences preference = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        preference.edit().putString("pref_auth_key", "Unauthorized").apply();
        preference.edit().putInt("pref_auth_code", responseCode).apply();
        createAlertForBlockApp(context, response, responseCode);
    }

    private boolean isAppBlocked(Context context, String response, String auth) {
        if (auth.equals("Unauthorized")) {

            SharedPreferences preference = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
            int responseCode = preference.getInt("pref_auth_code", API_CODE_VALID);
            notifyOnAuthFailed();
            createAlertForBlockApp(context, response, responseCode);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the status code stored when the block was recorded. If none was stored, the default 200
     * matches no case in createAlertForBlockApp, so listeners are notified but no alert appears.
     */
    private void showAlertForBlockedApp(Context context) {
        SharedPreferences preference = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        int responseCode = preference.getInt("pref_auth_code", API_CODE_VALID);
        notifyOnAuthFailed();
        createAlertForBlockApp(context, "Unauthorized Version", responseCode);
    }


    /**
     * Only 403, 400 and 404 produce an alert; any other code shows nothing.
     */
    private void createAlertForBlockApp(Context context, String title, int responseCode) {
        switch (responseCode) {
            case API_CODE_UNAUTHORIZED:
                showAppBlockAlert(context, title, "You are using an unauthorized version of this app. Please uninstall this version & get the official version from Google Play Store.");
                break;
            case API_CODE_INVALID_ARGUMENTS:
                showAppBlockAlert(context, title, "Unable to authenticate app instance due to invalid parameters.");
                break;
            case API_CODE_INVALID_APPLICATION:
                showAppBlockAlert(context, title, "Unable to authenticate app instance due to invalid package name.");
                break;
        }
    }

    /**
     * Uses an empty token when none has been saved.
     */
    private String getAuthParams(Context context) {

        SharedPreferences preference = context.getSharedPreferences("my_preference", Activity.MODE_PRIVATE);

        String initialToken = preference.getString("pref_instant_token", "");
        return getAuthParams(context, initialToken);
    }

    /**
     * Gathers the advertising id (empty when unavailable), version code, device model, ANDROID_ID,
     * instance id, token, platform "1", OS release and package name. The result is hashed for
     * change detection, so a change in any of these values triggers a new authentication.
     */
    private String getAuthParams(Context context, String iidToken) {


        AppData data = new AppData();

        // getAdvertisementId waits on its task, so this call blocks until the advertising-id
        // lookup ends.
        final String adid = getAdvertisementId(context);
        if (adid != null) {
            data.setADID(adid);


        } else {
            data.setADID("");
        }

        int version = getAppVersion(context);
        data.setAPP_VER(String.valueOf(version));

        String model = Build.MODEL;
        data.setDEV_MOD(model);

        String did = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        data.setDID(did);

        InstanceID instanceID = InstanceID.getInstance(context);
        data.setIID_TOKEN(iidToken);
        data.setIID(instanceID.getId());
        data.setPLATFORM(String.valueOf(1));
        data.setPLATFORM_VER(String.valueOf(Build.VERSION.RELEASE));
        data.setAPP(context.getApplicationContext().getPackageName());

        return getAppDataString(data);
    }

    /**
     * Returns the manifest versionCode; failing to find the app's own package is rethrown as a
     * RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get app version: " + e);
        }
    }

    /**
     * Sets only the instance id, package, version code and platform. Gson skips null fields by
     * default, so the posted JSON holds just these four keys.
     */
    private String getCheckNotificationParams(Context context) {
        AppData data = new AppData();
        InstanceID instanceID = InstanceID.getInstance(context);
        data.setIID(instanceID.getId());
        data.setAPP(context.getApplicationContext().getPackageName());
        int version = getAppVersion(context);
        data.setAPP_VER(String.valueOf(version));
        data.setPLATFORM(String.valueOf(1));
        return getAppDataString(data);

    }

    /**
     * Produces {"AppData":{...}} with the AppData field names as keys; if the JSON step fails, the
     * root stays empty and "{}" is returned.
     */
    private String getAppDataString(AppData data) {
        JSONObject jsonRoot = new JSONObject();
        try {
            jsonRoot.put("AppData", new JSONObject(new Gson().toJson(data)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRoot.toString();
    }

    /**
     * Returns the advertising id, null when Play services fail or return no info, and "" when
     * waiting is interrupted or the task throws.
     */
    private String getAdvertisementId(final Context context) {
        AsyncTask<Void, Void, String> adTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                    e.printStackTrace();
                }

                String adID = null;
                if (adInfo != null) {
                    try {
                        adID = adInfo.getId();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }
                return adID;
            }

            @Override
            protected void onPostExecute(String s) {

            }
        };
        try {
            // get() blocks the calling thread until doInBackground has finished.
            String adid = adTask.execute().get(); //Wait for async task to complete
            return adid;
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Store hashed app data for local storage.
     *
     * @param context application context.
     * @param hash    hash value.
     */
    private void saveAppDate(Context context, String hash) {
        // Only onAuthenticationSuccess calls this, so the stored hash reflects the last parameters
        // the server accepted.
        SharedPreferences preference = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        preference.edit().putString("pref_app_data", hash).apply();
    }

    /**
     * Returns true when no hash is stored yet or the parameters differ from those last accepted.
     */
    private boolean checkIfAppDataChanged(Context context, String hash) {
        SharedPreferences preference = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        String prefAppData = preference.getString("pref_app_data", "");
        return !prefAppData.equals(hash);
    }

    /**
     * Hex-encodes the MD5 digest as 32 lowercase characters, and returns "" if MD5 is unavailable.
     */
    private static String md5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] a = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aA : a) {
                // Masking with 0xFF keeps the byte unsigned: byte -1 becomes 255 and gives "ff"
                // instead of the sign-extended "ffffffff".
                String strHex = Integer.toHexString(aA & 0xFF);
                // Pads single digits so each byte takes two characters; for example, 10 gives "a",
                // which becomes "0a".
                while (strHex.length() < 2) {
                    strHex = "0" + strHex;
                }
                sb.append(strHex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * An Activity gets a non-cancelable dialog whose EXIT button ends the process. If that call
     * throws, or the context is not an Activity, a toast is shown and the process exits after
     * LONG_DELAY ms.
     */
    private void showAppBlockAlert(final Context context, final String title, final String message) {


        if (context instanceof Activity) {
            try {
                showAlertDialog(context, title, message, "EXIT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        System.exit(0);
                    }
                });
            } catch (Exception e) {
                Toast.makeText(context, title, Toast.LENGTH_LONG).show();
                e.printStackTrace();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, LONG_DELAY);
            }
        } else {
            Toast.makeText(context, title, Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, LONG_DELAY);
        }


    }

    /**
     * Shows an OK dialog only for Activity contexts; any other context gets nothing.
     */
    private void showAlertDialog(Context context, String title, String message) {
        if (context instanceof Activity) {
            try {
                showAlertDialog(context, title, message, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

            } catch (Exception e) {
                Toast.makeText(context, title, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Callers must pass an Activity, because the context is cast. The dialog is built on the UI
     * thread and cannot be cancelled, so only its button closes it.
     */
    private void showAlertDialog(final Context context, final String title, final String message, final String btnMessage, final DialogInterface.OnClickListener listener) {

        (((Activity) context)).runOnUiThread(new Runnable() {
            @Override
            public void run() {


                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setCancelable(false);
                alert.setTitle(title);
                alert.setMessage(message);
                alert.setPositiveButton(btnMessage, listener);
                alert.create().show();
            }
        });
    }


    /**
     * Serialized by Gson, so its field names become the JSON keys sent to the server; fields left
     * unset stay null and are omitted.
     */
    private class AppData {


        private String ADID;
        private String IID;
        private String IID_TOKEN;
        private String DID;
        private String PLATFORM;
        private String PLATFORM_VER;
        private String APP_VER;
        private String DEV_MOD;
        private String APP;


        void setIID_TOKEN(String IID) {
            this.IID_TOKEN = IID;
        }

        void setADID(String ADID) {
            this.ADID = ADID;
        }

        void setIID(String IID) {
            this.IID = IID;
        }

        void setDID(String DID) {
            this.DID = DID;
        }

        void setPLATFORM(String PLATFORM) {
            this.PLATFORM = PLATFORM;
        }

        void setPLATFORM_VER(String PLATFORM_VER) {
            this.PLATFORM_VER = PLATFORM_VER;
        }

        void setAPP_VER(String APP_VER) {
            this.APP_VER = APP_VER;
        }

        void setDEV_MOD(String DEV_MOD) {
            this.DEV_MOD = DEV_MOD;
        }

        void setAPP(String APP) {
            this.APP = APP;
        }


    }
}
