/*
 * Keeps the names of two custom push-message permissions as string constants in a nested class, so
 * code can refer to them without repeating the literals.
 */
package com.sytalor.todaybusiness;

/**
 * Contains permissions for AndroidManifest.xml.
 */

@SuppressWarnings("all")
public final class Permissions {

    public static final class PushPermissions {
        public static final String JPUSH_MESSAGE_PERMISSION = "com.sytalor.todaybusiness.permission.JPUSH_MESSAGE";

        public static final String MIPUSH_RECEIVE_PERMISSION = "com.sytalor.todaybusiness.permission.MIPUSH_RECEIVE";

    }

}
