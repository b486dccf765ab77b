/*
 * Static, case-insensitive prefix test with no state.
 */
package com.sytalor.todaybusiness.view;

/**
 * Matching for section indexers.
 */
public class StringMatcher {

    /**
     * True when value starts with keyword, ignoring case. A null value or keyword never matches.
     */
    public static boolean match(String value, String keyword) {
        if (value == null || keyword == null) {
            return false;
        }
        // regionMatches gives false when keyword is longer than value, so "ab" against "ABC"
        // fails; an empty keyword matches any value.
        return value.regionMatches(true, 0, keyword, 0, keyword.length());
    }
}
