package lk.bhasha.puvathlk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import lk.bhasha.puvathlk.utill.TimeFormatter;

/** The relative times of the list rows, from the server's "yyyy-MM-dd HH:mm:ss" times. */
@RunWith(RobolectricTestRunner.class)
public class RelativeTimeTest {

    private static String ago(long millis) {
        Context context = RuntimeEnvironment.getApplication();
        String published = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millis));
        return TimeFormatter.getRelativeShort(context, TimeFormatter.convertStringToDate(published).getTime());
    }

    @Test
    public void eachUnitReadsAsTheResourcesSay() {
        assertEquals("just now", ago(0));
        assertEquals("a minute ago", ago(TimeFormatter.ONE_MINUTE + 5000));
        assertEquals("42 minutes ago", ago(42 * TimeFormatter.ONE_MINUTE));
        assertEquals("an hour ago", ago(TimeFormatter.ONE_HOUR + 5000));
        assertEquals("5 hours ago", ago(5 * TimeFormatter.ONE_HOUR));
        assertEquals("a month ago", ago(40 * TimeFormatter.ONE_DAY));
        assertEquals("3 years ago", ago(3 * TimeFormatter.ONE_YEAR + TimeFormatter.ONE_DAY));
    }
}
