/*
 * Formats timestamps and durations as relative text such as now, minutes ago, yesterday or a
 * weekday name, and converts between fixed date string patterns. Relative methods measure against
 * System.currentTimeMillis at call time and take their words from string resources; counts are
 * filled into resource templates with the number, a time_end word and an ago word as arguments.
 * getRelativeShort picks the largest unit and passes days, months and years to helpers that count
 * calendar days through getDifferenceInDays, while getRelativeFull strings day, hour, minute and
 * second parts together. convertStringToDate and getFormattedDate return null when parsing fails.
 */
package lk.bhasha.puvathlk.utill;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import lk.bhasha.puvathlk.R;

/**
 * Static helpers only; the private constructor keeps it from being instantiated.
 */
public class TimeFormatter {
    public static final long ONE_SECOND = 1000;
    public static final long ONE_MINUTE = ONE_SECOND * 60;
    public static final long ONE_HOUR = ONE_MINUTE * 60;
    public static final long ONE_DAY = ONE_HOUR * 24;
    /**
     * A month is always 30 days and a year 12 such months, 360 days, in every calculation here.
     */
    public static final long ONE_MONTH = ONE_DAY * 30;
    public static final long ONE_YEAR = ONE_MONTH * 12;

    /**
     * Day precision only, which lets getDifferenceInDays drop the time of day.
     */
    public final static String DATE_FORMAT_LONG = "yyyy-MMMM-d";
    private final static String DETAIL_DATE_FORMAT = "EEE MMM dd HH:mm:ss zzz yyyy";
    /**
     * For SimpleDateFormat, z and zzz both mean the short zone name, so this pattern and
     * DETAIL_DATE_FORMAT behave alike.
     */
    private final static String DETAIL_TIMEXONE_DATE_FORMAT = "EEE MMM dd HH:mm:ss z yyyy";
    private final static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final long SECONDS       = 60;
    private static final long DAYS_PER_MONTH = 30L;
    private static final long MONTHS_PER_YEAR       = 12L;
    private static final long MINUTES = 60;
    private static final long HOURS = 24;

    private TimeFormatter() {
    }

    /**
     * Returns only the largest whole unit, e.g. 90,000 ms gives the minutes string with 1. Anything
     * under one second, negative values included, gives the "now" string.
     */
    public static String millisToLong(Context context, long millis) {
        StringBuilder stringBuilder = new StringBuilder();
        // The count strings also take the time_end and "ago" parts, as in getRelativeShort.
        String timeEnd = context.getString(R.string.string_time_end);
        String ago = context.getString(R.string.string_ago);

        if (millis >= ONE_SECOND) {
            // Each unit is tested against the whole millis, not a remainder, so 90,000,000 ms (25
            // hours) gives 1 day and nothing finer.
            long days = millis / ONE_DAY;

            if (days > 0) {
                return stringBuilder.append(String.format(context.getString(R.string.string_days), days, timeEnd, ago)).toString();
            }

            long hours = millis / ONE_HOUR;

            if (hours > 0) {
                return stringBuilder.append(String.format(context.getString(R.string.string_hours), hours, timeEnd, ago)).toString();
            }

            long minutes = millis / ONE_MINUTE;

            if (minutes > 0) {
                return stringBuilder.append(String.format(context.getString(R.string.string_minutes), minutes, timeEnd, ago)).toString();
            }

            long seconds = millis / ONE_SECOND;

            if (seconds > 0) {
                stringBuilder.append(String.format(context.getString(R.string.string_seconds), seconds, timeEnd, ago));
            }

            return stringBuilder.toString();
        }

        return context.getString(R.string.string_now);
    }

    /**
     * Spells out days, hours, minutes and seconds in English with plural s, each taken from what
     * the larger units leave; 90,061,000 ms gives "1 day, 1 hour, 1 minute and 1 second ago".
     * Anything under one second, negatives included, gives "now".
     */
    public static String millisToLongDHMS(long duration) {
        StringBuilder stringBuilder = new StringBuilder();

        if(duration >= ONE_SECOND) {
            long days = (duration / ONE_DAY);
            if(days > 0) {
                duration -= (ONE_DAY * days);
                // A comma follows only if at least a minute remains, so 86,430,000 ms reads "1 day
                // and 30 seconds ago".
                stringBuilder.append(days).append(" day").append((days > 1) ? "s" : "").append((duration >= ONE_MINUTE) ? ", " : "");
            }

            long hours = (duration / ONE_HOUR);
            if(hours > 0) {
                duration -= (ONE_HOUR * hours);
                stringBuilder.append(hours).append(" hour").append((hours > 1) ? "s" : "").append((duration >= ONE_MINUTE) ? ", " : "");
            }

            long minutes = (duration / ONE_MINUTE);
            if(minutes > 0) {
                duration -= (ONE_MINUTE * minutes);
                stringBuilder.append(minutes).append(" minute").append((minutes > 1) ? "s" : "");
            }

            // "and" goes before the seconds only if an earlier part was written and at least a
            // second remains.
            if(!stringBuilder.toString().equals("") && duration >= ONE_SECOND) {
                stringBuilder.append(" and ");
            }

            long seconds = (duration / ONE_SECOND);
            if(seconds > 0) {
                stringBuilder.append(seconds).append(" second").append((seconds > 1) ? "s" : "");
            }
            stringBuilder.append(" ago");
            return stringBuilder.toString();
        } else {
            return "now";
        }
    }

    /**
     * Text longer than 19 characters, the length of a yyyy-MM-dd HH:mm:ss string, is read in the
     * zone-bearing pattern; anything else in yyyy-MM-dd HH:mm:ss. Null input throws
     * NullPointerException.
     */
    public static Date convertStringToDate(String dateString) {

        if(dateString.length() > 19){
            return convertStringToDate(dateString,DETAIL_TIMEXONE_DATE_FORMAT);
        }else{
            return convertStringToDate(dateString,DATE_TIME_FORMAT);
        }
    }

    /**
     * Its output is longer than 19 characters, so convertStringToDate reads it back with this same
     * pattern.
     */
    public static String getTime() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat(DETAIL_TIMEXONE_DATE_FORMAT);
        return sdf.format(date);
    }

    /**
     * Returns null if the text does not match the pattern.
     */
    private static Date convertStringToDate(String dateString,String patter){
        // Day and month names are read in English, the form Date.toString writes, whatever the
        // default locale.
        final SimpleDateFormat sdf = new SimpleDateFormat(patter, Locale.ENGLISH);
        Date date = null;
        try
        {
            date = sdf.parse(dateString);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return date;
    }

    /**
     * Converts from DETAIL_DATE_FORMAT text, with English day and month names as Date.toString
     * writes them, to DATE_TIME_FORMAT text.
     */
    public static String convertDateToServer(String dateInString) {
        DateFormat sourceDf = new SimpleDateFormat(DETAIL_DATE_FORMAT, Locale.ENGLISH);
        DateFormat targetDf = new SimpleDateFormat(DATE_TIME_FORMAT);
        Date date = null;
        try {
            date = sourceDf.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return targetDf.format(date);
    }

    /**
     * Names a day relative to today by calendar days, in the default locale.
     */
    public static String getDayInRelative(Context context, long date) {
        return getDayInRelative(context, Locale.getDefault(), date);
    }

    /**
     * In order: today for 0 days, yesterday for 1, the day before yesterday for 2 only when the
     * default language is "si", the weekday name below 7, otherwise the days template. The "si"
     * check reads the default locale; the locale argument only formats the number.
     */
    private static String getDayInRelative(Context context, Locale locale, long date) {
        Long differenceInDays = getDifferenceInDays(date);

        // Future dates give negative counts, which fall to the weekday branch because they are
        // below 7.
        if (differenceInDays == 0)
            return AppHandler.getString(context, R.string.string_today);
        else if (differenceInDays == 1)
            return AppHandler.getString(context, R.string.string_yesterday);
        else if (differenceInDays == 2 && Locale.getDefault().getLanguage().equals("si"))
            return AppHandler.getString(context, R.string.day_before_yesterday);

        else if (differenceInDays < 7)
            return getWeekDay(context, date);

        return String.format(locale, AppHandler.getString(context, R.string.string_days), differenceInDays, AppHandler.getString(context, R.string.string_time_end), AppHandler.getString(context, R.string.string_ago));
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so days_full is indexed from 0 with
     * Sunday first.
     */
    private static String getWeekDay(Context context, long milliSeconds) {
        Date date = new Date(milliSeconds);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        return context.getResources().getStringArray(R.array.days_full)[dayOfWeek - 1];
    }

    /**
     * Only today and yesterday get their own words; 2 or more days, or a negative count, use the
     * days template.
     */
    private static String getRelativeDay(Context context, Locale locale, long date) {
        Long differenceInDays = getDifferenceInDays(date);
        if (differenceInDays == 0)
            return AppHandler.getString(context, R.string.string_today);
        else if (differenceInDays == 1)
            return AppHandler.getString(context, R.string.string_yesterday);

        return String.format(locale, AppHandler.getString(context, R.string.string_days), differenceInDays, AppHandler.getString(context, R.string.string_time_end), AppHandler.getString(context, R.string.string_ago));
    }

    public static String getRelativeMonth(Context context, long date) {
        return getRelativeMonth(context, Locale.getDefault(), date);
    }

    public static String getRelativeMonth(Context context, Locale locale, long date) {
        // Whole 30-day months of calendar days; 0 or 1 both read as a month ago, so 45 days gives
        // 1.
        int months = (int) (getDifferenceInDays(date) / DAYS_PER_MONTH);

        if (months <= 1)
            return AppHandler.getString(context, R.string.string_month).concat(" ").concat(AppHandler.getString(context, R.string.string_ago));

        return String.format(locale, AppHandler.getString(context, R.string.string_months), months, AppHandler.getString(context, R.string.string_time_end), AppHandler.getString(context, R.string.string_ago));
    }

    public static String getRelativeYear(Context context, long date) {
        return getRelativeYear(context, Locale.getDefault(), date);
    }

    public static String getRelativeYear(Context context, Locale locale, long date) {
        // Whole 360-day years; 400 days gives 1 and reads as a year ago, while 720 days gives 2.
        int years = (int) (getDifferenceInDays(date) / (MONTHS_PER_YEAR * DAYS_PER_MONTH));

        if (years <= 1)
            return AppHandler.getString(context, R.string.string_year).concat(" ").concat(AppHandler.getString(context, R.string.string_ago));

        return String.format(locale, AppHandler.getString(context, R.string.string_years), years, AppHandler.getString(context, R.string.string_time_end), AppHandler.getString(context, R.string.string_ago));
    }

    public static String getRelativeFull(Context context, long date) {
        return getRelativeFull(context, Locale.getDefault(), date);
    }

    /**
     * Day, hour, minute and second parts come from what remains of the elapsed time after each
     * larger unit, but the day part is worded by getRelativeDay from calendar days, not from the
     * 24-hour count. Under one second, negatives included, gives the now string.
     */
    public static String getRelativeFull(Context context, Locale locale, long time) {
        StringBuilder str = new StringBuilder();

        long diff = System.currentTimeMillis() - time;

        if (diff >= ONE_SECOND) {
            long days = diff / ONE_DAY;
            if (days > 0) {
                diff -= (ONE_DAY * days);
                str = new StringBuilder(getRelativeDay(context, locale, time));
                // The comma is added only when at least a minute remains to follow.
                str.append((diff >= ONE_MINUTE) ? ", " : "");
            }

            // The hour part takes a comma only if at least a minute remains after it.
            long hours = diff / ONE_HOUR;
            if (hours > 0) {
                diff -= (ONE_HOUR * hours);
                str = buildFullRelativeString(str, locale, context, hours, R.string.string_hours_short, diff >= ONE_MINUTE);
            }

            long minutes = diff / ONE_MINUTE;
            if (minutes > 0) {
                // The minute part never takes a comma; the binder below joins it to the seconds.
                str = buildFullRelativeString(str, locale, context, minutes, R.string.string_minutes, false);
                diff -= (ONE_MINUTE * minutes);
            }

            // The binder is added only after an earlier part and only when at least a second
            // remains; English puts a space on each side of it, other languages a trailing space
            // only.
            if (!str.toString().equals("") && diff >= ONE_SECOND) {
                if (Locale.getDefault().getLanguage().equals("en"))
                    str.append(String.format(locale, " %s ", AppHandler.getString(context, R.string.string_binder)));
                else
                    str.append(String.format(locale, "%s ", AppHandler.getString(context, R.string.string_binder)));
            }

            long seconds = diff / ONE_SECOND;
            if (seconds > 0)
                str = buildFullRelativeString(str, locale, context, seconds, R.string.string_seconds, false);

            // Non-English text takes the time_end word once, just before ago, because
            // buildFullRelativeString leaves it empty in each part.
            if (!Locale.getDefault().getLanguage().equals("en"))
                str.append(String.format(locale, "%s ", AppHandler.getString(context, R.string.string_time_end)));

            str.append(AppHandler.getString(context, R.string.string_ago));
            return str.toString();
        } else {
            return AppHandler.getString(context, R.string.string_now);
        }
    }

    public static String getRelativeShort(Context context, long time) {
        return getRelativeShort(context, Locale.getDefault(), time);
    }

    /**
     * Picks the largest unit from the elapsed time: 360-day years, 30-day months, days, hours,
     * minutes, then seconds. Years, months and days are worded from calendar days, so their count
     * can differ from the elapsed-time test that chose them.
     */
    public static String getRelativeShort(Context context, Locale locale, long time) {
        StringBuilder str = new StringBuilder();
        long difference = System.currentTimeMillis() - time;

        // If difference is a year or more
        Long years = difference / ONE_YEAR;
        if (years > 0)
            return getRelativeYear(context, locale, time);

        // If difference is a month or more
        Long months = difference / ONE_MONTH;
        if (months > 0)
            return getRelativeMonth(context, locale, time);

        // If difference is a day or more
        Long days = difference / ONE_DAY;
        if (days > 0)
            return getRelativeDay(context, locale, time);

        // If difference is an hour or more
        Long hours = difference / ONE_HOUR;
        if (hours > 0) {
            // One hour uses the single hour word; more use the hours template with the count.
            if (hours == 1)
                return AppHandler.getString(context, R.string.string_hour).
                        concat(" ").
                        concat(AppHandler.getString(context, R.string.string_ago));
            else
                return String.format(Locale.getDefault(), AppHandler.getString(context, R.string.string_hours), hours, AppHandler.getString(context, R.string.string_time_end), AppHandler.getString(context, R.string.string_ago));
        }

        // If difference is a minute or more
        Long minutes = difference / ONE_MINUTE;
        if (minutes > 0) {
            if (minutes == 1)
                return str.append(AppHandler.getString(context, R.string.string_minute)).
                        append(" ").
                        append(AppHandler.getString(context, R.string.string_ago)).
                        toString();
            else
                return String.format(Locale.getDefault(), AppHandler.getString(context, R.string.string_minutes), minutes, AppHandler.getString(context, R.string.string_time_end), AppHandler.getString(context, R.string.string_ago));
        }

        // If difference is more than one second
        Long seconds = difference / ONE_SECOND;
        // Seconds must exceed 1, so 1,500 ms gives now while 2,000 ms gives 2 seconds; negative
        // differences also reach now.
        if (seconds > 1)
            return String.format(Locale.getDefault(), AppHandler.getString(context, R.string.string_seconds), seconds, AppHandler.getString(context, R.string.string_time_end), AppHandler.getString(context, R.string.string_ago));

        return AppHandler.getString(context, R.string.string_now);
    }

    public static String getFormattedTime(String pattern, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Same as getFormattedTime: formats with the default locale's day and month names.
     */
    public static String getFormattedDate(String pattern, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(date);
    }


    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date getFormattedDate(String pattern, String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        Date convertedDate;
        try {
            convertedDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            convertedDate = null;
        }
        return convertedDate;
    }

    /**
     * Counts calendar days from time to now in the default time zone; past times give positive
     * counts and future times negative ones, and 0 comes back if either reparse fails. 23:59
     * yesterday to 00:01 today gives 1.
     */
    public static Long getDifferenceInDays(long time) {
        // Round both timestamps down to their calendar day by formatting and re-parsing
        String todayString = getFormattedDate(DATE_FORMAT_LONG, new Date(System.currentTimeMillis()));
        String otherString = getFormattedDate(DATE_FORMAT_LONG, new Date(time));

        Date todayDate = getFormattedDate(DATE_FORMAT_LONG, todayString);
        Date otherDate = getFormattedDate(DATE_FORMAT_LONG, otherString);

        if (todayDate != null && otherDate != null) {
            // Rounded, so a 23- or 25-hour day across a daylight-saving change still counts as one.
            return Math.round((todayDate.getTime() - otherDate.getTime()) / (double) ONE_DAY);
        }

        return 0L;
    }

    /**
     * Appends to the given builder and returns that same builder. The count strings' time_end and
     * "ago" parts are left empty here, since getRelativeFull appends them once at the end.
     */
    private static StringBuilder buildFullRelativeString(StringBuilder str, Locale locale, Context context, long time, int resource, boolean requireSuffix) {
        str.append(new StringBuilder(String.format(locale, AppHandler.getString(context, resource), time, "", ""))
                .append(requireSuffix ? ", " : ""));
        return str;
    }
}
