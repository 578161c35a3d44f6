/*
 * Shows the same preference XML as SettingsActivity through the older PreferenceActivity. It
 * reuses that class's binding and back handling, so both screens store the theme and text size the
 * same way.
 */
package lk.bhasha.puvathlk.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import lk.bhasha.puvathlk.R;

/**
 * The settings screen below API 11, where preference fragments do not exist.
 */
public class SettingsActivityLowApi extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        SettingsActivity.bindPreferences(this, getPreferenceScreen());
    }

    @Override
    public void onBackPressed() {
        SettingsActivity.returnToDashboard(this);
    }
}
