/*
 * Subtype of NetLoaderException, so handlers for it or for IOException also catch this case.
 */
package com.sytalor.todaybusiness.loader.netloader.exception;

public class TokenErrorException extends NetLoaderException {


    public TokenErrorException() {
        super();
    }

    public TokenErrorException(String detailMessage) {
        super(detailMessage);
    }

}
