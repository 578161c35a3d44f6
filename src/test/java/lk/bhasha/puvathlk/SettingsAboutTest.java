/*
 * Drives the settings and about screens through Robolectric after the app has started, checking
 * that each preference pick is read back through the app's own getters and that each screen starts
 * the expected activity. Picks go through the preference's change listener first, as a user's pick
 * would, so listener side effects such as the theme flag take place. The settings test then
 * follows the intent started by the back press, checks that the first dashboard after a theme
 * change sends no new GetRecentNews request, and checks that a later language change shows an
 * English title.
 */
package lk.bhasha.puvathlk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import lk.bhasha.puvathlk.activities.AboutActivity;
import lk.bhasha.puvathlk.activities.MainActivity;
import lk.bhasha.puvathlk.activities.SettingsActivity;
import lk.bhasha.puvathlk.activities.SupportActivity;
import lk.bhasha.puvathlk.configs.PuvathController;
import lk.bhasha.puvathlk.utill.AppHandler;

public class SettingsAboutTest extends StandInTestCase {

    /** What the preference does when the user picks a value: asks its listener, then keeps it. */
    private static boolean accepts(Preference preference, Object value) {
        // A preference with no listener accepts every value; otherwise the listener's answer
        // decides, and false leaves the stored value as it was.
        Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
        return listener == null || listener.onPreferenceChange(preference, value);
    }

    private static void choose(ListPreference preference, String value) {
        // The listener runs before setValue, so while it decides, the old value is still the
        // stored one.
        if (accepts(preference, value)) {
            preference.setValue(value);
        }
    }

    private static void untick(CheckBoxPreference preference) {
        if (accepts(preference, false)) {
            preference.setChecked(false);
        }
    }

    @Test
    public void eachSettingChangesWhatTheAppReadsAndLeavingOpensTheDashboard() {
        MainActivity main = startApp();
        // startApp runs first, so a dashboard with its first page already exists before any
        // setting changes.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The settings screen holds its preference fragment in android.R.id.content, which is
        // where the keys are then looked up.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);

        // For the language list, "2" must read back as "en" and "3" as "ta" through AppHandler.
        choose((ListPreference) fragment.findPreference(settings.getString(R.string.preferenceLanguagekey)), "2");
        assertEquals("en", AppHandler.getSelelctedLanguage(settings));
        choose((ListPreference) fragment.findPreference(settings.getString(R.string.preferenceLanguagekey)), "3");
        assertEquals("ta", AppHandler.getSelelctedLanguage(settings));

        // The theme flag is checked false before the pick, so the later true shows that the pick
        // set it.
        assertFalse(((PuvathController) settings.getApplication()).isThemeChanged());
        choose((ListPreference) fragment.findPreference(settings.getString(R.string.theme_of_app)), "2");
        assertEquals(2, MainActivity.getThemeOfApp(settings));
        assertTrue(((PuvathController) settings.getApplication()).isThemeChanged());

        // Unticking each checkbox must make the matching AppHandler getter return false.
        untick((CheckBoxPreference) fragment.findPreference(settings.getString(R.string.preferenceLoadimagekey)));
        assertFalse(AppHandler.loadImages(settings));
        untick((CheckBoxPreference) fragment.findPreference(settings.getString(R.string.preferenceLoadyoutubekey)));
        assertFalse(AppHandler.loadYouTube(settings));

        choose((ListPreference) fragment.findPreference(settings.getString(R.string.preferenceFontkey)), "20");
        // The font pick is stored as a float under the font key in the "preference" file; 0 is the
        // default if the key is missing, and 0.01 is the tolerance.
        assertEquals(20f, settings.getSharedPreferences("preference", Context.MODE_PRIVATE).getFloat(settings.getString(R.string.preferenceFontkey), 0), 0.01);

        // Going back must finish settings and start MainActivity; that intent builds the next
        // dashboard.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        Intent dashboard = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), dashboard.getComponent().getClassName());

        // The dashboard right after the theme change shows the saved rows; the next one downloads again.
        long downloads = server.requests().stream().filter(r -> r.contains("GetRecentNews?")).count();
        // The request count is compared once this dashboard shows 11 rows, so an equal count means
        // its rows were not downloaded.
        ListView themed = Robolectric.buildActivity(MainActivity.class, dashboard).setup().get().findViewById(R.id.list_dashboard);
        waitFor(() -> laidOut(themed, 11));
        assertEquals(downloads, server.requests().stream().filter(r -> r.contains("GetRecentNews?")).count());
        // A new settings screen picks language "2", and its back-press intent starts the dashboard
        // that is checked next.
        SettingsActivity language = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        choose((ListPreference) ((PreferenceFragment) language.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference(language.getString(R.string.preferenceLanguagekey)), "2");
        language.onBackPressed();
        ListView english = Robolectric.buildActivity(MainActivity.class, shadowOf(language).getNextStartedActivity()).setup().get().findViewById(R.id.list_dashboard);
        // Waits until the English title is among the 11 laid-out rows.
        waitFor(() -> laidOut(english, 11) && ScreenText.of(english).contains("Colombo: new road opens (101)"));
    }

    @Test
    public void aboutShowsTheVersionAndOpensSupport() {
        MainActivity main = startApp();
        // Choosing the about item on the dashboard must start the about screen, which is built
        // from that intent.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        Intent intent = shadowOf(main).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // Dispatching pre-draw by hand gives the wrapper's pre-draw listeners a turn before its
        // background is checked to be a BitmapDrawable.
        about.findViewById(R.id.scrollwraper).getViewTreeObserver().dispatchOnPreDraw();
        assertTrue(about.findViewById(R.id.scrollwraper).getBackground() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals("version 4.0.10", ((TextView) about.findViewById(R.id.txtAboutVer)).getText().toString());

        // The rate row must start an intent for the app's store page, and the support row must
        // start SupportActivity.
        about.findViewById(R.id.RateLayout).performClick();
        assertEquals("market://details?id=lk.bhasha.puvathlk", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.AppSupportLayout).performClick();
        Intent support = shadowOf(about).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), support.getComponent().getClassName());

        SupportActivity supportScreen = Robolectric.buildActivity(SupportActivity.class, support).setup().get();
        ((EditText) supportScreen.findViewById(R.id.edt_message)).setText("The widget is empty");
        supportScreen.findViewById(R.id.btn_send).performClick();
        // The intent the send button starts carries the mail intent in EXTRA_INTENT; the message
        // typed above must come through as its EXTRA_TEXT.
        Intent mail = shadowOf(supportScreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@bhasha.lk", mail.getDataString());
        assertEquals("The widget is empty", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
