/*
 * Static helpers for dates held as Date, Calendar, java.sql types and strings. They shift dates by
 * minutes, days, weeks or months, take absolute differences from seconds up to days, and format
 * and parse through SimpleDateFormat. They also derive month lengths and month or day ranges. Each
 * call builds its own Calendar and SimpleDateFormat, so no formatter is shared between threads,
 * and the only shared mutable object is the lock that getTimeStamp synchronizes on. String
 * recognition centres on judgeTimeFormat, which infers a pattern from free-form text and feeds
 * judgeTimeField and getFormatStrTime. Many methods catch exceptions and answer null, an empty
 * string, zero or their input instead.
 */
package org.bi.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DateUtil {

    public static final String DATE_FORMAT  = "yyyy-MM-dd";
    public static final String MONTH_FORMAT = "yyyy-MM";
    public static final String TIME_FORMAT  = "yyyy-MM-dd HH:mm:ss";

    /**
     * Monitor used only by getTimeStamp, so concurrent callers build their stamps one at a time.
     */
    private static Object lock = new Object();

    public static Date addDate(Date date, int minute) {
        Calendar cal = Calendar.getInstance();
        // The minute count is widened to long before multiplying so large shifts cannot overflow
        // int arithmetic; e.g. 90 adds 5,400,000 ms.
        cal.setTimeInMillis(getMillis(date) + ((long) minute) * 60 * 1000);
        return cal.getTime();
    }

    /**
     * Calendar.add carries into month and year, so 2016-12-31 plus 1 day gives 2017-01-01; a
     * negative day moves backwards.
     */
    public static Date addDateDay(Date date, int day) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, day);
        return c.getTime();
    }

    public static Date addDateWeek(Date date, int week) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Adding to WEEK_OF_MONTH shifts by whole 7-day steps and carries across month ends like a
        // day add would.
        c.add(Calendar.WEEK_OF_MONTH, week);
        return c.getTime();
    }

    public static Date addDateMonth(Date date, int month) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add clamps the day to the target month's length, e.g. 2016-01-31 plus 1 month
        // gives 2016-02-29.
        c.add(Calendar.MONTH, month);
        return c.getTime();
    }

    /**
     * Description:返回该日期加上second秒后的时间
     *
     * @param date
     * @param second
     * @return Date
     */
    public static Date addDateSecond(Date date, int second) {
        Calendar cal = Calendar.getInstance();
        // The 1000L literal makes the product long, so large second counts do not overflow int.
        cal.setTimeInMillis(getMillis(date) + second * 1000L);
        return cal.getTime();
    }

    /**
     * The result is the absolute gap, truncated to whole seconds, whichever argument is later.
     */
    public static long diffDateSecond(Date date1, Date date2) {
        int unit = 1000;
        return diffDate(date1, date2, unit);
    }

    public static long diffDateMinute(Date date1, Date date2) {
        int unit = 60 * 1000;
        return diffDate(date1, date2, unit);
    }

    public static long diffDateHour(Date date1, Date date2) {
        int unit = 60 * 60 * 1000;
        return diffDate(date1, date2, unit);
    }

    /**
     * Returns the absolute millisecond gap divided by unit with integer truncation, so argument
     * order does not matter; e.g. dates 90 s apart give 1 from diffDateMinute.
     */
    private static long diffDate(Date date1, Date date2, int unit) {
        if (date1.after(date2)) { // date1>date2
            return (getMillis(date1) - getMillis(date2)) / unit;
        } else {
            return (getMillis(date2) - getMillis(date1)) / unit;
        }
    }

    /**
     * Whole days are counted as 86,400,000 ms each, truncated; e.g. 36 hours apart gives 1.
     */
    public static long dataDistanceDay(Date date1, Date date2) {
        if (date1.after(date2)) {
            return (getMillis(date1) - getMillis(date2)) / (24 * 60 * 60 * 1000);
        } else {
            return (getMillis(date2) - getMillis(date1)) / (24 * 60 * 60 * 1000);
        }
    }

    /**
     * Both strings go through strToDate, so a value of at most 10 characters gets " 00:00:00"
     * appended before parsing with formatStr.
     */
    public static long dataDistanceDay(String dateStr1, String dateStr2, String formatStr) {
        Date date1 = DateUtil.strToDate(dateStr1, formatStr);
        Date date2 = DateUtil.strToDate(dateStr2, formatStr);

        if (date1.after(date2)) {
            return (getMillis(date1) - getMillis(date2)) / (24 * 60 * 60 * 1000);
        } else {
            return (getMillis(date2) - getMillis(date1)) / (24 * 60 * 60 * 1000);
        }
    }

    /**
     * Equivalent to date.getTime() obtained through a Calendar; a null date makes setTime throw.
     */
    public static long getMillis(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getTimeInMillis();
    }

    public static String getDateTime() {
        Date date = new Date();
        return format(date, TIME_FORMAT);
    }

    public static String getDateTime(String format) {
        Date date = new Date();
        return format(date, format);
    }

    public static String getDateTime(Date date) {
        return format(date, TIME_FORMAT);
    }

    public static String getDateTime(Date date, String pattern) {
        return format(date, pattern);
    }

    public static String getDate() {
        Date date = new Date();
        return format(date, DATE_FORMAT);
    }

    /**
     * Takes the text after the last '-' of today's yyyy-MM-dd string, e.g. "2016-10-05" gives
     * "05", keeping the leading zero.
     */
    public static String getDay() {
        String yymmdd = getDate();
        return yymmdd.substring(yymmdd.lastIndexOf("-") + 1);
    }

    public static String getDate(Date date) {
        return format(date, DATE_FORMAT);
    }

    public static String getDate(Date date, String format) {
        return format(date, format);
    }

    /**
     * Returns "" for a null date, and also when the pattern is rejected or null, because any
     * exception is swallowed.
     */
    public static String format(Date date, String format) {

        String result = "";
        try {
            if (date != null) {
                DateFormat df = new SimpleDateFormat(format);
                result = df.format(date);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * A null argument throws inside the try and is swallowed, so the result is then null.
     */
    public static java.sql.Date getSqlDate(java.util.Date utildate) {
        java.sql.Date sqldate = null;
        try {
            sqldate = new java.sql.Date(utildate.getTime());
        } catch (Exception e) {

        }
        return sqldate;
    }

    /**
     * Goes through getMillis; a null argument ends in the swallowed exception and a null result.
     */
    public static java.util.Date getUtilDate(java.sql.Date sqldate) {
        java.util.Date utildate = null;
        try {
            utildate = new java.util.Date(getMillis(sqldate));
        } catch (Exception e) {

        }
        return utildate;
    }

    /**
     * A null pattern falls back to TIME_FORMAT. Unparsable text prints a stack trace and yields
     * null. Trailing text after a parsed prefix is ignored by DateFormat.parse.
     */
    public static Date formatStrToDate(String value, String pattern) {
        SimpleDateFormat format = null;
        if (pattern == null) {
            format = new SimpleDateFormat(TIME_FORMAT);
        } else {
            format = new SimpleDateFormat(pattern);
        }
        try {
            return format.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Short values (at most 10 characters, e.g. "2016-10-05") get a midnight time appended.
     * parse(String, ParsePosition) stops where the pattern ends, so with a date-only pattern the
     * appended time is simply not read.
     */
    public static java.sql.Date strToDate(String value, String pattern) {

        if (value.length() <= 10) {
            value += " 00:00:00";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        ParsePosition pos = new ParsePosition(0);
        // If nothing parses, parse returns null and getTime throws NullPointerException to the
        // caller. The java.sql.Date keeps the full millisecond value.
        return new java.sql.Date(format.parse(value, pos).getTime());

    }

    /**
     * Same padding and ParsePosition parsing as strToDate, but the instant is wrapped in a
     * Timestamp.
     */
    public static Timestamp strToTimestamp(String value, String pattern) {

        if (value.length() <= 10) {
            value += " 00:00:00";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        ParsePosition pos = new ParsePosition(0);
        Date date = format.parse(value, pos);
        return new Timestamp(date.getTime());
    }

    /**
     * Drops every '-', ' ' and ':' and packs the remaining characters to the front, e.g.
     * "2016-10-05 12:30:45" becomes "20161005123045".
     */
    public static String timeToStr(String time) {
        char timeArray[] = time.toCharArray();
        char timeList[] = new char[timeArray.length];
        int j = 0;
        for (int i = 0; i < timeArray.length; i++) {
            if (timeArray[i] == '-' || timeArray[i] == ' ' || timeArray[i] == ':') {
            } else {
                timeList[j] = timeArray[i];
                j++;
            }
        }
        String thinTime = new String(timeList);
        return thinTime.trim();
    }

    /**
     * The argument is in seconds and is multiplied by 1000L to get the millisecond instant.
     */
    public static Date getDateSinceEpoch(long time) {
        Date currentTime = new Date(time * 1000L);
        return currentTime;
    }

    /**
     * Integer division drops any sub-second part.
     */
    public static long getSecondsSinceEpoch(Date date) {
        return date.getTime() / 1000L;
    }

    /**
     * Formats the current moment with theFormat, using Chinese locale text for names such as
     * months or weekdays.
     */
    public static String getToday(String theFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(theFormat, Locale.CHINESE);
        Date thedate = new Date();
        return formatter.format(thedate);
    }

    /**
     * Parses dateStr with theFormat (lenient by default), adds amount to the Calendar field
     * constant field, and formats back with the same pattern. For example ("20161230", "yyyyMMdd",
     * DAY_OF_YEAR, 3) gives "20170102".
     */
    public static String convertDate(String dateStr, String theFormat, int field, int amount) {
        SimpleDateFormat formatter = null;
        Calendar cldr = null;
        Date shiftedDate = null;
        Date date1 = null;
        try {
            formatter = new SimpleDateFormat(theFormat, Locale.CHINESE);
            cldr = new GregorianCalendar();
            date1 = formatter.parse(dateStr);
            cldr.setTime(date1);
            cldr.add(field, amount);
            shiftedDate = cldr.getTime();
        } catch (Exception e) {

        }
        // Null when the pattern itself is rejected or the date does not parse. If the add fails
        // after parsing, the unshifted date is formatted instead.
        if (formatter == null || date1 == null) {
            return null;
        }
        if (shiftedDate == null) {
            return formatter.format(date1);
        }
        return formatter.format(shiftedDate);
    }

    /**
     * Re-renders dataStr from oldFormat into newFormat. An unparsable input is returned unchanged.
     * Only ParseException is caught, so an invalid pattern's IllegalArgumentException reaches the
     * caller.
     */
    public static String formatDate(String dataStr, String oldFormat, String newFormat) {
        SimpleDateFormat oldFormatter = null;
        SimpleDateFormat newFormatter = null;
        Date date = null;
        String newDateStr = null;
        try {
            oldFormatter = new SimpleDateFormat(oldFormat, Locale.CHINESE);
            newFormatter = new SimpleDateFormat(newFormat, Locale.CHINESE);
            date = oldFormatter.parse(dataStr);
            newDateStr = newFormatter.format(date);
        } catch (ParseException e) {
        }
        if (null == newDateStr) {
            return dataStr;
        }
        return newDateStr;
    }

    public static String getYesterday(String todaystr, String theFormat) {

        // Adding to DAY_OF_YEAR rolls into the previous year when needed.
        return convertDate(todaystr, theFormat, Calendar.DAY_OF_YEAR, -1);

    }

    /**
     * The result is the first day of the previous month, formatted with theFormat.
     */
    public static String getLastMonth(String acycID, String theFormat) {

        // Expects the year in characters 0-4 and the month in 5-7, e.g. "2016-10". The built
        // "yyyy-MM-01" string is parsed with theFormat.
        return convertDate(acycID.substring(0, 4) + "-" + acycID.substring(5, 7) + "-01", theFormat, Calendar.MONTH, -1);

    }

    /**
     * startDateStr is parsed as yyyy-MM-dd through strToDate, then shifted by years, months and
     * days and formatted with format.
     */
    public static String convertDate(String startDateStr, int day, int month, int year, String format) {

        Date startDate = strToDate(startDateStr, DATE_FORMAT);
        Calendar cldr = null;
        cldr = Calendar.getInstance();
        cldr.setTime(startDate);
        // Years, then months, then days are added, and the order matters because month adds clamp
        // the day. For example 2016-01-30 with month +1 and day +1 gives 2016-03-01 here, but
        // day-first would give 2016-02-29.
        cldr.add(Calendar.YEAR, year);
        cldr.add(Calendar.MONTH, month);
        cldr.add(Calendar.DATE, day);
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINESE);
        return formatter.format(cldr.getTime());
    }

    /**
     * Builds a 20-character stamp: yyyyMMddHHmmss for the current second followed by the last six
     * digits of System.nanoTime().
     */
    public static String getTimeStamp() {

        String nowTimeStamp;
        synchronized (lock) {
            Date nowTime = new Date();
            SimpleDateFormat timeStamp = new SimpleDateFormat("yyyyMMddHHmmss");
            nowTimeStamp = timeStamp.format(nowTime);
            String nanoTime = String.valueOf(System.nanoTime());
            // nanoTime's decimal string is assumed to have at least six digits so the substring
            // start is not negative.
            nowTimeStamp += nanoTime.substring(nanoTime.length() - 6, nanoTime.length());
        }
        return nowTimeStamp;
    }

    /**
     * Normalizes a date or date-time string to the shape named by expression. Null or empty input
     * gives "".
     */
    public static String formatDateTime(String dateTime, String expression) {
        if (null == dateTime || "".equals(dateTime)) {
            return "";
        }
        // A year shorter than four digits before the first '-' is left-padded with zeros. For
        // example "16-10-05" has '-' at index 2, gets two zeros and becomes "0016-10-05".
        int yearLength = dateTime.indexOf("-");
        if (yearLength < 4 && yearLength > 0) {
            for (int i = yearLength; i < 4; i++) {
                dateTime = "0" + dateTime;
            }
        }
        StringBuilder dateBuf = new StringBuilder();
        // From here only digits count, so any separators or letters in the input are discarded
        // before slicing by position.
        dateTime = dateTime.replaceAll("[^0-9]", "");
        // Each named expression is matched case-insensitively and needs enough digits for its
        // fields. Otherwise the chain falls through to the length-based defaults below.
        if (MONTH_FORMAT.equalsIgnoreCase(expression) && dateTime.length() >= 6) {
            dateBuf.append(dateTime.substring(0, 4)).append("-").append(dateTime.substring(4, 6));
        } else if ("yyyyMM".equalsIgnoreCase(expression) && dateTime.length() >= 6) {
            dateBuf.append(dateTime.substring(0, 4)).append(dateTime.substring(4, 6));
        } else if (DATE_FORMAT.equalsIgnoreCase(expression) && dateTime.length() >= 8) {
            dateBuf.append(dateTime.substring(0, 4)).append("-").append(dateTime.substring(4, 6)).append("-").append(dateTime.substring(6, 8));
        } else if ("yyyyMMdd".equalsIgnoreCase(expression) && dateTime.length() >= 8) {
            dateBuf.append(dateTime.substring(0, 4)).append(dateTime.substring(4, 6)).append(dateTime.substring(6, 8));
        } else if (TIME_FORMAT.equalsIgnoreCase(expression) && dateTime.length() >= 14) {
            dateBuf.append(dateTime.substring(0, 4)).append("-").append(dateTime.substring(4, 6)).append("-").append(dateTime.substring(6, 8));
            dateBuf.append(" ");
            dateBuf.append(dateTime.substring(8, 10)).append(":").append(dateTime.substring(10, 12)).append(":").append(dateTime.substring(12, 14));
        } else if ("yyyyMMddHHmmss".equalsIgnoreCase(expression) && dateTime.length() >= 14) {
            dateBuf.append(dateTime.substring(0, 4)).append(dateTime.substring(4, 6)).append(dateTime.substring(6, 8));
            dateBuf.append(dateTime.substring(8, 10)).append(dateTime.substring(10, 12)).append(dateTime.substring(12, 14));
        } else if (dateTime.length() >= 6 && dateTime.length() < 8) {
            dateBuf.append(dateTime.substring(0, 4)).append("-").append(dateTime.substring(4, 6));
        } else if (dateTime.length() >= 8 && dateTime.length() < 14) {
            dateBuf.append(dateTime.substring(0, 4)).append("-").append(dateTime.substring(4, 6)).append("-").append(dateTime.substring(6, 8));
        } else if (dateTime.length() >= 14) {
            dateBuf.append(dateTime.substring(0, 4)).append("-").append(dateTime.substring(4, 6)).append("-").append(dateTime.substring(6, 8));
            String time = dateTime.substring(8, 14);
            boolean isZero = true;
            for (int i = 0; i < time.length(); i++) {
                if (time.charAt(i) != '0') {
                    isZero = false;
                    break;
                }
            }
            if (!isZero) {
                dateBuf.append(" ").append(time.substring(0, 2)).append(":").append(time.substring(2, 4)).append(":").append(time.substring(4, 6));
            }
        } else {
            // Fewer than six digits are returned as the bare digit string.
            dateBuf.append(dateTime);
        }
        return dateBuf.toString();
    }

    /**
     * && binds tighter than ||, so a year divisible by 4 but not by 100 qualifies, as does any
     * year divisible by 400. So 1900 is false, 2000 and 2016 are true.
     */
    public static boolean isLeapYear(int year) {
        if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the finest field in the detected pattern, numbered 0 (year) to 6 (milliseconds). It
     * returns -1 when StringTools.isMobileNO accepts the text or when no pattern is found.
     */
    public static int judgeTimeField(String timeStr) {
        int field = -1;
        if (StringTools.isMobileNO(timeStr)) {
            return field;
        }

        String format = judgeTimeFormat(timeStr);

        if (format == null) {
            return field;
        }

        // The checks run coarse to fine and each overwrites field, so the last one present wins.
        // For example "2016-10-05 12:30" yields "yyyy-MM-dd HH:mm" and 4. The checks are
        // case-sensitive, so "MM" is month and "mm" is minute.
        if (format.indexOf("yyyy") > -1) {
            field = 0;
        }
        if (format.indexOf("MM") > -1) {
            field = 1;
        }
        if (format.indexOf("dd") > -1) {
            field = 2;
        }
        if (format.indexOf("HH") > -1) {
            field = 3;
        }
        if (format.indexOf("mm") > -1) {
            field = 4;
        }
        if (format.indexOf("ss") > -1) {
            field = 5;
        }
        if (format.indexOf("SSS") > -1) {
            field = 6;
        }

        return field;
    }

    /**
     * Detects the input's pattern, parses strictly, and re-renders as "yyyy-MM-dd HH:mm:ss.SSS".
     * Fields the input lacks take SimpleDateFormat's defaults, e.g. "2016-10" gives "2016-10-01
     * 00:00:00.000".
     */
    public static String getFormatStrTime(String timeStr) {
        String formatTime = null;
        String format = judgeTimeFormat(timeStr);

        if (format == null) {
            return formatTime;
        }
        try {
            SimpleDateFormat time = new SimpleDateFormat(format);
            SimpleDateFormat timeformat = new SimpleDateFormat(TIME_FORMAT + ".SSS");
            // Non-lenient parsing rejects values the pattern matched but the calendar cannot hold.
            // The exception is caught and the result is null.
            time.setLenient(false);
            Date date = time.parse(timeStr);
            formatTime = timeformat.format(date);
        } catch (Exception e) {
            formatTime = null;
        }

        return formatTime;

    }

    public static String[] getFeildArray(String fieldFlag) {
        String retArray[] = null;

        // Case matters: "M" is month and "m" is minute. The result is the tail of this list from
        // fieldFlag, e.g. "H" gives H,m,s,S; an unknown flag gives null.
        String[] fieldArray = new String[] { "y", "M", "d", "H", "m", "s", "S" };

        // The array literal is rebuilt on every call, so callers may reorder the returned copy
        // (judgeTimeFormat swaps entries) without affecting later calls.
        for (int i = 0; i < fieldArray.length; i++) {
            if (fieldArray[i].equals(fieldFlag)) {
                retArray = new String[fieldArray.length - i];

                for (int j = 0; j < retArray.length; j++) {
                    retArray[j] = fieldArray[i + j];
                }
            }
        }

        return retArray;
    }

    // 判断时间，返回标准格式（纯时分秒时间返回null）
    public static String judgeTimeFormat(String timeStr) {
        // Matches H:m:s text with seconds required, e.g. "12:30:45". "12:30" does not match; it
        // goes on to the general check, where 30 fails as a month and null results.
        String reg = "^((([0-9]|[0-1][0-9])|2[0-3]):([0-9]|[0-5][0-9]))(:([0-9]|[0-5][0-9]))$";
        if (timeStr.matches(reg)) {
            return null;
        }
        return judgeTimeFormat(timeStr, "y");
    }

    /**
     * Tokenises the string into digit runs and separators, then matches the runs in turn against
     * the fields from getFeildArray(fieldFlag). It returns a pattern such as "yyyy-MM-dd HH:mm",
     * or null when any field is out of range or a run is left over. For example, "2016年10月05日"
     * gives "yyyy年MM月dd日".
     */
    public static String judgeTimeFormat(String timeStr, String fieldFlag) {
        if (StringTools.isEmpty(timeStr)) {
            return null;
        }

        if (null == fieldFlag) {
            fieldFlag = "y";
        }
        // fieldArray holds the fields still expected, in order; j indexes it and fieldSign holds
        // the current one.
        String[] fieldArray = getFeildArray(fieldFlag);
        if (null == fieldArray) {
            return null;
        }
        StringBuffer format = new StringBuffer();
        int begin = -1;
        List<String> splitList = new ArrayList<String>();
        List<String> separatorList = new ArrayList<String>();
        // begin holds the index of the most recent separator, so each digit run is the text
        // between begin+1 and the next non-digit. For example "2016年10月05日" gives runs 2016, 10,
        // 05 and separators 年, 月, 日.
        for (int i = 0; i < timeStr.length(); i++) {

            char charStr = timeStr.charAt(i);

            if (!Character.isDigit(charStr)) {// 判断是否为数字，否则为分隔符
                // A non-digit right after the previous separator extends that separator, so "- "
                // is stored as one entry rather than creating an empty run.
                if (begin > 0 && (begin + 1) == i) {// 若分隔符连续则将连续的分隔符相加
                    separatorList.set(separatorList.size() - 1, separatorList.get(separatorList.size() - 1) + String.valueOf(charStr));
                } else {
                    splitList.add(timeStr.substring(begin + 1, i));
                    separatorList.add(String.valueOf(charStr));
                }
                begin = i;
            }
        }
        // A digit run after the last separator is added here; text ending in a separator adds
        // nothing.
        if ((begin + 1) < timeStr.length()) {
            splitList.add(timeStr.substring(begin + 1, timeStr.length()));
        }

        // 判断年份是否在末尾（如dd-MM-yyyy），是则将年份字段移到第三位
        if (fieldArray[0].equals("y") && splitList.size() >= 3 && splitList.get(0).length() <= 2 && splitList.get(1).length() <= 2 && splitList.get(2).length() == 4) {
            // After the swap the expected order becomes d, M, y, H, … and the matching below
            // follows it. The day is therefore checked while month still holds its initial 1, i.e.
            // only against 31.
            String temp = fieldArray[0];
            fieldArray[0] = fieldArray[2];
            fieldArray[2] = temp;
        }

        // leapYear and month carry from the year and month runs into the day check. The separator
        // counter advances only when a separator is written into the pattern.
        boolean leapYear = false;
        int month = 1;
        int separator = 0;
        int j = 0;
        String fieldSign = fieldArray[j];
        // One run can fill several fields in turn. A field that reads fewer digits than the run
        // holds leaves the rest in splitStr and sets overFlag false, so the next field is appended
        // with no separator. For example "20161005" gives yyyy, MM and dd from a single run:
        // "yyyyMMdd".
        for (int i = 0; i < splitList.size(); i++) {
            boolean overFlag = true;
            String splitStr = splitList.get(i);

            // 判断是否含有多余的字段
            if (null != splitStr && j >= fieldArray.length) {
                format.setLength(0);
                break;
            }
            if ("y".equalsIgnoreCase(fieldSign)) {// 判断年份是否正确：最多取4位
                // A separator is written only before a field that starts a fresh run after the
                // first one, using the next unused separator.
                if (i > 0 && overFlag) {
                    format.append(separatorList.get(separator));
                    separator++;
                }
                int year;
                // At most four digits form the year; any surplus is passed on to the month check
                // within the same run.
                if (splitStr.length() <= 4) {
                    year = StringTools.convertIntoInt(splitStr, 0);
                    splitStr = null;
                } else {
                    year = StringTools.convertIntoInt(splitStr.substring(0, 4), 0);
                    splitStr = splitStr.substring(4);
                    overFlag = false;
                }
                // A year value below 1 empties the pattern, which makes the method return null.
                if (year < 1) {
                    format.setLength(0);
                    break;
                }
                leapYear = isLeapYear(year);// 判断是否为闰年
                format.append("yyyy");
                j++;
                fieldSign = fieldArray[j];
                if (splitStr == null) {
                    continue;
                }

            }

            if ("M".equals(fieldSign)) {// 判断月份是否正确：01~12
                if (i > 0 && overFlag) {
                    format.append(separatorList.get(separator));
                    separator++;
                }
                // Up to two digits form the month, which must be 1–12, e.g. "13" ends detection
                // with null.
                if (splitStr.length() <= 2) {
                    month = StringTools.convertIntoInt(splitStr, 0);
                    splitStr = null;
                } else {
                    month = StringTools.convertIntoInt(splitStr.substring(0, 2), 0);
                    splitStr = splitStr.substring(2);
                    overFlag = false;
                }
                if (month < 1 || month > 12) {
                    format.setLength(0);
                    break;
                }
                format.append("MM");
                j++;
                fieldSign = fieldArray[j];
                if (splitStr == null) {
                    continue;
                }
            }

            if ("d".equals(fieldSign)) { // 判断日期是否正确：01~31(2月最大为28或29)
                if (i > 0 && overFlag) {
                    format.append(separatorList.get(separator));
                    separator++;
                }
                int day;
                if (splitStr.length() <= 2) {
                    day = StringTools.convertIntoInt(splitStr, 0);
                    splitStr = null;
                } else {
                    day = StringTools.convertIntoInt(splitStr.substring(0, 2), 0);
                    splitStr = splitStr.substring(2);
                    overFlag = false;
                }
                boolean illegal = false;
                // Day limits come from month: 31 or 30 days, and February 29 only in a leap year.
                // For example 2015-02-29 is rejected and 2016-02-29 accepted.
                switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    illegal = (day > 31 || day < 1);
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    illegal = (day > 30 || day < 1);
                    break;
                case 2:
                    illegal = leapYear ? day > 29 : day > 28;
                    illegal = illegal || day < 1;
                    break;
                }
                if (illegal) {
                    format.setLength(0);
                    break;
                }
                format.append("dd");
                j++;
                fieldSign = fieldArray[j];
                if (splitStr == null) {
                    continue;
                }
            }

            if ("H".equals(fieldSign)) {// 判断是否为 00~23
                if (i > 0 && overFlag) {
                    format.append(separatorList.get(separator));
                    separator++;
                }
                int hour;
                if (splitStr.length() <= 2) {
                    // The fallback -1 passed to convertIntoInt lies outside 0–23, so if it comes
                    // back the range check rejects the hour. Minutes and seconds use the same
                    // device.
                    hour = StringTools.convertIntoInt(splitStr, -1);
                    splitStr = null;
                } else {
                    hour = StringTools.convertIntoInt(splitStr.substring(0, 2), -1);
                    splitStr = splitStr.substring(2);
                    overFlag = false;
                }
                if (hour < 0 || hour > 23) {
                    format.setLength(0);
                    break;
                }
                format.append("HH");
                j++;
                fieldSign = fieldArray[j];
                if (splitStr == null) {
                    continue;
                }
            }

            if ("m".equals(fieldSign)) {// 判断是否为 00~59
                if (i > 0 && overFlag) {
                    format.append(separatorList.get(separator));
                    separator++;
                }
                int minute;
                if (splitStr.length() <= 2) {
                    minute = StringTools.convertIntoInt(splitStr, -1);
                    splitStr = null;
                } else {
                    minute = StringTools.convertIntoInt(splitStr.substring(0, 2), -1);
                    splitStr = splitStr.substring(2);
                    overFlag = false;
                }
                if (minute < 0 || minute > 59) {
                    format.setLength(0);
                    break;
                }
                format.append("mm");
                j++;
                fieldSign = fieldArray[j];
                if (splitStr == null) {
                    continue;
                }
            }

            if ("s".equals(fieldSign)) {// 判断是否为 00~59
                if (i > 0 && overFlag) {
                    format.append(separatorList.get(separator));
                    separator++;
                }
                int second;
                if (splitStr.length() <= 2) {
                    second = StringTools.convertIntoInt(splitStr, -1);
                    splitStr = null;
                } else {
                    second = StringTools.convertIntoInt(splitStr.substring(0, 2), -1);
                    splitStr = splitStr.substring(2);
                    overFlag = false;
                }
                if (second < 0 || second > 59) {
                    format.setLength(0);
                    break;
                }
                format.append("ss");
                j++;
                fieldSign = fieldArray[j];
                if (splitStr == null) {
                    continue;
                }
            }

            // Up to three millisecond digits are accepted only as their own run, e.g.
            // "12:30:45.123". Digits glued to seconds, as in "12:30:45123", leave overFlag false
            // and clear the pattern.
            if (splitStr != null && "S".equals(fieldSign)) {
                if (i > 0 && overFlag) {
                    format.append(separatorList.get(separator));
                    separator++;
                }
                if (splitStr.length() <= 3) {
                    splitStr = null;
                } else {
                    splitStr = splitStr.substring(3);
                    overFlag = false;
                }
                format.append("SSS");
                j++;
                // More than three digits, or milliseconds not starting a fresh run, clears the
                // pattern; nothing is allowed after milliseconds.
                if (splitStr != null || !overFlag) {
                    format.setLength(0);
                    break;
                }
            }

        }
        // A separator left after the last run (such as the final 日) is appended, so trailing text
        // is part of the pattern.
        if (format.length() > 0 && separator < separatorList.size()) {
            format.append(separatorList.get(separator));
        }

        String formatStr = format.toString();
        if (formatStr.length() < 1) {
            return null;
        }
        return formatStr;
    }

    // 根据Excel日期格式编号截取对应的日期/时间部分
    public static String convertExcelTime(short format, Date date) {
        int start = 0;
        int end = 0;
        // The listed codes select a slice of the "yyyy-MM-dd HH:mm:ss" rendering. 0–10 is the
        // date, 11–16 is HH:mm, 11–19 is HH:mm:ss, 5–10 is MM-dd and 0–19 is the whole string.
        switch (format) {
        case 20:
            start = 11;
            end = 16;
            break;
        case 21:
            start = 11;
            end = 19;
            break;
        case 19:
            start = 11;
            end = 19;
            break;
        case 14:
            end = 10;
            break;
        case 22:
            end = 19;
            break;
        case 178:
            start = 11;
            end = 19;
            break;
        case 179:
            end = 10;
            break;
        case 180:
            start = 11;
            end = 16;
            break;
        case 181:
            start = 11;
            end = 19;
            break;
        case 182:
            start = 11;
            end = 16;
            break;
        case 176:
            end = 10;
            break;
        case 177:
            start = 5;
            end = 10;
            break;
        default:
            break;
        }
        // Any code not listed leaves both bounds at 0 and gives null.
        if (start == 0 && end == 0) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(TIME_FORMAT, Locale.CHINESE);
        return formatter.format(date).substring(start, end);
    }

    /**
     * 获取月的最后一天(当前月)
     *
     * @return
     */
    public static String lastDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // Moves today to the last day of the current month. The time of day is kept but the
        // yyyy-MM-dd format drops it.
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        DateFormat format = new SimpleDateFormat(DATE_FORMAT);
        String lastDayTime = format.format(calendar.getTime());
        return lastDayTime;
    }

    /**
     * 判断当前日期是否为每个月的最后一天
     *
     * @return
     */
    public static boolean isLastDayOfMonth() {
        String nowTime = DateUtil.getToday(DATE_FORMAT);
        String lastDayTime = DateUtil.lastDayOfMonth();
        // Both sides are yyyy-MM-dd strings for the current month, so equality means today is the
        // month's last day.
        boolean retVal = nowTime.compareTo(lastDayTime) == 0;
        return retVal;
    }

    /**
     * Gives the length of the current month, e.g. 29 during February 2016.
     */
    public static int daysOfMonth() {
        Calendar aCalendar = Calendar.getInstance(Locale.CHINA);
        int day = aCalendar.getActualMaximum(Calendar.DATE);
        return day;
    }

    public static int daysOfByMonth(String dateStr) {
        // Expects the year in characters 0–4 and the month in 5–7, e.g. "2016-02-10" gives 29.
        // Other shapes throw from substring or Integer.valueOf.
        int year = Integer.valueOf(dateStr.substring(0, 4));
        int month = Integer.valueOf(dateStr.substring(5, 7));
        return commonDaysOfByMonth(year, month);
    }

    /**
     * month is 1–12 and is converted to Calendar's 0-based month.
     */
    private static int commonDaysOfByMonth(int year, int month) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);
        // roll changes the day without carrying into the month, so rolling the 1st back by one
        // wraps to the month's last day.
        calendar.roll(Calendar.DATE, -1);
        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * 获取月的最后一天（指定月）
     *
     * @param dateStr （日期格式为:yyyy-MM-dd） ，如:2010-12-16
     * @return
     */
    public static String lastDayOfByMonth(String dateStr) {
        int year = Integer.valueOf(dateStr.substring(0, 4));
        int month = Integer.valueOf(dateStr.substring(5, 7));
        int maxDate = commonDaysOfByMonth(year, month);
        // The month is zero-padded, while the day needs no padding because a month's last day is
        // at least 28. For example "2010-12-16" gives "2010-12-31".
        String monthStr = String.format("%02d", month);
        String timeStr = String.valueOf(year) + "-" + monthStr + "-" + String.valueOf(maxDate);
        return timeStr;
    }

    /**
     * A yyyy-MM-dd string is mapped to its Chinese weekday name.
     */
    public static String weekOfDate(String dateStr) {
        String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
        Date dt = formatStrToDate(dateStr, DATE_FORMAT);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weekDays directly.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    /**
     * Returns the current month as yyyyMM, e.g. "201610".
     */
    public static String getCurMonth() {
        // 年月处理
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        // 格式化月份（2位）
        String monthStr = String.format("%02d", month);

        String yearMonth = String.valueOf(year) + monthStr;
        return yearMonth;
    }

    public static String getPreMonth() {
        // 年月处理
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries into the year, so in January the result is December of the previous
        // year, e.g. "201612".
        calendar.add(Calendar.MONTH, -1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        // 格式化月份（2位）
        String monthStr = String.format("%02d", month);

        String yearMonth = String.valueOf(year) + monthStr;
        return yearMonth;
    }

    /**
     * The caller's Calendar is changed in place, so it keeps the shifted date after the call.
     */
    public static String addOrMinusDay(Calendar calendar, int day, String format) {
        calendar.add(Calendar.DAY_OF_MONTH, day);
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINESE);
        return formatter.format(calendar.getTime());
    }

    /**
     * Lists each day from dateStr1 to dateStr2, both included.
     */
    public static List<String> betweenDates(String dateStr1, String dateStr2, String theFormat) {
        List<String> dates = new ArrayList<String>();
        // calDate(dateStr2, dateStr1) is the signed, truncated day count from dateStr1 to
        // dateStr2. The list includes both ends, e.g. 20161230 to 20170102 gives 4 entries. When
        // the count is positive, each entry is in yyyyMMdd form and dateStr1 must parse as
        // yyyyMMdd. A negative count returns null.
        int checknum = calDate(dateStr2, dateStr1, theFormat);
        if (checknum > 0) {
            for (int i = 0; i <= checknum; i++) {
                String datestr = convertDate(dateStr1, "yyyyMMdd", Calendar.DAY_OF_YEAR, i);
                dates.add(datestr);
            }
            return dates;
        } else if (checknum == 0) {
            // Here dateStr1 is returned as given, without reformatting.
            dates.add(dateStr1);
            return dates;
        } else {
            return null;
        }
    }

    /**
     * Lists yyyyMM months from fromDate to toDate inclusive. For example "201611" and "201702"
     * give 201611, 201612, 201701, 201702.
     */
    public static List<String> betweenMons(String fromDate, String toDate) {
        try {
            // The strings are compared as numbers, so a start after the end gives null. A
            // non-numeric string throws NumberFormatException, which is caught below.
            if (Double.parseDouble(fromDate) > Double.parseDouble(toDate)) {
                return null;
            }
            List<String> dates = new ArrayList<String>();
            String currMonth = fromDate;
            dates.add(currMonth);
            // The loop stops only when a generated month string equals toDate exactly. If a month
            // fails to parse, convertDate returns null, the next equals throws, and the catch
            // yields null.
            while (!currMonth.equals(toDate)) {
                currMonth = convertDate(currMonth, "yyyyMM", Calendar.MONTH, 1);
                dates.add(currMonth);
            }
            return dates;
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return null;
    }

    /**
     * Returns date1 minus date2 in whole days, truncated toward zero; e.g. "20161005" and
     * "20161003" give 2, reversed they give -2. Any parse failure leaves 0.
     */
    public static int calDate(String dateStr1, String dateStr2, String theFormat) {
        SimpleDateFormat formatter = null;
        Date date1 = null;
        Date date2 = null;
        int num = 0;
        try {
            formatter = new SimpleDateFormat(theFormat, Locale.CHINESE);
            date1 = formatter.parse(dateStr1);
            date2 = formatter.parse(dateStr2);
            // The long quotient goes through a string into Integer.parseInt. A value outside int
            // range throws and is caught, which also results in 0.
            num = Integer.parseInt(String.valueOf((date1.getTime() - date2.getTime()) / 1000 / 60 / 60 / 24));
        } catch (Exception e) {

        }

        return num;
    }

    /**
     * Prints formatDateTime's output for "201610" with the yyyyMM expression, which is "201610".
     */
    public static void main(String[] args) {
        System.out.println(formatDateTime("201610", "yyyyMM"));
    }
}
