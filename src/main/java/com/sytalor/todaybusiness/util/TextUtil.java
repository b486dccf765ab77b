package com.sytalor.todaybusiness.util;

public class TextUtil {

    /** The text trimmed, or null when nothing is left. */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }
}
