/*
 * Shows the about screen. It picks a theme before the layout is inflated, shows the installed
 * version name, and wires three rows to open the store listing, the developer page or
 * SupportActivity. Once the wrapper view is about to draw, it blurs a screenshot held by the
 * PuvathController application object and uses it as the wrapper's background. That screenshot is
 * state shared with the application, and a back press clears it.
 */
package lk.bhasha.puvathlk.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lk.bhasha.puvathlk.R;
import lk.bhasha.puvathlk.configs.PuvathController;
import lk.bhasha.puvathlk.utill.AppHandler;

public class AboutActivity extends AppCompatActivity {
    private static final String PLAY_BHASHA = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";
    private static final String PLAY_LINK = "market://details?id=lk.bhasha.puvathlk";

    private static final String TAG = AboutActivity.class.getSimpleName();
    private PuvathController aController;
    private RelativeLayout mainWrapper;

    @Override
    protected void onCreate(Bundle bundle) {
        // The theme must be set before super.onCreate and setContentView, so that the inflated
        // views use it.
        setAboutTheme();
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        AppHandler.GoogleAnalyticSendView((PuvathController) getApplication(), TAG);
        RelativeLayout rateLayout = (RelativeLayout) findViewById(R.id.RateLayout);
        RelativeLayout moreAppsLayout = (RelativeLayout) findViewById(R.id.MoreAppsLayout);
        this.mainWrapper = (RelativeLayout) findViewById(R.id.scrollwraper);
        RelativeLayout appSupportLayout = (RelativeLayout) findViewById(R.id.AppSupportLayout);
        TextView versionText = (TextView) findViewById(R.id.txtAboutVer);
        this.aController = (PuvathController) getApplication();
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 ask only for basic package data. If the lookup fails, packageInfo stays null
            // and the version text keeps its layout value.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null && versionText != null) {
            // Joins the app_version label and the versionName with a space, for example the label
            // followed by "4.0.10".
            versionText.setText(String.format("%s %s", getResources().getString(R.string.app_version), packageInfo.versionName));
        }
        if (rateLayout != null) {
            rateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_LINK)));
                }
            });
        }
        if (moreAppsLayout != null) {
            moreAppsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_BHASHA)));
                }
            });
        }
        if (appSupportLayout != null) {
            appSupportLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(AboutActivity.this, SupportActivity.class));
                }
            });
        }
        // This must run after mainWrapper has been found, because the listener is attached to that
        // view's tree observer.
        applyBlur();
    }

    private void setAboutTheme() {
        int themeOfApp = getThemeOfApp(this);
        // A stored value of 1 gives the light theme and 2 gives the dark theme. Any other value
        // chooses by time: light when AppHandler.isMorningTime is true, dark otherwise.
        if (themeOfApp == 1) {
            setTheme(R.style.AppTheme);
        } else if (themeOfApp != 2) {
            if (AppHandler.isMorningTime()) {
                setTheme(R.style.AppTheme);
            } else {
                setTheme(R.style.AppThemeDark);
            }
        } else {
            setTheme(R.style.AppThemeDark);
        }
    }

    public static int getThemeOfApp(Context context) {
        // Reads the "language_preference" file under the key named by the theme_of_app string
        // resource. It defaults to 1, so a missing setting gives AppTheme.
        return context.getSharedPreferences("language_preference", Context.MODE_PRIVATE).getInt(context.getResources().getString(R.string.theme_of_app), 1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Drops the application's reference to the screenshot once this screen is left.
        this.aController.setScreenShot(null);
        finish();
    }

    private void applyBlur() {
        this.mainWrapper.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Above API 17 the listener removes itself first, so the blur runs once. On API 17
                // and below it stays registered and never blurs.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mainWrapper.getViewTreeObserver().removeOnPreDrawListener(this);
                    mainWrapper.buildDrawingCache();
                    blur(aController.getScreenShot(), mainWrapper);
                }
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }

    // Draws the part of the screenshot under the view, blurs it and uses it as the view's background.
    private void blur(Bitmap bitmap, View view) {
        // The bitmap matches the wrapper's measured size. Translating by (-left, -top) puts the
        // screenshot pixel at (left, top) at the bitmap's origin. For example, with top = 120,
        // bitmap row 0 shows screenshot row 120.
        Bitmap blurredBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blurredBitmap);
        int left = view.getLeft();
        int top = view.getTop();
        canvas.translate(-left, -top);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        RenderScript renderScript = RenderScript.create(this);
        Allocation allocation = Allocation.createFromBitmap(renderScript, blurredBitmap);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, allocation.getElement());
        blurScript.setInput(allocation);
        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        blurScript.setRadius(25.0f);
        // Blurs into a second allocation, so every pixel is read from the unblurred input.
        Allocation output = Allocation.createTyped(renderScript, allocation.getType());
        blurScript.forEach(output);
        output.copyTo(blurredBitmap);
        view.setBackground(new BitmapDrawable(getResources(), blurredBitmap));
        // The RenderScript context is destroyed only after the result has been copied into the
        // bitmap.
        renderScript.destroy();
    }
}
