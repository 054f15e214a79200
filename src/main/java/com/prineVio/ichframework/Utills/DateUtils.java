package com.prineVio.ichframework.Utills;

import android.content.Context;
import android.util.Log;

import com.prineVio.ichframework.MainApplication;
import com.prineVio.ichframework.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * The 'Z' in this pattern is a quoted literal, not a zone field, so parsing ignores it. The
     * zone comes only from the format's setTimeZone. For example, "2017-02-26T10:30:00.000Z"
     * parsed by a format set to UTC gives 10:30 UTC, but parsed in a UTC+2 zone it gives 08:30
     * UTC.
     */
    public static final String serverDatePattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public  static String GRAPH_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String DATE_TIME_SEPERATOR = " ";

    public static final String MM_DD_YYYY_FORMAT = "MM-dd-yyyy";
    public static final String DD_MM_YYYY_FORMAT = "dd-MM-yyyy";
    public static final String YYYY_MM_DD_FORMAT = "yyyy-MM-dd";
    /**
     * This instance is shared by many methods, and each of them changes its zone before use.
     * Several set it to UTC, while getCalendarFromServerFormatIFCalendarReturnInUTC switches it to
     * the device zone. Its zone at any call is therefore whatever the last such method left.
     */
    public static final SimpleDateFormat mDefaultServerDateFormat =
            new SimpleDateFormat(serverDatePattern, Locale.getDefault());
    public static final SimpleDateFormat mYYYY_MM_DDDateFormat =
            new SimpleDateFormat(YYYY_MM_DD_FORMAT, Locale.getDefault());
    public static SimpleDateFormat graphSimpleDateFormat =
            new SimpleDateFormat(GRAPH_DATE_FORMAT, Locale.getDefault());



    /**
     * This format is never given a zone in this class. It reads and writes wall-clock time in the
     * default zone and locale in force when the class was loaded, so "...T23:30:00.000Z" stays
     * 23:30 on every device.
     */
    private  static final SimpleDateFormat mDefaultServerDateFormat2 = new
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /**
     * @param dateText Date in the format of yyyy-MM-dd'T'HH:mm:ss.SSS'Z' in UTC
     * @return Date in the system short format
     */
    public static String getShortDateFormat(String dateText) {
        try {
            if(dateText != null)
                return getDateString(mDefaultServerDateFormat, dateText, true, false, false);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }


    /**
     * @param dateText Date in the format of yyyy-MM-dd'T'HH:mm:ss.SSS'Z' in UTC
     * @return Date in the system medium format
     */
    public static String getMediumDateFormat(String dateText) {
        try {
            if(dateText != null)
                return getDateString(mDefaultServerDateFormat, dateText, false, true, false);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }

    /**
     * @param dateText Date in the format of yyyy-MM-dd'T'HH:mm:ss, timezone is not converted
     * @return Date in the system short format
     */
    public static String getShortDateFormatFromGraphFormat(String dateText) {
        try {
            if(dateText != null)
            {
                return getDateStringWithoutTimeZone(graphSimpleDateFormat,dateText,true,false,false );
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }


    /**
     * @param dateText Date in the format of yyyy-MM-dd'T'HH:mm:ss.SSS'Z' in UTC
     * @return Date in the system long format
     */
    public static String getLongDateFormat(String dateText) {
        try {
            if(dateText != null)
                return getDateString(mDefaultServerDateFormat, dateText, false, false, true);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }

    /**
     * @param dateText Date in the format of yyyy-MM-dd
     * @return Date in the system short format
     */
    public static String getYYYY_MM_DDToShortFormat(String dateText) {
        try {
            if(dateText != null)
                return getYYYY_MM_DDDateString(dateText, true, false, false);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }


    /**
     * @param dateText Date in the format of yyyy-MM-dd
     * @return Date in the system medium format
     */
    public static String getYYYY_MM_DDToMediumFormat(String dateText) {
        try {
            if(dateText != null)
                return getYYYY_MM_DDDateString(dateText, false, true, false);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }

    /**
     * @param dateText Date in the format of yyyy-MM-dd
     * @return Date in the requested system format
     */
    private static String getYYYY_MM_DDDateString(String dateText, boolean shortDate, boolean mediumDate, boolean longDate){
        try {
            // Null or empty text returns "" without parsing.
            if(dateText != null && dateText.length() >= 1)
            {
                SimpleDateFormat df = new SimpleDateFormat(YYYY_MM_DD_FORMAT,
                        Locale.getDefault());
                Date date = df.parse(dateText);
                // The date is parsed and formatted in the same zone, so the day does not shift:
                // "2017-02-26" stays 26 Feb.
                return convertDateWithoutTimeZone(date, shortDate, mediumDate, longDate);
            }

        } catch (ParseException e) {
            e.printStackTrace();

        }
        return "";
    }

    /**
     * @param dateText Date in the format of yyyy-MM-dd
     * @return Date in the system long format
     */
    public static String getYYYY_MM_DDToLongFormat(String dateText) {
        try {
            if(dateText != null)
                return getYYYY_MM_DDDateString(dateText, false, false, true);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }

    /**
     * @param date Date to format in the system timezone
     * @return Date in the system short format
     */
    public static String convertDateToShortFormat(Date date) {
        return convertDate(date, true, false, false);
    }

    /**
     * @param date Date to format
     * @return Date in the system short format
     */
    public static String convertDateToShortFormatWithoutTimeZone(Date date) {
        return convertDateWithoutTimeZone(date, true, false, false);
    }


    /**
     * @param date Date to format
     * @return Date in the system medium format
     */
    public static String convertDateToMediumFormatWithoutTimeZone(Date date) {
        return convertDateWithoutTimeZone(date, false, true, false);
    }

    /**
     * @param date Date to format
     * @return Date in the format MM-dd-yyyy
     */
    public static String convertDateTo_MM_DD_YYYY_WithoutTimeZone(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat( MM_DD_YYYY_FORMAT);
        return sdf.format(date);

    }


    /**
     * @param date Date to format
     * @return Date in the format yyyy-MM-dd
     */
    public static String convertDateTo_YYYY_MM_DD_WithoutTimeZone(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat( YYYY_MM_DD_FORMAT);
        return sdf.format(date);

    }


    /**
     * @param date Date to format in the system timezone
     * @return Date in the system medium format
     */
    public static String convertDateToMediumFormat(Date date) {
        return convertDate(date, false, true, false);
    }

    /**
     * @param date Date to format in the system timezone
     * @return Date in the system long format
     */
    public static String convertDateToLongFormat(Date date) {
        return convertDate(date, false, false, true);
    }

    /**
     * @param date Date to format
     * @return Date in the system short format with time
     */
    public static String convertDateTimeToShortFormat(Date date) {
        return getDateTimeString(mDefaultServerDateFormat, date, true, false, false);
    }

    /**
     * @param date Date to format
     * @return Date in the system medium format with time
     */
    public static String convertDateTimeToMediumFormat(Date date) {
        return getDateTimeString(mDefaultServerDateFormat, date, false, true, false);
    }


    /**
     * @param date Date to format
     * @return Date in the system long format with time
     */
    public static String convertDateTimeToLongFormat(Date date) {
        return getDateTimeString(mDefaultServerDateFormat, date, false, false, true);
    }

    /**
     * @param date Date to format
     * @return Date in the system medium format with time
     */
    public static String convertDateTimeWithoutLocalTimeZoneToMediumFormat(Date date) {
        return getDateTimeString(mDefaultServerDateFormat, date, false, true, false);
    }

    /**
     * @param date Date to format
     * @return Date in the system short format with time
     */
    public static String convertDateTimeWithoutLocalTimeZoneToShortFormat(Date date) {
        return getDateTimeString(mDefaultServerDateFormat, date, true, false, false);
    }

    /**
     * @param date Non converted date
     */
    private static String convertDate(Date date,
                                      boolean shortDate,
                                      boolean mediumDate,
                                      boolean longDate){

        // This cast relies on the Android date formats being SimpleDateFormat instances. Any other
        // type throws ClassCastException.
        SimpleDateFormat sdf = (SimpleDateFormat) getDateFormat(shortDate, mediumDate, longDate);
        // The format is rebuilt from its pattern so the zone and locale can be set explicitly on a
        // fresh instance. This leaves the Android format untouched.
        String dateFormat = sdf.toLocalizedPattern();
        // The zone used is the device default.
        TimeZone serverTimeZone = TimeZone.getDefault();
        SimpleDateFormat userDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
        userDateFormat.setTimeZone(serverTimeZone);
        return userDateFormat.format(date);

    }

    /**
     * @param date Non converted date
     */
    private static String convertDateWithoutTimeZone(Date date,
                                                     boolean shortDate,
                                                     boolean mediumDate,
                                                     boolean longDate){

        DateFormat sdf = getDateFormat(shortDate, mediumDate, longDate);
        return sdf.format(date);

    }




    /**
     * @param serverDateFormat Format of non converted date
     * @param dateText Non converted date
     */
    private static String getDateString(SimpleDateFormat serverDateFormat,
                                        String dateText,
                                        boolean shortDate,
                                        boolean mediumDate,
                                        boolean longDate){

        Date date;
        String dateString = "";
        try {
            // Empty text returns "". Null throws NullPointerException, which every public caller
            // either guards against or catches.
            if (dateText.length() > 0){
                // The shared format is set to UTC here so the literal 'Z' text is read as UTC.
                // convertDate then shows it in the device zone. For example,
                // "2017-02-26T23:30:00.000Z" shows as 26 Feb on a UTC-5 device (18:30) but as 27
                // Feb on a UTC+2 device (01:30).
                serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                date = serverDateFormat.parse(dateText);
                dateString = convertDate(date, shortDate, mediumDate, longDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateString;
    }


    /**
     * @param serverDateFormat Format of non converted date
     * @param date Non converted date
     */

    private static String getDateTimeString(SimpleDateFormat serverDateFormat,
                                            Date date,
                                            boolean shortDate,
                                            boolean mediumDate,
                                            boolean longDate){
        return appendDateWithTime(convertDate(date, shortDate, mediumDate, longDate),
                getTimeFromDate(mDefaultServerDateFormat, date));
    }


    /**
     * @param dateText Non converted date
     *                 format of non converted date is yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     */
    public static String getDateTimeInShortFormat(String dateText){
        String dateTime = "";
        // Null or single-character text returns "".
        if(null != dateText && dateText.length() > 1){
            try {
                String dateString = getDateString(mDefaultServerDateFormat, dateText, true, false, false);
                // The text is parsed a second time for the time, again as UTC and shown in the
                // device zone. For example, "...T23:30:00.000Z" on UTC-5 gives "2/26/17 6:30 PM".
                String timeString = getTimeString(mDefaultServerDateFormat, dateText);

                dateTime = appendDateWithTime(dateString, timeString);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return dateTime;
    }

    /**
     * @param dateText Non converted date
     *                 format of non converted date is yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     */
    public static String getDateTimeInMediumFormat(String dateText){
        String dateTime = "";
        if(null != dateText && dateText.length() > 1){
            try {
                String dateString = getDateString(mDefaultServerDateFormat, dateText, false, true, false);
                String timeString = getTimeString(mDefaultServerDateFormat, dateText);

                dateTime = appendDateWithTime(dateString, timeString);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return dateTime;
    }

    /**
     * @param dateText Non converted date
     *                 format of non converted date is yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     */
    public static String getDateDayInMediumFormat(String dateText){
        String dateTime = "";
        if(null != dateText && dateText.length() > 1){
            try {
                String dateString = getDateString(mDefaultServerDateFormat, dateText, false, true, false);
                // getDateString already left the format in UTC. It is set again so this parse does
                // not depend on that.
                mDefaultServerDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = mDefaultServerDateFormat.parse(dateText);
                // The weekday is formatted in the device zone, so it matches the device-zone date
                // in dateString.
                String dayString = getDayString(date);
                dateTime = dayString + ", " + dateString;

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return dateTime;
    }

    /**
     * @param dateText Non converted date
     *                 format of non converted date is yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     */
    public static String getDateTimeDayInMediumFormat(String dateText){
        String dateTime = "";
        if(null != dateText && dateText.length() > 1){
            try {
                String dateString = getDateString(mDefaultServerDateFormat, dateText, false, true, false);
                mDefaultServerDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = mDefaultServerDateFormat.parse(dateText);
                String dayString = getDayString(date);
                String timeString = getTimeString(mDefaultServerDateFormat, dateText);
                // The result has the form "Sun, Feb 26, 2017, 6:30 PM".
                dateTime = dayString + ", " + dateString + ", " + timeString;

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return dateTime;
    }

    /**
     * @param date Non converted date
     * format in system format mediumDate
     */
    public static String getDateDayInMediumFormat(Date date){
        String dateTime = "";
        if(null != date){
            try {
                // No parse is done here; the Date is shown in the device zone.
                String dateString = convertDate(date, false, true, false);
                String dayString = getDayString(date);
                dateTime = dayString + ", " + dateString;

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return dateTime;
    }

    /**
     * @param dateText Non converted date
     *                 format of non converted date is yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     */
    public static String getDateTimeInLongFormat(String dateText){
        String dateTime = "";
        if(null != dateText && dateText.length() > 1){
            try {
                String dateString = getDateString(mDefaultServerDateFormat, dateText, false, false, true);
                String timeString = getTimeString(mDefaultServerDateFormat, dateText);

                dateTime = appendDateWithTime(dateString, timeString);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return dateTime;
    }

    /**
     * @param dateText date text to convert
     * @return date in server format
     */
    public static String convertShortFormatToServerFormat(String dateText) {
        String dateString = "";
        try {
            DateFormat df = getDateFormat(true, false, false);
            dateString = formatDate(df, dateText);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return dateString;
    }
    /**
     * @param dateText date text to convert
     * @return date in server format
     */
    public static String convertMediumFormatToServerFormat(String dateText) {
        String dateString = "";
        try {
            DateFormat df = getDateFormat(false, true, false);
            dateString = formatDate(df, dateText);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return dateString;
    }


    /**
     * @param dateText date text to convert
     * @param startOfDay true for the start of the day, false for the end of the day
     * @return date in graph format without timezone
     */
    public static String convertShortFormatToGraphFormat(String dateText, boolean startOfDay) {
        String dateString = "";
        try {
            DateFormat df = getDateFormat(true, false, false);
            dateString = formatGraphDateWithoutTimeZone(df, dateText,startOfDay);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return dateString;
    }
    /**
     * @param dateText date text to convert
     * @return date in server format without timezone
     */
    public static String convertMediumFormatToServerFormatWithoutTimeZone(String dateText) {
        String dateString = "";
        try {
            DateFormat df = getDateFormat(false, true, false);
            dateString = formatDateWithoutTimezone(df, dateText);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return dateString;
    }

    /**
     * @param dateText date text to convert
     * @return date in server format
     */
    public static String convertLongFormatToServerFormat(String dateText) {
        String dateString = "";
        try {
            DateFormat df = getDateFormat(false, false, true);
            dateString = formatDate(df, dateText);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return dateString;
    }


    private static String formatDate(DateFormat dateFormat, String dateText) {
        TimeZone timeZone;
        SimpleDateFormat parser;
        String dateFormatPattern = ((SimpleDateFormat) dateFormat).
                toLocalizedPattern();
        // The parser uses the device date pattern in UTC, so "Feb 26, 2017" becomes 00:00 UTC on
        // 26 Feb, and the shared server format writes it in UTC too.
        parser = new SimpleDateFormat(dateFormatPattern);
        timeZone = TimeZone.getTimeZone("UTC");
        parser.setTimeZone(timeZone);


        Date date = null;
        try {
            // When parsing fails, date stays null. The public callers catch any Exception and
            // return "".
            date = parser.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mDefaultServerDateFormat.setTimeZone(timeZone);
        return mDefaultServerDateFormat.format(date);
    }


    private static String formatGraphDateWithoutTimeZone(DateFormat dateFormat, String dateText, boolean startOfDay) {
        SimpleDateFormat parser;
        String dateFormatPattern = ((SimpleDateFormat) dateFormat).
                toLocalizedPattern();
        parser = new SimpleDateFormat(dateFormatPattern);


        Date date = null;
        try {
            date = parser.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // true gives 00:00:00.000 and false gives 23:59:59.999 of the same device-zone day. For
        // example, "2/26/17" with false gives "2017-02-26T23:59:59".
        if (startOfDay){
            date = atStartOfDay(date);
        }
        else{
            date = atEndOfDay(date);
        }

        // The graph pattern has no zone marker, so this writes wall-clock time in the zone
        // graphSimpleDateFormat was built with.
        return graphSimpleDateFormat.format(date);
    }


    private static String formatDateWithoutTimezone(DateFormat dateFormat, String dateText) {
        SimpleDateFormat parser;
        String dateFormatPattern = ((SimpleDateFormat) dateFormat).
                toLocalizedPattern();
        parser = new SimpleDateFormat(dateFormatPattern);
        Date date = null;
        try {
            date = parser.parse(dateText);
            // This truncates to local midnight. Because parse and output are both in device-local
            // time, "Feb 26, 2017" gives "2017-02-26T00:00:00.000Z" at any offset.
            date = atStartOfDay(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mDefaultServerDateFormat2.format(date);
    }

    /**
     * @param inputText Date text to convert
     *                  Input is in the system medium date format
     *                  Output is in the format yyyy-MM-dd
     *
     */
    public static String convertYYYY_MM_DDToServerFormat(String inputText){
        String dateText = "";
        try {
            DateFormat df = getDateFormat(false, true, false);
            String dateFormatPattern = ((SimpleDateFormat) df).toLocalizedPattern();
            Date date = new SimpleDateFormat(dateFormatPattern).parse(inputText);
            SimpleDateFormat dateFormat = new SimpleDateFormat(YYYY_MM_DD_FORMAT, Locale.getDefault());
            dateText =  dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return dateText;
    }

    /**
     * @param dateText Date in ISO 8601 format  yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     *                  This function return date object
     */
    public static Date getDateFromServerFormat(String dateText) {
        Date date = null;
        // Null text, text shorter than 2 characters, and unparsable text all return null.
        if(dateText != null && dateText.length() > 1) {
            SimpleDateFormat sdf = mDefaultServerDateFormat;
            // This also leaves the shared format in UTC for later callers.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            try {
                date = sdf.parse(dateText);
            } catch (ParseException e) {
                // unparsable text yields null
            }
        }
        return date;
    }

    /**
     * @param date Non converted date
     * @param simpleDateFormat Format of non converted date
     */
    public static String dateString(Date date, SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(date).trim();
    }

    /**
     * @param serverDateFormat Format of non converted date
     * @param dateText Non converted date
     * Assuming format of date text is yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     */
    public static String getTimeString(SimpleDateFormat serverDateFormat, String dateText) {
        Date date;
        String dateString = "";
        try {
            // This sets the caller's format to UTC. Callers in this class pass the shared server
            // format.
            serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = serverDateFormat.parse(dateText);
            dateString = getTimeFromDate(serverDateFormat, date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * @param dateText UTC date of format 'yyyy-MM-dd'T'HH:mm:ss.SSS'Z''
     * @return time in the system time format
     */
    public static String getTimeString(String dateText) {
        Date date;
        String dateString = "";
        try {
            SimpleDateFormat serverDateFormat = mDefaultServerDateFormat;
            serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = serverDateFormat.parse(dateText);
            dateString = getTimeFromDate(serverDateFormat, date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * @param date Simple date object
     * @return day of week string Mon, TUE, WED
     */
    public static String getDayString(Date date) {
        String dayString = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("EEE");
            dayString =  sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return dayString;
    }

    /**
     * Parses a UTC date string in server format and
     * returns its time in the system time format, upper cased
     *
     */
    public static String getTimeStringFromServerFormat(String dateText) {
        String timeText = "";
        try {
            // Locale.US keeps the parse independent of the device locale's symbols.
            SimpleDateFormat serverDateFormat = new SimpleDateFormat(serverDatePattern,
                    Locale.US);
            serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = serverDateFormat.parse(dateText);
            // The time is upper-cased, so "6:30 pm" becomes "6:30 PM".
            timeText = getTimeFromDate(serverDateFormat, date).toUpperCase();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeText;
    }

    /**
     * Parses a date string in server format in the device timezone and
     * returns its time in the system time format
     *
     */
    public static String getTimeStringFromServerFormatWithoutTimeZone(String dateText) {
        String timeText = "";
        try {
            SimpleDateFormat serverDateFormat = new SimpleDateFormat(serverDatePattern,
                    Locale.US);
            // No zone is set, so the wall time is kept. For example, "...T10:30:00.000Z" gives
            // "10:30 AM" on any device.
            Date date = serverDateFormat.parse(dateText);
            timeText = getTimeFromDate(serverDateFormat, date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeText;
    }

    /**
     * @param serverFormat Simple date format to extract time from
     * @param date Date without timezone
     * @return date string in timezone
     */
    public static String getTimeFromDate(SimpleDateFormat serverFormat, Date date){
        // This leaves the passed format set to UTC as a side effect. The time text itself comes
        // from a new format built in the device zone. For example, 23:30 UTC shows as "1:30 AM" on
        // a UTC+2 device with 12-hour time.
        serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        DateFormat timeFormat = getTimeFormat(serverFormat);
        String timeFormatPattern = ((SimpleDateFormat) timeFormat).
                toLocalizedPattern();
        SimpleDateFormat sdf2 = new SimpleDateFormat(timeFormatPattern);
        return sdf2.format(date);
    }

    private static DateFormat getTimeFormat(SimpleDateFormat serverFormat){
        Context context =  getInstance();
        // This follows the device 12/24-hour setting, for example "h:mm a" or "HH:mm".
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        timeFormat.setTimeZone(TimeZone.getDefault());
        return timeFormat;
    }

    /**
     * Gives device date format pattern.
     * @param isShortFormat - decide you need short date format or not.
     * @param isMediumFormat - decide you need medium date format or not.
     * @param isLongFormat - decide you need long date format or not.
     * @return Need to typecast in SimpleDateFormat
     *
     * Types of date format possible =>
     * e.g: short = 02/26/2017, medium = Feb 26,2017 , long = February 26,2017
     *
     */

    public static DateFormat getDateFormat(boolean isShortFormat, boolean isMediumFormat, boolean isLongFormat) {

        Context context =  getInstance();
        DateFormat dateFormat;
        // The first true flag wins. If all flags are false, the result falls back to the short
        // format.
        if (isShortFormat) {
            dateFormat = android.text.format.DateFormat.getDateFormat(context);
        } else if (isMediumFormat) {
            dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
        } else if (isLongFormat) {
            dateFormat = android.text.format.DateFormat.getLongDateFormat(context);
        } else {
            dateFormat = android.text.format.DateFormat.getDateFormat(context);
        }
        return dateFormat;
    }

    /**
     * @param date Formatted date
     * @param time Formatted time
     * @return Date with time
     */
    public static String appendDateWithTime(String date, String time) {
        // A single space separates date and time. convertToServerFormat and
        // convertToServerFormatWithoutTimeZone parse with the same separator.
        return (date + DATE_TIME_SEPERATOR + time);
    }

    private static Context getInstance() {
        return MainApplication.getInstance();
    }

    /**
     * @param dateText Date text to convert
     *                 From Server Format
     */
    public static Calendar getCalendarFromServerFormat(String dateText) {
        // If parsing fails, the calendar is returned unchanged, holding the current time.
        Calendar calendar = Calendar.getInstance();
        try {
            // The shared format is set to UTC, as the server text is UTC.
            mDefaultServerDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = mDefaultServerDateFormat.parse(dateText);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * @param dateText Date text to convert
     *                 From Server Format
     */
    public static Calendar getCalendarFromServerFormatLocalTimeZone(String dateText) {
        Calendar calendar = Calendar.getInstance();
        try {
            // This local format shadows the field, so the shared format's zone is not changed
            // here.
            SimpleDateFormat mDefaultServerDateFormat = new SimpleDateFormat(serverDatePattern);
            mDefaultServerDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = mDefaultServerDateFormat.parse(dateText);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * @param dateText Date text to convert
     *                 From Server Format
     */
    public static String[] getDDMMFromServerFormat(String dateText) {
        String[] date = null;
        // Null text returns null. A parse failure also returns null, because the array is created
        // only after a successful parse.
        if (dateText == null) {
            return date;
        }
        try {
            mDefaultServerDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date serverDate = mDefaultServerDateFormat.parse(dateText);
            // "d" has no padding and "MMM" is the abbreviated month, giving for example {"26",
            // "Feb"}.
            SimpleDateFormat serverDayDateFormat = new SimpleDateFormat("d");
            SimpleDateFormat serverMonthDateFormat = new SimpleDateFormat("MMM");
            date = new String[2];
            date[0] = serverDayDateFormat.format(serverDate);
            date[1] = serverMonthDateFormat.format(serverDate);
            LogUtils.LOGD("DDMMM", " day " + date[0] + " Month " + date[1]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * @param dateText Date text to convert
     *                 From Server Format
     *                 assumes if calender, then date text is in  utc
     *                 Else in local timezone
     */
    public static Calendar getCalendarFromServerFormatIFCalendarReturnInUTC(String dateText) {
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat serverDateFormat = mDefaultServerDateFormat;

            // This runs only when the shared format is currently in UTC. It then stays in the
            // device zone for later callers until another method sets UTC again. Otherwise the
            // text is parsed in whatever zone the format already holds.
            if(serverDateFormat.getTimeZone().getID().equalsIgnoreCase("UTC"))
                serverDateFormat.setTimeZone(TimeZone.getDefault());

            Date date = serverDateFormat.parse(dateText);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }


    /**
     * @param dateText Date text to convert
     *                 From Medium Format
     */
    public static Calendar getCalendarFromMediumFormat(String dateText) {
        Calendar calendar = Calendar.getInstance();
        try {
            DateFormat mediumDateFormat = getDateFormat(false, true, false);
            // This parses with the Android medium format in its own zone, the device default. The
            // calendar keeps the current time if parsing fails.
            Date date = mediumDateFormat.parse(dateText);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * @param dateText Date text to convert
     *                 From Short Format
     */
    public static Calendar getCalendarFromShortFormat(String dateText) {
        Calendar calendar = Calendar.getInstance();
        try {
            DateFormat mediumDateFormat = getDateFormat(true, false, false);
            Date date = mediumDateFormat.parse(dateText);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * @return Current date in Server format
     */
    public static String getCurrentDateInServerFormat(){
        Date currentDate = Calendar.getInstance().getTime();

        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(currentDate);

        String converted;
        SimpleDateFormat sdf = new SimpleDateFormat(serverDatePattern, Locale.US);
        // The formatter is in the device zone, so the -offset shift from convertTimeToUtc makes
        // its wall clock read UTC time. On a UTC+2 device at 12:00 local, the result is
        // "...T10:00:00.000Z".
        converted =   sdf.format(DateUtils.convertTimeToUtc(currentCal).getTime()).trim();

        return converted;
    }

    /**
     * @param calendar Calendar object of local time
     * @return Converts calendar to UTC
     *
     */
    public static Calendar convertTimeToUtc(Calendar calendar) {
        Calendar converted;

        TimeZone localTimeZone = calendar.getTimeZone();
        // The offset includes daylight saving at that instant.
        int offset = localTimeZone.getOffset(calendar.getTimeInMillis());

        converted = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        converted.setTimeInMillis(calendar.getTimeInMillis());
        // This moves the instant back by the device offset, so the returned calendar holds a
        // different moment from the input. On a UTC+2 device, 12:00 local (10:00 UTC) becomes the
        // instant 08:00 UTC.
        converted.add(Calendar.MILLISECOND, -offset);

        return converted;
    }

    /**
     * Converts medium datetime into server date time format
     * @param dateText - Medium date, Medium time and time zone
     * @return  server date-time
     */
    public static String convertMediumDateTimeToServerFormat(String dateText) {
        return convertToServerFormat(getDateFormat(false, true, false), dateText);
    }

    /**
     * Converts short datetime into server date time format
     * @param dateText - Short date, Medium time and time zone
     * @return  server date-time
     */
    public static String convertShortDateTimeToServerFormat(String dateText) {
        return convertToServerFormat(getDateFormat(true, false, false), dateText);
    }

    private static String convertToServerFormat(DateFormat dateFormatPattern, String dateText) {
        String dateFormatPattern1 = ((SimpleDateFormat) dateFormatPattern).
                toLocalizedPattern();
        String timeFormatPattern = ((SimpleDateFormat) getTimeFormat(mDefaultServerDateFormat)).
                toLocalizedPattern();
        SimpleDateFormat parser;
        // The input must be the device date pattern, one space, and the device time pattern, which
        // is the same shape appendDateWithTime produces, for example "Feb 26, 2017 6:30 PM". It is
        // parsed in the device zone and written by the shared format in UTC; other text gives "".
        parser = new SimpleDateFormat(dateFormatPattern1 + DATE_TIME_SEPERATOR + timeFormatPattern);
        Date date = null;
        try {
            date = parser.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        mDefaultServerDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return mDefaultServerDateFormat.format(date);
    }

    /**
     * Converts medium datetime into server date time format without timeZone
     * @param dateText - Medium date, Medium time and time zone
     * @return  server date-time
     */
    public static String convertMediumDateTimeToServerFormatWithoutTimeZone(String dateText) {
        // An empty string returns "" before any parsing.
        if (dateText.length() == 0 ){
            return "";
        }
        return convertToServerFormatWithoutTimeZone(getDateFormat(false, true, false), dateText);
    }


    private static String convertToServerFormatWithoutTimeZone(DateFormat dateFormatPattern, String dateText) {
        String dateFormatPattern1 = ((SimpleDateFormat) dateFormatPattern).
                toLocalizedPattern();
        String timeFormatPattern = ((SimpleDateFormat) getTimeFormatWithoutTimeZone(mDefaultServerDateFormat2)).
                toLocalizedPattern();
        SimpleDateFormat parser;
        parser = new SimpleDateFormat(dateFormatPattern1 + DATE_TIME_SEPERATOR + timeFormatPattern);
        SimpleDateFormat parser2;
        parser2 = new SimpleDateFormat(dateFormatPattern1 );
        Date date = null;
        try {
            // If the text has no time part, parsing falls back to the date-only pattern, which
            // yields midnight. For example, "Feb 26, 2017" gives "2017-02-26T00:00:00.000Z", with
            // the 'Z' as a literal.
            date = parser.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();

            // fall back to the date-only pattern
            try {
               date = parser2.parse(dateText);
            } catch (Exception e2){
                // If both patterns fail, the text is no date: "", as for empty text.
                Log.e("Exception in data","d");
                return "";
            }

        }
        return mDefaultServerDateFormat2.format(date);
    }


    private static DateFormat getTimeFormatWithoutTimeZone(SimpleDateFormat serverFormat){
        Context context =  getInstance();
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        TimeZone timeZone =   TimeZone.getDefault();
        return timeFormat;
    }



    /**
     * @param dateText Non converted date
     *                 format of non converted date is yyyy-MM-dd'T'HH:mm:ss.SSS'Z
     *                 format is without timezone
     *                 medium date format and time
     */
    public static String getDateTimeInMediumFormatWithoutTimeZone(String dateText){
        String dateTime = "";
        if(null != dateText && dateText.length() > 1){
            try {
                // Date and time are both parsed and shown in device-local time, so
                // "2017-02-26T23:30:00.000Z" gives "Feb 26, 2017 11:30 PM".
                String dateString = getDateStringWithoutTimeZone(mDefaultServerDateFormat2, dateText, false, true, false);
                String timeString = getTimeStringWithoutTimeZone(mDefaultServerDateFormat2, dateText);

                dateTime = appendDateWithTime(dateString, timeString);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return dateTime;
    }

    /**
     * @param dateText Non converted date
     *                 format of non converted date is yyyy-MM-dd'T'HH:mm:ss.SSS'Z
     *                 medium date format
     */
    public static String getMediumFormatWithoutTimeZone(String dateText){
        String dateTime = "";
        if(null != dateText && dateText.length() > 1){
            try {
                String dateString = getDateStringWithoutTimeZone(mDefaultServerDateFormat2, dateText, false, true, false);
                return dateString;

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return dateTime;
    }

    /**
     * @param dateText Non converted date
     *                 format of non converted date is yyyy-MM-dd'T'HH:mm:ss.SSS'Z
     *                 short date format
     */
    public static String getShortFormatWithoutTimeZone(String dateText){
        String dateTime = "";
        if(null != dateText && dateText.length() > 1){
            try {
                String dateString = getDateStringWithoutTimeZone(mDefaultServerDateFormat2, dateText, true, false, false);
                return dateString;

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return dateTime;
    }

    /**
     * @param serverFormat Simple date format to extract time from
     * @param date Date without timezone
     * @return time string in the system time format
     */
    private static String getTimeFromDateWithoutTimeZone(SimpleDateFormat serverFormat, Date date){
        DateFormat timeFormat = getTimeFormatWithoutTimeZone(serverFormat);
        String timeFormatPattern = ((SimpleDateFormat) timeFormat).
                toLocalizedPattern();
        SimpleDateFormat sdf2 = new SimpleDateFormat(timeFormatPattern);
        return sdf2.format(date);
    }

    /**
     * @param serverDateFormat Format of non converted date
     * @param dateText Non converted date
     */
    private static String getTimeStringWithoutTimeZone(SimpleDateFormat serverDateFormat, String dateText) {
        Date date;
        String dateString = "";
        try {
            // This parse uses the format's own zone with no UTC step.
            date = serverDateFormat.parse(dateText);
            dateString = getTimeFromDateWithoutTimeZone(serverDateFormat, date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * @param serverDateFormat Format of non converted date
     * @param dateText Non converted date
     */
    private static String getDateStringWithoutTimeZone(SimpleDateFormat serverDateFormat,
                                                       String dateText,
                                                       boolean shortDate,
                                                       boolean mediumDate,
                                                       boolean longDate){
        Date date;
        String dateString = "";
        try {

            date = serverDateFormat.parse(dateText);
            dateString = convertDateWithoutTimeZone(date, shortDate, mediumDate, longDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateString;
    }

    /**
     * Parses a UTC date string in the given initial format and
     * formats it with the given format's pattern in the device timezone
     *
     */
    public static String convertDateFormat(String dateText,String initialDateFormat,SimpleDateFormat serverDateFormat) {
        Date date;
        if(dateText != null && dateText.length() > 1)
        {
            // The input is read as UTC with the given pattern. The output uses the pattern of
            // serverDateFormat in the device zone. For example, with "yyyy-MM-dd HH:mm",
            // "2017-02-26 22:00" on UTC+2 shown as "dd/MM HH:mm" gives "27/02 00:00".
            SimpleDateFormat sdf = new SimpleDateFormat(initialDateFormat);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            TimeZone serverTimeZone = TimeZone.getDefault();
            String dateFormat = serverDateFormat.toLocalizedPattern();
            SimpleDateFormat userDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
            userDateFormat.setTimeZone(serverTimeZone);
            try {
                date = sdf.parse(dateText);
                return userDateFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static Date convertToLocalTimeZone(Date utcDate){
        TimeZone localTimeZone = Calendar.getInstance().getTimeZone();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(utcDate);
        Calendar localCal = convertTimeToLocal(localTimeZone, calendar);
        Date localDate = localCal.getTime();
        return localDate;
    }



    public static Date convertToLocalTimeZone(String dateText){
        try {
            // The parse runs in the device zone, which subtracts the device offset, and
            // convertToLocalTimeZone adds the same offset back. The net effect is that the text is
            // read as UTC. On UTC+2, "2017-02-26T10:00:00.000Z" is parsed as 08:00 UTC, shifted to
            // 10:00 UTC, and read locally as 12:00.
            return convertToLocalTimeZone(new SimpleDateFormat(serverDatePattern).parse(dateText));
        } catch (ParseException e) {
            return null;
        }
    }

    public static Calendar convertTimeToLocal(TimeZone localTimeZone, Calendar calendar) {
        Calendar localCal;
        int offset = localTimeZone.getOffset(calendar.getTimeInMillis());

        localCal = new GregorianCalendar(localTimeZone);
        localCal.setTimeInMillis(calendar.getTimeInMillis());
        // This moves the instant forward by the zone offset, or back if the offset is negative. On
        // a UTC+2 device, 10:00 UTC becomes the instant 12:00 UTC.
        localCal.add(Calendar.MILLISECOND, offset);
        return localCal;
    }

    /**
     * Checks whether the server format date is today
     */
    public static boolean isToday(String date) {
        return  isTodayWithoutTimeZone(date);

    }

    /**
     * Checks whether the server format date, read in the device timezone, is today
     */
    public static boolean isTodayWithoutTimeZone(String date) {
        if( date ==null){
            return false;
        }
        Date utcDateTimeExamStart = null;
        try {
            // This is read as device wall-clock time, not UTC, so "2017-02-26T23:30:00.000Z"
            // counts as today on 26 Feb in every zone.
            utcDateTimeExamStart = mDefaultServerDateFormat2.parse(date);
            if(utcDateTimeExamStart == null){
                return false;
            }
            long dateTime =  utcDateTimeExamStart.getTime();
            return android.text.format.DateUtils.isToday(dateTime);
        } catch (Exception e) {
            // Parse failures and any other exception give false.
            return false;
        }
    }

    /**
     * @param dateText UTC date of format 'yyyy-MM-dd'T'HH:mm:ss.SSS'Z''
     * @return today, yesterday or last week day with time,
     *         otherwise the date in short format
     */
    public static String getUpdatedDateTime(Context context,String dateText) {
        if(dateText ==null){
            return "";
        }
        try{
            // A null result means the text did not parse, and the method then returns "".
            Date date = convertToLocalTimeZone(dateText);
            if(date == null){
                return "";
            }
            StringBuilder updated = new StringBuilder();
            // The branches are checked in order: today, then yesterday, then fewer than 8 elapsed
            // days (weekday form), and otherwise the short date. The output reads
            // "<today|yesterday> <at> <time>", "<last> <weekday> <at> <time>" or the date.
            if (android.text.format.DateUtils.isToday(date.getTime())) {
                updated.append(context.getString(R.string.today))
                        .append(" ");
                String time = getTimeString(mDefaultServerDateFormat, dateText);
                updated.append(context.getString(R.string.at))
                        .append(" ")
                        .append(time);


            } else if(isYesterday(date)){
                updated.append(context.getString(R.string.yesterday))
                        .append(" ");
                String time = getTimeString(mDefaultServerDateFormat, dateText);
                updated.append(context.getString(R.string.at))
                        .append(" ")
                        .append(time);
            }else if(getDayDifference(date) < 8) {
                String time = getTimeString(mDefaultServerDateFormat, dateText);
                String day = getWeekDay(date,context);
                updated.append(context.getString(R.string.last))
                        .append(" ")
                        .append(day)
                        .append(" ")
                        .append(context.getString(R.string.at))
                        .append(" ")
                        .append(time);
            } else {
                String shortDate = getShortDateFormat(dateText);
                updated.append(shortDate);
            }

            return updated.toString();
        }catch(Exception e){
            return "";
        }
    }

    private static String getWeekDay(Date date,Context context){
        Calendar calendar =  Calendar.getInstance();
        calendar.setTime(date);
        // The weekday is taken in the device default zone.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        String weekDayStr = "";
        if (Calendar.SUNDAY == weekDay) {
            weekDayStr = context.getString(R.string.sunday);
        } else if (Calendar.MONDAY == weekDay) {
            weekDayStr = context.getString(R.string.monday);
        } else if (Calendar.TUESDAY == weekDay) {
            weekDayStr = context.getString(R.string.tuesday);
        } else if (Calendar.WEDNESDAY == weekDay) {
            weekDayStr = context.getString(R.string.wednesday);
        } else if (Calendar.THURSDAY == weekDay) {
            weekDayStr = context.getString(R.string.thursday);
        } else if (Calendar.FRIDAY == weekDay) {
            weekDayStr = context.getString(R.string.friday);
        } else if (Calendar.SATURDAY == weekDay) {
            weekDayStr = context.getString(R.string.saturday);
        }

        return weekDayStr;
    }

    private static int getDayDifference(Date date){
        Date today = new Date();
        // 86400 * 1000 = 86,400,000, which fits in an int. Long division truncates toward zero, so
        // 36 hours ago gives 1 and 10 hours ahead gives 0.
        long diff = (today.getTime() - date.getTime())/ (86400 * 1000);
        return ((int) diff);
    }

    private static boolean isYesterday(Date date) {
        // Adding 24 hours and asking isToday is true when the date lies in the calendar day before
        // today in the device zone. For example, 23:00 yesterday plus 24 hours is 23:00 today.
        long dateTime =  date.getTime() + (86400 * 1000);
        return android.text.format.DateUtils.isToday(dateTime);
    }


    /**
     * @param dateText Non converted date in server format, read in the device timezone
     * @return Date in the requested system format
     */
    public static String getDateStringFromServerWithoutUTC(String dateText,
                                                           boolean shortDate,
                                                           boolean mediumDate,
                                                           boolean longDate) {
        Date date;
        String dateString = "";
        try {
            // Empty text returns "". Parse and display are both device-local, so the day does not
            // shift.
            if (dateText.length() > 0){
                SimpleDateFormat df = mDefaultServerDateFormat2;
                date = df.parse(dateText);
                dateString = convertDate(date, shortDate, mediumDate, longDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateString;
    }

    private static Date atEndOfDay(Date date) {
         Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // This is the end of the day in the device zone.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    private static Date atStartOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 000);
        return calendar.getTime();
    }

    /**
     * @param date Non converted date
     * @return String date in device local timezone in server format
     */
    public static String convertDateToServerFormat(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(serverDatePattern);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateFormat = sdf.toLocalizedPattern();
        // The output is device-zone wall time followed by a literal 'Z'. For example, 10:00 UTC on
        // a UTC+2 device gives "...T12:00:00.000Z".
        TimeZone serverTimeZone = TimeZone.getDefault();
        SimpleDateFormat userDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
        userDateFormat.setTimeZone(serverTimeZone);
        return userDateFormat.format(date);
    }

    /**
     * @param date Non converted date
     * @return String date in  server format
     */
    public static String convertDateToServerFormat2(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(serverDatePattern);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The output is true UTC. For example, 10:00 UTC gives "...T10:00:00.000Z" on any device.
        return sdf.format(date);
    }

    /**
     * @param date Non converted date
     * @return String date in  server format with without timezone
     */
    public static String convertDateToServerFormatWithoutTimeZone(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(serverDatePattern);
        // The output is device-zone wall time with a literal 'Z'.
        return sdf.format(date);
    }

    /**
     * @param date Non converted date
     * @return String date in dd-MM-yyyy Format
     */
    public static String convertDateToDDMMYYYYWithoutTimeZone(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DD_MM_YYYY_FORMAT);
        return sdf.format(date);
    }

    /**
     * @param dateTime Date to compare Simple date
     * @param beforeDateTime Date before which to compare
     * @return true if dateTime is before beforeDateTime
     */
    public static boolean isBeforeDateTime(Date dateTime, Date beforeDateTime) {
        boolean status = false;
        try {
            // A null dateTime is caught and gives false.
            status = dateTime.before(beforeDateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * @param scale day, hour, minute, week, month or year; selects the pattern date is parsed with
     * @param date Date text to convert
     * @return Date in the system long format
     */
    public static String getDateFormattedString(String scale, String date) {
        // An unrecognised scale keeps "MM/dd/yy". A null scale throws. The chosen pattern parses
        // date as UTC, and the result is the long device format.
        String dateFormat = "MM/dd/yy";
        if (scale.equalsIgnoreCase("day")) {
            dateFormat = "MM/dd/yy";
        } else if (scale.equalsIgnoreCase("hour")) {
            dateFormat = "MM/dd/y hh a";
        } else if (scale.equalsIgnoreCase("minute")){
            dateFormat = "MM/dd/y hh:mm a";
        } else if (scale.equalsIgnoreCase("week")) {
            dateFormat = "MM/dd/yyyy";
        } else if (scale.equalsIgnoreCase("month")){
            dateFormat = "MMM yy";
        } else if (scale.equalsIgnoreCase("year")){
            dateFormat = "yyyy";
        }
        return DateUtils.getDateString(new SimpleDateFormat(dateFormat), date, false, false, true);
    }

    /**
     * @param serverDate Server date in timezone
     * @return Server formatted date to convert in system time zone
     */
    public static String convertTimeZoneOfServerFormat(String serverDate){

        // This fallback is returned on any failure, including null text.
        String timeZoneConverterDate = "0000-00-00T00:00";
        try {

            SimpleDateFormat normalFormat = new SimpleDateFormat(GRAPH_DATE_FORMAT);
            normalFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Parse reads from the start of the text and ignores anything after the seconds, so
            // ".000Z" may follow. On UTC+2, "2017-02-26T22:00:00" gives "2017-02-27T00:00:00".
            Date parsedForNormalDate = normalFormat.parse(serverDate);
            SimpleDateFormat parsedFormat = new SimpleDateFormat(GRAPH_DATE_FORMAT);
            parsedFormat.setTimeZone(TimeZone.getDefault());
            timeZoneConverterDate = parsedFormat.format(parsedForNormalDate);


        }catch (Exception e){

        }

        return timeZoneConverterDate;
    }

    /**
     * @param dateTime Date to convert
     * @return Start of the day of the date in server format without timezone
     */

    public static String convertDateToServerFormatWithoutTime(Date dateTime) {
        // This is local midnight, written as, for example, "2017-02-26T00:00:00.000Z" in device
        // wall time.
        dateTime = atStartOfDay(dateTime);
        SimpleDateFormat sdf = new SimpleDateFormat(serverDatePattern);
        return sdf.format(dateTime);
    }


    public static String getServerDateWithoutTimeZoneFromNow(){
         // This gives today's local midnight in the server pattern, with no UTC shift.
         return DateUtils.convertDateToServerFormatWithoutTimeZone(DateUtils.atStartOfDay(Calendar.getInstance().getTime()));
    }

    /**
     * @param cal Calendor
     * @return String date in  System time format
     */
    public static String convertTimeToSystemTimeFormat(Calendar cal) {
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getInstance());
        String timeFormatPattern = ((SimpleDateFormat) timeFormat).
                toLocalizedPattern();
        // The pattern follows the device 12/24-hour setting and is formatted in the device zone.
        return new SimpleDateFormat(timeFormatPattern).format(cal.getTime());
    }

    /**
     * This function will get the system hint of system date format
     */
    public static String getHintOfSystemDateFormat(){
        String dateFormatPattern = ((SimpleDateFormat) getDateFormat(false, true, false)).
                toLocalizedPattern();
        return dateFormatPattern;
    }

    /**
     * This function will get the system hint of system time format
     */
    public static String getHintOfSystemTimeFormat(){
        String timeFormatPattern = ((SimpleDateFormat) android.text.format.DateFormat.getTimeFormat(getInstance())).
                toLocalizedPattern();
        return timeFormatPattern;
    }

    /**
     * @param dateTime Date time to convert
     * Output format 24 hour eg.(13:30)
     */
    public static String convertTimeTo24Hours(Date dateTime) {
        if(dateTime == null){
            return "";
        }
        // This is always 24-hour, whatever the device setting.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(dateTime);
    }
    /**
     * @param date Non converted date
     * @return String date in yyyy-MM-dd format
     */
    public static String convertDateToYYYY_MM_DD_FORMATWithoutTimeZone(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD_FORMAT);
        return sdf.format(date);
    }

    /**
     * @param dateText Date text to convert
     *                 From YYYY_MM_DDFormat Server Format
     */
    public static Calendar getCalendarFromYYYY_MM_DDFormat(String dateText) {
        Calendar calendar = Calendar.getInstance();
        try {
            // If parsing fails, the calendar keeps the current time.
            SimpleDateFormat serverDateFormat = new SimpleDateFormat(YYYY_MM_DD_FORMAT, Locale.getDefault());
            Date date = serverDateFormat.parse(dateText);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
            LogUtils.LOGE("DATEUTILS", e.getLocalizedMessage());
        }
        return calendar;
    }



    /**
     * @param dateText Date text to convert
     *                 From YYYY_MM_DDFormat Server Format
     */
    public static Date getDateFromYYYY_MM_DDFormat(String dateText) {
        Date date = null;
        if(dateText != null && dateText.length() > 1) {
            // The shared yyyy-MM-dd format is used. Null or text shorter than 2 characters returns
            // null.
            SimpleDateFormat sdf = mYYYY_MM_DDDateFormat;
            try {
                date = sdf.parse(dateText);
            } catch (ParseException e) {
                LogUtils.LOGE("DATEUTILS", e.getLocalizedMessage());
            }
        }
        return date;

    }


    /**
     * @param dateText String UTC date
     * @return
     * number of days ago if the day is before today.
     * e.g. if dateText days before than today that will return number of days ago
     */
    public static String getUpdatedDays(Context context, String dateText) {
        if(dateText ==null){
            return "";
        }
        try{
            Date date = convertToLocalTimeZone(dateText);
            if(date == null){
                return "";
            }
            StringBuilder updated = new StringBuilder();
            // The checks run in order: today, then yesterday as a count of 1, and otherwise the
            // elapsed whole days.
            if (android.text.format.DateUtils.isToday(date.getTime())) {
                updated.append(context.getString(R.string.today));
            } else if(isYesterday(date)){
                updated.append(context.getResources().getQuantityString(R.plurals.days_ago,1, 1));
            }else {
                // diff counts whole 24-hour periods. A date 26 hours ago that is not yesterday
                // gives 1, and a later date gives zero or less. Each value is passed to the plural
                // resource as both count and argument.
                int diff = getDayDifference(date);
                String dateString = context.getResources().
                        getQuantityString(R.plurals.days_ago,diff, diff);
                updated.append(dateString);
            }

            return updated.toString();
        }catch(Exception e){
            return "";
        }
    }
}
