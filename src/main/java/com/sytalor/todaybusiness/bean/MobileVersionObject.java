/*
 * Describes one app release; versionCode is its only int, while flags such as isEnable and
 * isDiscard are Strings.
 */
package com.sytalor.todaybusiness.bean;

public class MobileVersionObject {
    public String id;
    public String platform;
    public int versionCode;
    public String versionName;
    public String description;
    public String createTime;
    public String isEnable;
    public String isBrowser;
    public String isDiscard;
    public String downloadUrl;
    public String packageName;
    public String fileSize;
    public String md5;
}
