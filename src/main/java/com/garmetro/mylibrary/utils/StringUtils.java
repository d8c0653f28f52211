/*
 * Null-tolerant string checks and conversions. The checks use String.matches, which must match the
 * whole string.
 */
package com.garmetro.mylibrary.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhone(String str) {
        return str != null && str.matches("1\\d{10}");
    }

    /** Fixed-line number, with or without area code: 010-12345678, 0571 1234567, 12345678. */
    public static boolean checkTelephone(String str) {
        return str != null && str.matches("(0\\d{2,3}[- ]?)?\\d{7,8}");
    }

    /** 11-digit numbers shown as 138****5678; others as given. */
    public static String formatTel(String tel) {
        if (isPhone(tel)) {
            // substring(7) takes the last four digits, indexes 7 to 10.
            return tel.substring(0, 3) + "****" + tel.substring(7);
        }
        return toStr(tel);
    }

    public static boolean isInt(String str) {
        // An optional minus, then digits: "-12" passes, while "+5" and "" fail. A passing value
        // can still exceed int range, which toInt turns into 0.
        return str != null && str.matches("-?\\d+");
    }

    public static String replaceStr(String str, String target, String replacement) {
        return str == null ? "" : str.replace(target, replacement);
    }

    /** str split on regex; empty list for an empty str. */
    public static List<String> str2List(String str, String regex) {
        if (isEmpty(str)) {
            return new ArrayList<>();
        }
        // split drops trailing empty pieces, so "a,b,," gives [a, b]. The copy into an ArrayList
        // makes the list growable.
        return new ArrayList<>(Arrays.asList(str.split(regex)));
    }

    /** 0 when str is not an integer. */
    public static int toInt(String str) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42; null or overflow lands in the
            // catch and gives 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String toLowerCase(String str) {
        // Uses the default locale.
        return str == null ? "" : str.toLowerCase();
    }

    /** "" for null, otherwise String.valueOf. */
    public static String toStr(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
