package lk.bhasha.puvathlk.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import lk.bhasha.puvathlk.R;
import lk.bhasha.puvathlk.adapters.NewsDetailFragmentAdapter;
import lk.bhasha.puvathlk.interfaces.TextSizeListener;
import lk.bhasha.puvathlk.utill.AppHandler;
import lk.bhasha.puvathlk.utill.ParallaxPagerTransformer;

/**
 * Pages through posts, opened at "position". "isNotification" names the list: 101 the dashboard
 * rows, 103 the category posts; a featured slide (ACTION_ATTACH_DATA) and a pushed post
 * ("isNewsPushFromNewsPush") bring their posts in PuvathController.getPostFromGCM. The A- and A+
 * buttons change the stored text size and hand it to the pages.
 */
public class DetailNewsActivity extends AppCompatActivity {
    private static final float TEXT_SIZE_STEP = 2F;
    private static final float MIN_TEXT_SIZE = 10F;

    /**
     * Set from the "navigate" extra; the pages then open scrolled to the comments.
     */
    public static boolean navigateToBottom = false;

    private NewsDetailFragmentAdapter adapter;
    private TextSizeListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = AppHandler.getThemeOfApp(this);
        setTheme(theme == 2 || (theme != 1 && !AppHandler.isMorningTime()) ? R.style.AppThemeDark : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_news);

        Intent intent = getIntent();
        navigateToBottom = intent.getBooleanExtra("navigate", false);
        int type = intent.getIntExtra("isNotification", NewsDetailFragmentAdapter.VIEW_HOME);
        if (Intent.ACTION_ATTACH_DATA.equals(intent.getAction())) {
            type = NewsDetailFragmentAdapter.VIEW_SINGLE;
        } else if (intent.getBooleanExtra("isNewsPushFromNewsPush", false)) {
            type = NewsDetailFragmentAdapter.VIEW_NOTIFICATION;
        }

        adapter = new NewsDetailFragmentAdapter(getSupportFragmentManager(), this, type);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        pager.setPageTransformer(false, new ParallaxPagerTransformer(R.id.backgroundImage));
        pager.setCurrentItem(intent.getIntExtra("position", 0));

        findViewById(R.id.btn_text_smaller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextSize(-TEXT_SIZE_STEP);
            }
        });
        findViewById(R.id.btn_text_larger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextSize(TEXT_SIZE_STEP);
            }
        });
    }

    /**
     * Saves the size where DetailNewsRecyclerAdapter reads it, then applies it to the pages.
     */
    private void changeTextSize(float step) {
        SharedPreferences preference = getSharedPreferences("preference", MODE_PRIVATE);
        String key = getString(R.string.preferenceFontkey);
        float size = Math.max(MIN_TEXT_SIZE, preference.getFloat(key, 16.0F) + step);
        preference.edit().putFloat(key, size).apply();
        if (listener != null) {
            listener.onSizeChanged(size);
        }
    }

    public void setListener(TextSizeListener listener) {
        this.listener = listener;
    }

    public NewsDetailFragmentAdapter getAdapter() {
        return adapter;
    }
}
