/*
 * Hosts the preference screen and holds two static helpers that SettingsActivityLowApi reuses.
 * bindPreferences ties the theme and text-size lists to their own stores: an int in
 * "language_preference" and a float in "preference". Back starts MainActivity afresh and finishes,
 * so the dashboard is built again with any new theme.
 */
package lk.bhasha.puvathlk.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.AppCompatActivity;

import lk.bhasha.puvathlk.R;
import lk.bhasha.puvathlk.configs.PuvathController;
import lk.bhasha.puvathlk.utill.AppHandler;

/**
 * Settings: language, load images and load YouTube in the default preferences; theme (int
 * theme_of_app in "language_preference") and text size (float preferenceFontkey in "preference")
 * where the screens read them. Leaving it opens the dashboard again.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = AppHandler.getThemeOfApp(this);
        // The theme must be set before super.onCreate builds any view. Theme 2 forces dark, 1
        // forces light, and any other value goes dark outside morning time.
        setTheme(theme == 2 || (theme != 1 && !AppHandler.isMorningTime()) ? R.style.AppThemeDark : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The guard makes a recreated activity keep the fragment the framework restored,
            // instead of adding a second one over it.
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        returnToDashboard(this);
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            // Binding looks preferences up by key, so the XML must be inflated first.
            bindPreferences(getActivity(), getPreferenceScreen());
        }
    }

    /**
     * Shows the stored theme and text size and saves a new choice where the screens read it. A
     * new theme also sets the controller's theme-changed flag.
     */
    static void bindPreferences(final Context context, PreferenceScreen screen) {
        final String themeKey = context.getString(R.string.theme_of_app);
        final String fontKey = context.getString(R.string.preferenceFontkey);

        ListPreference theme = (ListPreference) screen.findPreference(themeKey);
        // A ListPreference holds strings, so the stored int is shown in its string form; for
        // example, 2 becomes "2".
        theme.setValue(String.valueOf(AppHandler.getThemeOfApp(context)));
        theme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int themeOfApp = Integer.parseInt((String) newValue);
                // Only a real change is stored and flagged. Picking the current theme again leaves
                // the theme-changed flag as it was.
                if (themeOfApp != AppHandler.getThemeOfApp(context)) {
                    context.getSharedPreferences("language_preference", Context.MODE_PRIVATE).edit().putInt(themeKey, themeOfApp).apply();
                    ((PuvathController) context.getApplicationContext()).setThemeChanged(true);
                }
                // Returning true lets ListPreference also save its string value in the default
                // preferences, beside the int saved above.
                return true;
            }
        });

        ListPreference font = (ListPreference) screen.findPreference(fontKey);
        // The stored float is cut to a whole number before it becomes the list value; for example,
        // 16.0 becomes "16".
        font.setValue(String.valueOf((int) context.getSharedPreferences("preference", Context.MODE_PRIVATE).getFloat(fontKey, 16.0F)));
        font.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Float.parseFloat throws on text that is not a number, so the list's entry values
                // must be numeric.
                context.getSharedPreferences("preference", Context.MODE_PRIVATE).edit().putFloat(fontKey, Float.parseFloat((String) newValue)).apply();
                return true;
            }
        });
    }

    static void returnToDashboard(Activity activity) {
        // A new dashboard is started before this screen finishes, so settings does not stay on the
        // back stack.
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
