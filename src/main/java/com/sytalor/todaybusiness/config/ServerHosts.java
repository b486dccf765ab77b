/*
 * Rewrites URLs to point at another server when a system property is set, keeping each URL's host
 * and path after the new prefix.
 */
package com.sytalor.todaybusiness.config;

/**
 * The one setting that points the hosts the code names at another server: the system property
 * "todaybusiness.server" (e.g. "http://host:port/"). Unset, every URL stays as the code gives
 * it; set, "https://api.example/app/x" becomes "http://host:port/api.example/app/x".
 */
public final class ServerHosts {

    public static final String PROPERTY = "todaybusiness.server";

    private ServerHosts() {
    }

    public static String of(String url) {
        // Read on every call, so a change to the property applies from the next call on.
        String server = System.getProperty(PROPERTY);
        // An empty value counts as unset.
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        // A URL with no "://" comes back unchanged; server is prepended as is, so it must end with
        // "/".
        return scheme < 0 ? url : server + url.substring(scheme + 3);
    }
}
