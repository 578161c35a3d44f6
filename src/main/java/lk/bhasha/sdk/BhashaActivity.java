package lk.bhasha.sdk;

import android.support.v7.app.AppCompatActivity;

/**
 * Base activity of the SDK's apps: an AppCompat activity whose toolbar is the action bar.
 */
public class BhashaActivity extends AppCompatActivity {
}
