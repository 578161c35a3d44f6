/*
 * A text view that draws its text in the Material Design Iconic Font loaded from the app's assets.
 * The one- and two-argument constructors skip loading the font in the layout editor; the
 * three-argument one always loads it.
 */
package lk.bhasha.puvathlk.utill;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextViewIconic extends AppCompatTextView {

    public TextViewIconic(Context context) {
        super(context);
        if (!isInEditMode()) {
            init();
        }
    }

    public TextViewIconic(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }

    public TextViewIconic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A new Typeface is created from the asset for each instance.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/material_design_iconic_font.ttf");
        setTypeface(tf);
    }

}
