/*
 * Covers the licence check run on a push-token refresh, the block alert shown from a stored
 * refusal, the SDK's promotion and update alerts, and a pushed post opened through MainActivity.
 * Results are read from the "my_preference" and "Puwath_Magazine" preference files, from the
 * dialogs and toasts Robolectric records, and from the request lines the server logged. The first
 * two tests share the refusal's stored form: "Unauthorized" under pref_auth_key and 403 under
 * pref_auth_code.
 */
package lk.bhasha.puvathlk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lk.bhasha.puvathlk.activities.DetailNewsActivity;
import lk.bhasha.puvathlk.activities.MainActivity;
import lk.bhasha.puvathlk.activities.SupportActivity;
import lk.bhasha.puvathlk.gcm.PuvathInstanceIDService;
import lk.bhasha.sdk.model.AuthenticationData;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.WelcomeNotification;

public class PushAndAuthTest extends StandInTestCase {

    @Test
    public void tokenRefreshIsRefusedByTheLicenceServerAndTheAppIsBlocked() {
        // Only create is run, so the service exists with its context but gets no start command;
        // onTokenRefresh is called by hand.
        PuvathInstanceIDService service = Robolectric.buildService(PuvathInstanceIDService.class).create().get();
        service.onTokenRefresh();
        SharedPreferences auth = service.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        // The clock stays still, so the delayed exit that follows the refusal never runs.
        waitFor(() -> "Unauthorized".equals(auth.getString("pref_auth_key", "")), Duration.ZERO);
        String token = FirebaseInstanceId.getInstance().getToken();
        // The refreshed token is also stored as the app's instance_id.
        assertEquals(token, service.getSharedPreferences("Puwath_Magazine", Context.MODE_PRIVATE).getString("instance_id", ""));
        assertEquals(403, auth.getInt("pref_auth_code", 0));
        // The refusal answers a POST to the core auth AppAuthentication endpoint.
        assertTrue(server.requests().contains("POST /api/core/2.1/auth/AppAuthentication"));
        // The refusal is also shown to the user as a toast.
        assertEquals("Unauthorized Version", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoredRefusalShowsTheBlockAlertWithoutAskingTheServerAgain() {
        Context context = RuntimeEnvironment.getApplication();
        // A stored token together with a refusal represents an earlier check that already failed.
        context.getSharedPreferences("my_preference", Context.MODE_PRIVATE).edit().putString("pref_instant_token", "token")
                .putString("pref_auth_key", "Unauthorized").putInt("pref_auth_code", 403).apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The block alert appears asynchronously after setup, so the test waits for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("You are using an unauthorized version"));
        // No /auth/ request is made while a refusal is stored.
        assertEquals(0, server.requests().stream().filter(r -> r.contains("/auth/")).count());
    }

    @Test
    public void neverShowBlocksThePromotionAndTheUpdateAlertHasNoNeverShow() {
        MainActivity main = startApp();
        // Gson fills the promotion from JSON with these field names.
        AuthenticationData.NotificationData promotion = new Gson().fromJson("{\"Id\":42,\"Title\":\"Try Helakuru\","
                + "\"Description\":\"Type in Sinhala\",\"Cover\":\"https://sdk.example/cover.png\",\"Icon\":\"https://sdk.example/icon.png\","
                + "\"Button\":\"Get it\",\"ButtonColor\":\"#1565C0\",\"URL\":\"market://details?id=lk.bhasha.helakuru\"}",
                AuthenticationData.NotificationData.class);

        new WelcomeNotification().createCustomPromotionAlert(main, promotion);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(ScreenText.of(alert.getWindow().getDecorView()).contains("Try Helakuru"));
        ((CheckBox) alert.findViewById(R.id.chk_nevershow)).setChecked(true);
        // With never-show ticked, the action button opens the promotion's URL and closes the
        // alert.
        alert.findViewById(R.id.btnActionButton).performClick();
        assertEquals("market://details?id=lk.bhasha.helakuru", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(!alert.isShowing());

        new WelcomeNotification().createCustomPromotionAlert(main, promotion);
        // The same promotion again opens no new dialog, so the latest dialog is still the first
        // one.
        assertSame(alert, ShadowDialog.getLatestDialog());

        // The update alert is built with false as the extra argument, and its never-show row is
        // hidden.
        new WelcomeNotification().createCustomPromotionAlert(main, AppHandler.getUpdateAlertDataObject(main), false);
        Dialog update = ShadowDialog.getLatestDialog();
        assertNotSame(alert, update);
        assertTrue(ScreenText.of(update.getWindow().getDecorView()).contains("Update available"));
        assertEquals(View.GONE, update.findViewById(R.id.wrapper_nevershow).getVisibility());

        // A promotion that opens a screen passes its key=value pairs and skips a parameter without one.
        new WelcomeNotification().createCustomPromotionAlert(main, new Gson().fromJson("{\"Id\":43,\"Title\":\"Tell us\","
                + "\"Icon\":\"https://sdk.example/icon.png\",\"Button\":\"Open\","
                + "\"ShowActivity\":\"lk.bhasha.puvathlk.activities.SupportActivity;from=promo&&tab\"}", AuthenticationData.NotificationData.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnActionButton).performClick();
        Intent support = shadowOf(main).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), support.getComponent().getClassName());
        assertEquals("promo", support.getStringExtra("from"));
    }

    @Test
    public void aPushedPostIdIsDownloadedAndOpenedInTheDetailScreen() {
        startApp();
        // The push names post 105 as a string extra and sets no component, so the resolution below
        // picks the activity.
        Intent push = new Intent(Intent.ACTION_SEND).setPackage("lk.bhasha.puvathlk").putExtra("postid", "105").putExtra("type", "104");
        // The system finds the activity for a tapped push through the app's intent filters.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(push, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(MainActivity.class.getName(), target.name);
        // MainActivity receives the push intent itself, as the system would start it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push.setClassName(target.packageName, target.name)).setup().get();
        // Fetching post 105 is asynchronous, so the wait polls until MainActivity has started the
        // next activity.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailNewsActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("isNewsPushFromNewsPush", false));
        // The post was fetched by id, with language "si", before the detail screen was opened.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("GetNewsById?lan=si&id=105")));
        // The opened detail page shows the fetched post, whose title ends with its id.
        assertTrue(DetailTest.title(DetailTest.openDetail(detail)).endsWith("(105)"));
    }
}
