/*
 * Returns today's date on the device clock in yyyy-MM-dd form, with a four-digit year and a
 * zero-padded month and day; a new formatter is made per call because SimpleDateFormat is not
 * thread-safe.
 */
package com.belrarel.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
