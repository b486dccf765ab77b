/*
 * Holds compile-time constants for the application id, build type, version, debug and logging
 * switches, base URLs and distribution channel. Because they are static final primitives and
 * strings, they are inlined into any code that reads them.
 */
package com.sytalor.todaybusiness;

/**
 * 说明:工程配置常量
 */
@SuppressWarnings("ALL")
public final class AppConfig {

    public static final String applicationId = "com.sytalor.todaybusiness";

    public static final String buildType = "release";

    public static final int versionCode = 35;

    public static final String versionName = "2.0.0";

    public static final boolean debug = false;

    public static final boolean logEnabled = false;

    public static final String imageBaseUrl = "http://image.tradeapp.example/";

    public static final String baseUrl = "https://www.tradeapp.example/";

    public static final String channel = "googlePlay";
}
