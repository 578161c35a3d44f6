package lk.bhasha.puvathlk.views;

import android.content.Context;
import android.util.AttributeSet;

import lk.bhasha.sdk.views.ImageViewPlus;

/**
 * An image view that is 9/16 as tall as it is wide (video covers, 16:9).
 */
public class ImageViewPlusPlus extends ImageViewPlus {

    public ImageViewPlusPlus(Context context) {
        super(context);
    }

    public ImageViewPlusPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width * 9 / 16);
    }
}
