/*
 * Holds one user record as private String fields that are exposed only through getters and
 * setters. The only constructor is the implicit no-argument one, so an instance starts with every
 * field null and is filled field by field. The class neither implements Serializable nor overrides
 * equals or hashCode. Two instances with identical values are therefore still different objects,
 * and a list lookup such as contains or remove matches only the same reference. Nothing is
 * validated or converted on the way in or out.
 */
package com.sytalor.todaybusiness.bean;

public class ConcernedUserBean {

    /**
     * Several fields come in pairs, such as busRegion and busRegionName, busUserVip and
     * busUserVipName, or busUserVipEE and busUserVipEEName. Each is set on its own, so updating
     * one leaves its partner unchanged until that partner's own setter is called.
     */
    private String busRegion;
    private String busUserVipEEName;
    private String fuserName;
    private String busUserVipName; //真实名字
    private String femailVip;
    private String fprofile;
    private String fremark;
    private String fphone;
    private String busRegionName;
    /**
     * femail and femailVip are separate values; neither getter falls back to the other when its
     * own field is null.
     */
    private String femail;
    /**
     * fvip and fvipEE are Strings, so any check on them compares text, and a null means the setter
     * was never called or was given null.
     */
    private String fvip;
    private String fvipEE;

    private String fuserId;
    private String fuserAlias;
    private String busUserVip;
    private String fvalid;

    private String feeAdress;
    private String firCount;
    private String fcreateTime;
    private String fuserIcon;
    /**
     * ffollowed is a String like the rest; callers decide what its text means, and it stays null
     * until set.
     */
    private String ffollowed;
    private String busUserVipEE;

    public String getBusRegionName() {
        return busRegionName;
    }

    public void setBusRegionName(String busRegionName) {
        this.busRegionName = busRegionName;
    }

    public String getBusUserVipName() {
        return busUserVipName;
    }

    public void setBusUserVipName(String busUserVipName) {
        this.busUserVipName = busUserVipName;
    }

    public String getFremark() {
        return fremark;
    }

    public void setFremark(String fremark) {
        this.fremark = fremark;
    }

    public String getFphone() {
        return fphone;
    }

    public void setFphone(String fphone) {
        this.fphone = fphone;
    }

    public String getBusRegion() {
        return busRegion;
    }

    public void setBusRegion(String busRegion) {
        this.busRegion = busRegion;
    }

    public String getBusUserVipEEName() {
        return busUserVipEEName;
    }

    public void setBusUserVipEEName(String busUserVipEEName) {
        this.busUserVipEEName = busUserVipEEName;
    }

    public String getFuserName() {
        return fuserName;
    }

    public void setFuserName(String fuserName) {
        this.fuserName = fuserName;
    }

    public String getFemailVip() {
        return femailVip;
    }

    public void setFemailVip(String femailVip) {
        this.femailVip = femailVip;
    }

    public String getFprofile() {
        return fprofile;
    }

    public void setFprofile(String fprofile) {
        this.fprofile = fprofile;
    }

    public String getFemail() {
        return femail;
    }

    public void setFemail(String femail) {
        this.femail = femail;
    }

    public String getFvip() {
        return fvip;
    }

    public void setFvip(String fvip) {
        this.fvip = fvip;
    }

    public String getFvipEE() {
        return fvipEE;
    }

    public void setFvipEE(String fvipEE) {
        this.fvipEE = fvipEE;
    }

    public String getFuserId() {
        return fuserId;
    }

    public void setFuserId(String fuserId) {
        this.fuserId = fuserId;
    }

    public String getFuserAlias() {
        return fuserAlias;
    }

    public void setFuserAlias(String fuserAlias) {
        this.fuserAlias = fuserAlias;
    }

    public String getBusUserVip() {
        return busUserVip;
    }

    public void setBusUserVip(String busUserVip) {
        this.busUserVip = busUserVip;
    }

    public String getFvalid() {
        return fvalid;
    }

    public void setFvalid(String fvalid) {
        this.fvalid = fvalid;
    }

    public String getFeeAdress() {
        return feeAdress;
    }

    public void setFeeAdress(String feeAdress) {
        this.feeAdress = feeAdress;
    }

    public String getFirCount() {
        return firCount;
    }

    public void setFirCount(String firCount) {
        this.firCount = firCount;
    }

    public String getFcreateTime() {
        return fcreateTime;
    }

    public void setFcreateTime(String fcreateTime) {
        this.fcreateTime = fcreateTime;
    }

    public String getFuserIcon() {
        return fuserIcon;
    }

    public void setFuserIcon(String fuserIcon) {
        this.fuserIcon = fuserIcon;
    }

    public String getFfollowed() {
        return ffollowed;
    }

    public void setFfollowed(String ffollowed) {
        this.ffollowed = ffollowed;
    }

    public String getBusUserVipEE() {
        return busUserVipEE;
    }

    public void setBusUserVipEE(String busUserVipEE) {
        this.busUserVipEE = busUserVipEE;
    }

}
