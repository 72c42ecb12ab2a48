/*
 * Null-safe emptiness checks: a string, list or array counts as valid only when it is non-null and
 * has at least one element.
 */
package com.talbefen.moveon_android.acore.util;

import java.util.List;

public class Validator {

    public static boolean isValidString(String str) {
        return str != null && !str.isEmpty();
    }

    public static <T> boolean isValidList(List<T> list) {
        return list != null && list.size() > 0;
    }

    public static <T> boolean isValidArray(T[] array) {
        return array != null && array.length > 0;
    }
}
