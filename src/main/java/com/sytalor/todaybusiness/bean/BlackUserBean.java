/*
 * Plain record of user fields, all private Strings exposed through matching getters and setters,
 * with no constructor, validation or equality logic, so every field starts null and holds exactly
 * what was last set. Unlike most beans here it does not implement Serializable, so it cannot be
 * passed where Java serialization is required.
 */
package com.sytalor.todaybusiness.bean;

public class BlackUserBean {



    private String fvip;

    private String fuserName;

    private String fvipEE;

    private String fuserId;

    private String fuserAlias;

    /**
     * busUserVip, busUserVipEE and busRegion each have a separate ...Name field, and no setter
     * keeps a value and its name in step, so callers must set both.
     */
    private String busUserVip;

    private String fvalid;

    private String feeAdress;

    /**
     * firCount is stored as a String like every other field, so a caller that needs a number must
     * parse it and handle null.
     */
    private String firCount;

    private String fcreateTime;

    private String fuserIcon;

    private String busUserVipEE;

    private String busRegion;

    private String busRegionName;

    private String busUserVipEEName;

    private String busUserVipName;

    private String fremark;

    private String femailVip;

    private String femail;

    private String fprofile;

    private String fphone;

    /**
     * Accessors only read or assign the field, with no trimming, null checks or copying.
     */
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

    public String getBusUserVipEE() {
        return busUserVipEE;
    }

    public void setBusUserVipEE(String busUserVipEE) {
        this.busUserVipEE = busUserVipEE;
    }
}
