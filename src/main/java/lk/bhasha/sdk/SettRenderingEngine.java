package lk.bhasha.sdk;

import android.content.Context;
import android.os.Build;

/**
 * Prepares Sinhala text for the Sett font. Below API 21 Android does not shape Sinhala, so the
 * vowel signs drawn before their consonant (kombuva and its pairs) are moved ahead of it in the
 * text, and moved back by getReverseSettString. From API 21 on, text passes unchanged.
 */
public class SettRenderingEngine {
    private static final String PRE_BASE_SIGNS = "\u0DD9\u0DDA\u0DDB\u0DDC\u0DDD\u0DDE";

    public SettRenderingEngine(Context context) {
    }

    public String getSettString(String text) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? swap(text, true) : text;
    }

    public String getReverseSettString(String text) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? swap(text, false) : text;
    }

    /**
     * Swaps each consonant and pre-base sign pair: consonant then sign when toSett, else sign then
     * consonant.
     */
    static String swap(String text, boolean toSett) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i + 1 < chars.length; i++) {
            char first = chars[i];
            char second = chars[i + 1];
            boolean pair = toSett ? isConsonant(first) && isPreBase(second) : isPreBase(first) && isConsonant(second);
            if (pair) {
                chars[i] = second;
                chars[i + 1] = first;
                i++;
            }
        }
        return new String(chars);
    }

    private static boolean isConsonant(char c) {
        return c >= '\u0D9A' && c <= '\u0DC6';
    }

    private static boolean isPreBase(char c) {
        return PRE_BASE_SIGNS.indexOf(c) >= 0;
    }
}
