/*
 * Formats millisecond timestamps as text in a fixed GMT+8 zone and checks whether a string is made
 * only of ASCII digits. Both helpers use shared static objects that are set up once, when the
 * class loads.
 */
package app.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeUtils2 {
    public static final Pattern digitPattern = Pattern.compile("[0-9]+");

    public final static SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }

    public static String formatTime(long time) {
        try {
            // On failure the raw millisecond count is returned as a string, so callers always get
            // some text.
            return dateFormat.format(new Date(time));
        } catch (Exception e) {
            return String.valueOf(time);
        }
    }

    /**
     * 判断字符串是不是数字
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Matcher matcher = digitPattern.matcher(str);
        // find() returns the first run of digits, so the string counts as numeric only when that
        // run is the whole string: "123" gives true, while "12a" gives group "12" and so false.
        if (matcher.find()) {
            return str.equals(matcher.group(0));
        }
        return false;
    }
}
