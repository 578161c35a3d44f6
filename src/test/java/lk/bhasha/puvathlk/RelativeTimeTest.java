/*
 * Checks TimeFormatter's short and full relative times against the app's string resources, its
 * conversion of Date.toString text to the server format, and Link's extraction of URLs from
 * single-quoted or unended HTML attributes. ago builds a server-style time string from the current
 * clock, so the expectations near a unit boundary carry a few seconds of margin.
 */
package lk.bhasha.puvathlk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lk.bhasha.puvathlk.utill.Link;
import lk.bhasha.puvathlk.utill.TimeFormatter;

/**
 * The relative times of the list rows, from the server's "yyyy-MM-dd HH:mm:ss" times, and the
 * other rules of the utill helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class RelativeTimeTest {

    private static String ago(long millis) {
        Context context = RuntimeEnvironment.getApplication();
        // The pattern drops milliseconds, so the parsed time can be up to 999 ms later than the
        // true one, which makes the elapsed time slightly shorter.
        String published = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millis));
        return TimeFormatter.getRelativeShort(context, TimeFormatter.convertStringToDate(published).getTime());
    }

    @Test
    public void eachUnitReadsAsTheResourcesSay() {
        assertEquals("just now", ago(0));
        // The extra 5000 ms keeps the elapsed time past one minute after that truncation; the hour
        // case does the same.
        assertEquals("a minute ago", ago(TimeFormatter.ONE_MINUTE + 5000));
        assertEquals("42 minutes ago", ago(42 * TimeFormatter.ONE_MINUTE));
        assertEquals("an hour ago", ago(TimeFormatter.ONE_HOUR + 5000));
        assertEquals("5 hours ago", ago(5 * TimeFormatter.ONE_HOUR));
        // 40 days already reads as a month.
        assertEquals("a month ago", ago(40 * TimeFormatter.ONE_DAY));
        assertEquals("3 years ago", ago(3 * TimeFormatter.ONE_YEAR + TimeFormatter.ONE_DAY));
    }

    @Test
    public void durationsFullTimesAndServerDatesKeepTheirParts() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("5 hours ago", TimeFormatter.millisToLong(context, 5 * TimeFormatter.ONE_HOUR));
        assertEquals("42 minutes ago", TimeFormatter.millisToLong(context, 42 * TimeFormatter.ONE_MINUTE));
        // A day and five minutes back, the full text ends with the short part, ", 5 minutes ago".
        String full = TimeFormatter.getRelativeFull(context, System.currentTimeMillis() - TimeFormatter.ONE_DAY - 5 * TimeFormatter.ONE_MINUTE);
        assertTrue(full, full.endsWith(", 5 minutes ago"));

        // Date.toString writes English names, which the Sinhala default locale reads too.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("si"));
        try {
            Date date = new Date(1765965845000L);
            // Round trip: the date's toString text must convert back to the same server-format
            // string.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date), TimeFormatter.convertDateToServer(date.toString()));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void linksReadSingleQuotedAndUnendedValues() {
        Link href = new Link();
        href.setLink("<a href='https://news.example/a.html'>Read</a>");
        assertEquals("https://news.example/a.html", href.getUrl());
        Link src = new Link();
        src.setLink("<img src='https://news.example/b.png'></img>");
        assertEquals("https://news.example/b.png", src.getUrl());
        Link unended = new Link();
        // With no closing quote or tag, the value runs to the end of the text, and an img src is
        // typed "image".
        unended.setLink("<img src=https://news.example/c.png");
        assertEquals("https://news.example/c.png", unended.getUrl());
        assertEquals("image", unended.getType());
    }
}
