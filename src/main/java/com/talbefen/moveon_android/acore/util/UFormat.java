/*
 * Formats numbers and durations as text in the device's default locale, and rounds or truncates
 * doubles. The methods are independent static helpers that share the format patterns held in the
 * fields below.
 */
package com.talbefen.moveon_android.acore.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class UFormat {

    /**
     * The comma flag adds the locale's grouping separator and .2f keeps two decimals, so 1234.567
     * becomes "1,234.57" under an English locale.
     */
    static String DECIMAL_SEPERATIOR = "%,.2f";
    static String THOUSAND_SEPERATOR = "%,.0f";
    static String TWO_DECIMAL = "%.2f";
    static String CURRENCY_MONEY = "%s " + DECIMAL_SEPERATIOR;
    static String TWO_DIGITS = "%02d";

    public static String format(String f, Object... args) {
        return String.format(Locale.getDefault(), f, args);
    }

    public static String decimal(double value) {
        return String.format(Locale.getDefault(), TWO_DECIMAL, value);
    }

    public static String seperator(float value) {
        return String.format(Locale.getDefault(), THOUSAND_SEPERATOR, value);
    }

    public static String decimalSeperator(double value) {
        return String.format(Locale.getDefault(), DECIMAL_SEPERATIOR, value);
    }

    public static String decimalSeperator(String currencyId, double value) {
        return String.format(Locale.getDefault(), CURRENCY_MONEY, currencyId, value, value);
    }

    /**
     * Without the currency flag, the id is dropped and no decimals are kept, so 1234.5 becomes
     * "1,235", because %f rounds half up.
     */
    public static String decimalSeperator(String currencyId, double value, boolean isToFormatWithCurrency) {
        if (isToFormatWithCurrency) {
            return String.format(Locale.getDefault(), CURRENCY_MONEY, currencyId, value);
        } else {
            return String.format(Locale.getDefault(), THOUSAND_SEPERATOR, value);
        }
    }

    /**
     * Math.round works on the value scaled by 100, so 1.237 becomes 123.7, then 124, then 1.24;
     * halves round toward positive infinity.
     */
    public static double roundOff(double a) {
        return Math.round(a * 100.0) / 100.0;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so a number stored just below a half,
     * such as 2.675, rounds down to 2.67; a negative precision throws.
     */
    public static double round(double unrounded, int precision) {
        if (precision < 0)
            throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(unrounded);
        BigDecimal rounded = bd.setScale(precision, RoundingMode.HALF_UP);
        return rounded.doubleValue();
    }

    /**
     * ROUND_DOWN cuts toward zero, so 1.239 and -1.239 at precision 2 give 1.23 and -1.23.
     */
    public static double truncate(double unrounded, int precision) {

        BigDecimal bd = new BigDecimal(unrounded);
        BigDecimal rounded = bd.setScale(precision, BigDecimal.ROUND_DOWN);
        return rounded.doubleValue();
    }

    public static String formatToTwoDigits(long value) {
        return String.format(Locale.getDefault(), TWO_DIGITS, value);
    }

    /**
     * Each field subtracts the larger units already counted: 3,725,000 ms gives 1 hour, 62 - 60 =
     * 2 minutes and 3725 - 3720 = 5 seconds, so "01:02:05"; hours are not capped at 24.
     */
    public static String convertMilliSecToHMS(long milliSeconds) {
        return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds))
        );
    }
}
