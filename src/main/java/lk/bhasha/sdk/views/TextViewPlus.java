/*
 * Applies the shared Sett typeface from every constructor via init.
 */
package lk.bhasha.sdk.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import lk.bhasha.sdk.SettUtil;

/**
 * A text view drawn in the Sett font.
 */
public class TextViewPlus extends AppCompatTextView {

    public TextViewPlus(Context context) {
        super(context);
        init();
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // In the layout editor the font is not loaded. At run time, SettUtil creates it on first
        // use and reuses that instance for every view.
        if (!isInEditMode()) {
            setTypeface(SettUtil.getCustomFont(getContext()));
        }
    }
}
