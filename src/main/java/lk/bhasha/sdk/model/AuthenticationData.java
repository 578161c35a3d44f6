/*
 * Gson model of the authentication answer's data. The field names are capitalised to match the
 * JSON keys exactly, because no serialized-name annotations are present. Keys missing from the
 * JSON leave objects null and ints 0.
 */
package lk.bhasha.sdk.model;

import com.google.gson.JsonObject;

/**
 * The "Data" part of the app authentication and update answers, read with Gson.
 */
public class AuthenticationData {
    private String AuthKey;
    private String AuthMode;
    /**
     * Kept as a raw JsonObject rather than a typed model; AdManager stores its string form.
     */
    private JsonObject AdData;
    /**
     * Null when the answer carries no app data, so callers must check before reading the version.
     */
    private AppData AppData;
    private NotificationData NotificationData;

    public String getAuthKey() {
        return AuthKey;
    }

    public String getAuthMode() {
        return AuthMode;
    }

    public JsonObject getAdData() {
        return AdData;
    }

    public AppData getAppData() {
        return AppData;
    }

    public NotificationData getNotificationData() {
        return NotificationData;
    }

    public static class AppData {
        /**
         * Stays 0 when the JSON omits it.
         */
        private int AppVersion;

        public int getAppVersion() {
            return AppVersion;
        }
    }

    /**
     * A promotion or update alert: the icon is a drawable id or an image URL, and the button
     * opens URL or, when that is empty, ShowActivity ("class.Name;key=value&key=value").
     */
    public static class NotificationData {
        private int Id;
        private String Title;
        private String Description;
        private String Cover;
        /**
         * Holds either a drawable resource id written as digits or an image address, as the class
         * comment says.
         */
        private String Icon;
        private String Button;
        private String ButtonColor;
        private String URL;
        /**
         * Only consulted when URL is empty, per the class comment.
         */
        private String ShowActivity;

        /**
         * Used for alerts built in code, such as AppHandler's update alert. These have no
         * ButtonColor or ShowActivity, so those getters return null.
         */
        public NotificationData(int id, String title, String description, String cover, String icon, String button, String url) {
            Id = id;
            Title = title;
            Description = description;
            Cover = cover;
            Icon = icon;
            Button = button;
            URL = url;
        }

        public int getId() {
            return Id;
        }

        public String getTitle() {
            return Title;
        }

        public String getDescription() {
            return Description;
        }

        public String getCover() {
            return Cover;
        }

        public String getIcon() {
            return Icon;
        }

        public String getButton() {
            return Button;
        }

        public String getButtonColor() {
            return ButtonColor;
        }

        public String getURL() {
            return URL;
        }

        public String getShowActivity() {
            return ShowActivity;
        }
    }
}
