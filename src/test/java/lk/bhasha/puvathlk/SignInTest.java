/*
 * Covers the login screen against the test server: an anonymous sign-in with and then without a
 * chosen picture, the refusal of an empty name, and sign-out. Results are checked in three places:
 * the user and uploads stored on the server, the "Puwath_Magazine" shared preferences, and the
 * dashboard header after MainActivity receives a result.
 */
package lk.bhasha.puvathlk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import lk.bhasha.puvathlk.activities.LoginActivity;
import lk.bhasha.puvathlk.activities.MainActivity;

public class SignInTest extends StandInTestCase {

    @Test
    public void anonymousSignInRegistersUploadsThePictureAndShowsTheUser() throws Exception {
        MainActivity main = startApp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Fragment anonymous = login.getSupportFragmentManager().findFragmentById(R.id.login_container);

        // A few known bytes are written to a cache file and handed to the anonymous fragment as a
        // picked image, so the uploaded copy can be compared byte for byte.
        File picture = new File(login.getCacheDir(), "chosen.png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        anonymous.onActivityResult(2001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((EditText) login.findViewById(R.id.edt_name)).setText("Kamal");
        login.findViewById(R.id.btn_sign_in).performClick();
        // The test waits for the login screen to finish before it reads what sign-in saved.
        waitFor(login::isFinishing);

        SharedPreferences preferences = main.getSharedPreferences("Puwath_Magazine", Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", "");
        assertEquals("Kamal", server.user(userId).get("name").getAsString());
        assertEquals("Kamal", preferences.getString("userName", ""));
        String pictureUrl = preferences.getString("profilePic", "");
        // The saved picture URL must match the one stored on the server user, and the upload found
        // under that URL, after its first 55 characters, must hold exactly the bytes written
        // above.
        assertEquals(pictureUrl, server.user(userId).get("profilePic").getAsString());
        assertArrayEquals(bytes, server.upload(pictureUrl.substring(55)));

        // A RESULT_OK result makes the dashboard redraw its header, which must show the saved name
        // and the sign-in source.
        main.onActivityResult(1001, Activity.RESULT_OK, null);
        assertEquals("Kamal", ((TextView) main.findViewById(R.id.txt_userName)).getText().toString());
        assertEquals("via Anonymous", ((TextView) main.findViewById(R.id.txt_logedin_source)).getText().toString());

        // A later user who picks no picture gets the default one, not the first user's.
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.btn_sign_out).performClick();
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) second.findViewById(R.id.edt_name)).setText("Nimal");
        second.findViewById(R.id.btn_sign_in).performClick();
        waitFor(second::isFinishing);
        String secondUrl = preferences.getString("profilePic", "");
        // The second user's URL must differ from the first, and its upload must be non-empty and
        // unlike the first picture.
        assertFalse(secondUrl.equals(pictureUrl));
        byte[] secondPicture = server.upload(secondUrl.substring(55));
        assertTrue(secondPicture.length > 0 && !Arrays.equals(bytes, secondPicture));
    }

    @Test
    public void anEmptyNameIsRefused() {
        startApp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_sign_in).performClick();
        // One looper pass lets the toast show; the screen must stay open, and no AddUser request
        // may reach the server.
        waitFor(() -> true);
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("AddUser")));
    }

    @Test
    public void signOutClearsTheHeader() {
        MainActivity main = startApp();
        // A signed-in user is written straight into preferences with no server call, so the login
        // screen shows that user at once.
        main.getSharedPreferences("Puwath_Magazine", Context.MODE_PRIVATE).edit()
                .putString("userId", "7").putString("userName", "Kamal").putString("logedIn", "anonymous").apply();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(ScreenText.of(login.getWindow().getDecorView()).contains("Kamal"));
        login.findViewById(R.id.btn_sign_out).performClick();
        // Sign-out finishes the screen with no wait; the header must then read "Sign in" with an
        // empty source.
        assertTrue(login.isFinishing());

        main.onActivityResult(1001, Activity.RESULT_OK, null);
        assertEquals("Sign in", ((TextView) main.findViewById(R.id.txt_userName)).getText().toString());
        assertEquals("", ((TextView) main.findViewById(R.id.txt_logedin_source)).getText().toString());
    }
}
