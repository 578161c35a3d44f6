/*
 * Picks its layout from the stored user name in the "Puwath_Magazine" preferences. A non-empty
 * name shows the signed-in panel, whose sign-out button clears the session through AppHandler and
 * returns RESULT_OK. An empty name loads AnonymousFragment into the login container.
 */
package lk.bhasha.puvathlk.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import lk.bhasha.puvathlk.R;
import lk.bhasha.puvathlk.fragments.AnonymousFragment;
import lk.bhasha.puvathlk.utill.AppHandler;

/**
 * Sign in and out. Signed out it shows the anonymous sign-in; signed in it shows the user and a
 * sign-out button. Callers redraw their header when it returns.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        SharedPreferences preferences = getSharedPreferences("Puwath_Magazine", Context.MODE_PRIVATE);
        String userName = preferences.getString("userName", "");
        if (!userName.equals("")) {
            findViewById(R.id.layout_signed_in).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txt_userName)).setText(userName);
            findViewById(R.id.btn_sign_out).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHandler.signOut(LoginActivity.this);
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else if (savedInstanceState == null) {
            // This runs only on a fresh start. After recreation the fragment manager restores the
            // fragment it already holds, and replacing it again would build a second one.
            getSupportFragmentManager().beginTransaction().replace(R.id.login_container, new AnonymousFragment()).commit();
        }
    }
}
