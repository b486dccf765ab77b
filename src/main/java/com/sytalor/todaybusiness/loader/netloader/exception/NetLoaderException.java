/*
 * Base checked exception for the network loader; as an IOException subtype, IOException handlers
 * also catch it.
 */
package com.sytalor.todaybusiness.loader.netloader.exception;

import java.io.IOException;

public class NetLoaderException extends IOException {


    public NetLoaderException() {
        super();
    }

    public NetLoaderException(String detailMessage) {
        super(detailMessage);
    }

}
