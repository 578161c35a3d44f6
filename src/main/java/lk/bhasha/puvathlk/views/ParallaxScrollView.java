/*
 * Gives a parallax effect by shifting the backgroundImage child on each scroll change.
 */
package lk.bhasha.puvathlk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import lk.bhasha.puvathlk.R;

/**
 * A scroll view whose header image (backgroundImage) moves at half the scroll speed.
 */
public class ParallaxScrollView extends ScrollView {

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The view is looked up again on every scroll event. Without a backgroundImage descendant,
        // scrolling is plain.
        View image = findViewById(R.id.backgroundImage);
        if (image != null) {
            // Scrolling 200 px moves the image down 100 px, so on screen it rises only 100 px.
            image.setTranslationY(t / 2f);
        }
    }
}
