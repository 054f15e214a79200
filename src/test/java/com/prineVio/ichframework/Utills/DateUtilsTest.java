/*
 * Tests DateUtils conversions between the UTC server format and device-side texts, with the zone
 * pinned to New York and the locale to US so the expected strings are fixed. Setup also resets the
 * zone of a static SimpleDateFormat by reflection, because that format keeps whatever zone was the
 * default when DateUtils loaded. The cases cover round trips, parsing of medium and short texts,
 * graph scale labels, bad input returning empty or null, and relative "updated" texts computed
 * against the current clock.
 */
package com.prineVio.ichframework.Utills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;
    private TimeZone zone;
    private Locale locale;

    @Before
    public void pinZoneAndLocale() throws ReflectiveOperationException {
        // Saved here and put back after each test so the pinned defaults do not leak into other
        // test classes.
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Locale.setDefault(Locale.US);
        // The app's process loads DateUtils, whose wall-clock format keeps the zone of that moment,
        // in the device's zone; an earlier test may have loaded it in another.
        java.lang.reflect.Field wallClock = DateUtils.class.getDeclaredField("mDefaultServerDateFormat2");
        wallClock.setAccessible(true);
        ((SimpleDateFormat) wallClock.get(null)).setTimeZone(TimeZone.getDefault());
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void serverDatesConvertToAndFromDeviceFormats() {
        String server = "2017-02-27T02:30:00.000Z"; // 9:30 PM on Feb 26 in New York
        assertEquals("2/26/17", DateUtils.getShortDateFormat(server));
        assertEquals("Feb 26, 2017", DateUtils.getMediumDateFormat(server));
        assertEquals("9:30 PM", DateUtils.getTimeStringFromServerFormat(server));
        // The without-time-zone variant keeps the UTC calendar date, Feb 27, while the zoned one
        // gives Feb 26.
        assertEquals("Feb 27, 2017", DateUtils.getMediumFormatWithoutTimeZone(server));
        assertEquals(server, DateUtils.convertDateToServerFormat2(DateUtils.getDateFromServerFormat(server)));

        // A date-only text becomes midnight with a Z suffix, and the date is not shifted by the
        // New York offset.
        assertEquals("2017-02-26T00:00:00.000Z", DateUtils.convertMediumFormatToServerFormat("Feb 26, 2017"));
        // The wall-clock time is copied unchanged as 18:30 with a Z suffix, unlike the zoned
        // conversion, which adds five hours.
        assertEquals("2017-02-26T18:30:00.000Z",
                DateUtils.convertMediumDateTimeToServerFormatWithoutTimeZone("Feb 26, 2017 6:30 PM"));
        assertEquals("2017-02-26T00:00:00.000Z",
                DateUtils.convertMediumDateTimeToServerFormatWithoutTimeZone("Feb 26, 2017"));
        Calendar calendar = DateUtils.getCalendarFromMediumFormat("Feb 26, 2017");
        assertEquals(Calendar.FEBRUARY, calendar.get(Calendar.MONTH));
        assertEquals(26, calendar.get(Calendar.DAY_OF_MONTH));

        // graph scales: the text is UTC, so 1 PM and 3:30 PM are still Mar 15 in New York
        assertEquals("March 15, 2017", DateUtils.getDateFormattedString("hour", "03/15/2017 01 PM"));
        assertEquals("March 15, 2017", DateUtils.getDateFormattedString("minute", "03/15/2017 03:30 PM"));

        // Unparseable input yields an empty string or null instead of an exception.
        assertEquals("", DateUtils.getShortDateFormat("not a date"));
        assertNull(DateUtils.getDateFromServerFormat("not a date"));
        assertEquals("", DateUtils.convertMediumDateTimeToServerFormatWithoutTimeZone(""));
        assertEquals("", DateUtils.convertMediumDateTimeToServerFormatWithoutTimeZone("soon"));
        assertEquals("", DateUtils.convertMediumDateTimeToServerFormat("soon"));
    }

    /** A calendar read leaves the shared server format in the device zone, as it holds it at load. */
    private static void readCalendar(String server) {
        DateUtils.getDateFromServerFormat(server);
        DateUtils.getCalendarFromServerFormatIFCalendarReturnInUTC(server);
    }

    @Test
    public void serverTextsStayUtcWhateverZoneTheSharedFormatHolds() {
        String server = "2017-02-27T02:30:00.000Z"; // 9:30 PM on Feb 26 in New York
        // Each assertion follows a calendar read, so it checks that such a read does not leave the
        // shared format in a zone that changes the next result.
        readCalendar(server);
        assertEquals("2017-02-26T00:00:00.000Z", DateUtils.convertShortFormatToServerFormat("2/26/17"));
        readCalendar(server);
        // 6:30 PM in New York in February, at UTC−5, is 23:30 UTC.
        assertEquals("2017-02-26T23:30:00.000Z", DateUtils.convertMediumDateTimeToServerFormat("Feb 26, 2017 6:30 PM"));
        readCalendar(server);
        // 02:30 UTC is 21:00 in New York on the previous day.
        assertEquals(21, DateUtils.getCalendarFromServerFormat(server).get(Calendar.HOUR_OF_DAY));
        readCalendar(server);
        // Returns the day and the abbreviated month as separate strings, in New York time.
        assertEquals("26 Feb", String.join(" ", DateUtils.getDDMMFromServerFormat(server)));
    }

    @Test
    public void updatedTextsTellTodayYesterdayLastWeekdayOrDate() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        SystemClock.setCurrentTimeMillis(now); // the framework's clock (DateUtils.isToday) reads now too
        // Inputs are built with the app's own server pattern in UTC, so they take the same form as
        // the server's texts.
        SimpleDateFormat server = new SimpleDateFormat(DateUtils.serverDatePattern, Locale.US);
        server.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat time = new SimpleDateFormat("h:mm a", Locale.US);

        Date today = new Date(now);
        assertEquals("Today", DateUtils.getUpdatedDays(context, server.format(today)));
        assertEquals("Today at " + time.format(today), DateUtils.getUpdatedDateTime(context, server.format(today)));

        Date yesterday = new Date(now - DAY);
        assertEquals("1 day ago", DateUtils.getUpdatedDays(context, server.format(yesterday)));
        assertEquals("Yesterday at " + time.format(yesterday),
                DateUtils.getUpdatedDateTime(context, server.format(yesterday)));

        // Goes back five days plus an hour, so the day count is 5 and the weekday falls within the
        // last week.
        Date lastWeek = new Date(now - 5 * DAY - 3600000L);
        assertEquals("5 days ago", DateUtils.getUpdatedDays(context, server.format(lastWeek)));
        assertEquals("Last " + new SimpleDateFormat("EEEE", Locale.US).format(lastWeek) + " at " + time.format(lastWeek),
                DateUtils.getUpdatedDateTime(context, server.format(lastWeek)));

        Date monthAgo = new Date(now - 30 * DAY);
        assertEquals("30 days ago", DateUtils.getUpdatedDays(context, server.format(monthAgo)));
        // Beyond a week, the text falls back to a short M/d/yy date.
        assertEquals(new SimpleDateFormat("M/d/yy", Locale.US).format(monthAgo),
                DateUtils.getUpdatedDateTime(context, server.format(monthAgo)));
        assertEquals("", DateUtils.getUpdatedDays(context, "not a date"));
    }
}
