// Stand-in for the IM SDK (in-memory hub): the SDK's checked error, e.g. a message attribute that is absent.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
