package lk.bhasha.sdk.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view with a display preference: PREFERENCE_FIT shows the whole image, any other value
 * fills the view and crops.
 */
public class ImageViewPlus extends AppCompatImageView {
    public static final int PREFERENCE_FIT = 1;

    public ImageViewPlus(Context context) {
        super(context);
    }

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPreference(int preference) {
        setScaleType(preference == PREFERENCE_FIT ? ScaleType.FIT_CENTER : ScaleType.CENTER_CROP);
    }
}
