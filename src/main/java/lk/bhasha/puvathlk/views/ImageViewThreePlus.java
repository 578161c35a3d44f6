/*
 * Forces a 4:3 shape by deriving the height from the measured width.
 */
package lk.bhasha.puvathlk.views;

import android.content.Context;
import android.util.AttributeSet;

import lk.bhasha.sdk.views.ImageViewPlus;

/**
 * An image view that is 3/4 as tall as it is wide (list thumbnails, 4:3).
 */
public class ImageViewThreePlus extends ImageViewPlus {

    public ImageViewThreePlus(Context context) {
        super(context);
    }

    public ImageViewThreePlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The incoming height spec is ignored. Integer division truncates, so a width of 101 gives
        // 303 / 4 = 75.
        setMeasuredDimension(width, width * 3 / 4);
    }
}
