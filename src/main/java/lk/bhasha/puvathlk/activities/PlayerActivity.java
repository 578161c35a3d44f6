/*
 * Plays a YouTube video in a WebView built in code, loading the embed page for the intent's video
 * id with autoplay requested.
 */
package lk.bhasha.puvathlk.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays the YouTube video "videoID" in its embed page.
 */
public class PlayerActivity extends AppCompatActivity {
    private static final String EMBED_URL = "https://www.youtube.com/embed/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The embed player runs as script, so JavaScript has to be on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        // A missing videoID extra joins into the URL as the text "null".
        webView.loadUrl(EMBED_URL + getIntent().getStringExtra("videoID") + "?autoplay=1");
    }
}
