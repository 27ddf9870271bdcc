/*
 * Formats a date with the caller's pattern in the device's default locale, so month names follow
 * the device language.
 */
package com.sellelin.neptun.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTime {

    public static String getValueFromDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
