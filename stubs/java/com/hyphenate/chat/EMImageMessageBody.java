// Stand-in for the IM SDK (in-memory hub): an image body, the image's local file path and its remote URL.
// The hub carries text messages only, so none is ever made.
package com.hyphenate.chat;

public class EMImageMessageBody extends EMMessageBody {
    private String localUrl;
    private String remoteUrl;

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
