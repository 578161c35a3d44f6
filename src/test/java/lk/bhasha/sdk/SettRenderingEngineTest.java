package lk.bhasha.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettRenderingEngineTest {

    @Test
    public void preBaseVowelSignsMoveAheadOfTheirConsonantAndBack() {
        // කෙ (ka + kombuva) and පො (pa + kombuva-aela) in a word with a plain letter between.
        String text = "\u0D9A\u0DD9 \u0DB8 \u0DB4\u0DDC";
        String sett = SettRenderingEngine.swap(text, true);
        assertEquals("\u0DD9\u0D9A \u0DB8 \u0DDC\u0DB4", sett);
        assertEquals(text, SettRenderingEngine.swap(sett, false));
    }
}
