package com.ralrorix.core.android.utils;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * null becomes "".
     */
    public static String parseEmpty(String value) {
        return value == null ? "" : value;
    }
}
