/*
 * Parses the raw payment result once, in the constructor, and keeps only the text between
 * "resultStatus={" and the next closing brace.
 */
package com.sytalor.todaybusiness.wxapi;

/**
 * Alipay's pay() answer, "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String raw) {
        if (raw == null) {
            // A null input leaves resultStatus null, which the getter then reports as missing.
            return;
        }
        String key = "resultStatus={";
        int start = raw.indexOf(key);
        if (start >= 0) {
            start += key.length();
            // The search for the closing brace starts after the key, so braces earlier in the
            // string are ignored. Without a closing brace the status stays null. For example,
            // "resultStatus={9000};memo={}" yields "9000".
            int end = raw.indexOf('}', start);
            if (end >= 0) {
                resultStatus = raw.substring(start, end);
            }
        }
    }

    /** "9000" paid, "8000" being confirmed, "6001" cancelled; null when missing. */
    public String getResultStatus() {
        return resultStatus;
    }
}
