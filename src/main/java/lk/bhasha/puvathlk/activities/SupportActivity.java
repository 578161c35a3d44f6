/*
 * Collects a message and, on send, hands it to an email app the user picks. The recipient is the
 * support address from resources, and the subject is the app name plus the build version. The
 * screen closes as soon as the chooser is started.
 */
package lk.bhasha.puvathlk.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import lk.bhasha.puvathlk.BuildConfig;
import lk.bhasha.puvathlk.R;

/**
 * Lets the user write to support: the message goes to an email app, with the app version in the
 * subject.
 */
public class SupportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        final EditText message = (EditText) findViewById(R.id.edt_message);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI offers only apps that handle that scheme. An
                // empty message is still sent, as empty text.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
                intent.putExtra(Intent.EXTRA_TEXT, message.getText().toString());
                startActivity(Intent.createChooser(intent, getString(R.string.support)));
                finish();
            }
        });
    }
}
