/*
 * Collects, depth first, the text of every visible, non-empty TextView under a view, each followed
 * by a newline, so tests can search a whole screen as one string.
 */
package lk.bhasha.puvathlk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The text of every shown TextView under a view, one per line. */
public final class ScreenText {
    private ScreenText() {
    }

    public static String of(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not VISIBLE skips its whole subtree, so even visible children of a hidden
        // parent are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
