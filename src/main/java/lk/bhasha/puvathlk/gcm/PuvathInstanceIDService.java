/*
 * Handles a Firebase instance-ID token refresh. The new token is first saved under "instance_id"
 * in the "Puwath_Magazine" preferences, the same file AppHandler uses for user fields. It is then
 * passed to a new AuthManager through init, so both get the same token.
 */
package lk.bhasha.puvathlk.gcm;

import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import lk.bhasha.sdk.AuthManager;

public class PuvathInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(final String instance_ID) {
        SharedPreferences prefs = getSharedPreferences("Puwath_Magazine", MODE_PRIVATE);
        prefs.edit().putString("instance_id", instance_ID).apply();
        AuthManager authManager = new AuthManager();
        authManager.init(this, instance_ID);
    }

}
