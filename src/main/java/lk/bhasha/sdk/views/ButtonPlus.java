/*
 * Sets the shared Sett typeface on every button at construction; all three constructors call init.
 */
package lk.bhasha.sdk.views;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import lk.bhasha.sdk.SettUtil;

/**
 * A button drawn in the Sett font.
 */
public class ButtonPlus extends AppCompatButton {

    public ButtonPlus(Context context) {
        super(context);
        init();
    }

    public ButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The layout preview skips loading the font. SettUtil caches the typeface, so every button
        // shares one instance.
        if (!isInEditMode()) {
            setTypeface(SettUtil.getCustomFont(getContext()));
        }
    }
}
