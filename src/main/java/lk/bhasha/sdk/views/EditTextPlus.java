package lk.bhasha.sdk.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.widget.TextView;

import lk.bhasha.sdk.SettUtil;

/**
 * A text field drawn in the Sett font.
 */
public class EditTextPlus extends AppCompatEditText {

    public EditTextPlus(Context context) {
        super(context);
        init();
    }

    public EditTextPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            setTypeface(SettUtil.getCustomFont(getContext()));
        }
    }

    /**
     * The view that shows the text and its hint: this field itself.
     */
    public TextView getTextView() {
        return this;
    }
}
