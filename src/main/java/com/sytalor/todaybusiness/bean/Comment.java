/*
 * Serializable record of one posted comment's fields, all private Strings reached through getters
 * and setters. It defines no constructor, equals or hashCode, so two instances with equal fields
 * are still different objects and every field starts null.
 */
package com.sytalor.todaybusiness.bean;

import java.io.Serializable;

public class Comment implements Serializable {
    /**
     * A fixed stream version id keeps previously serialized instances readable after compatible
     * changes.
     */
    private static final long serialVersionUID = 8092669782725056986L;

    private String fuserId;

    private String fuserAlias;

    private String fvip;

    private String fioId;

    private String fcreateTime;

    private String fuserIcon;

    private String fcontent;

    private String busUserVipEE;

    private String fvipEE;
    private String fprefix;
    /**
     * busUserVipEEName is independent of busUserVipEE, so setting one leaves the other unchanged.
     */
    private String busUserVipEEName;

    /**
     * Accessors assign and return the field as is, without null checks or trimming.
     */
    public String getBusUserVipEEName() {
        return busUserVipEEName;
    }

    public void setBusUserVipEEName(String busUserVipEEName) {
        this.busUserVipEEName = busUserVipEEName;
    }

    /**
     * fioPics and fioPicsSmall are declared after the first accessor pair but behave like the
     * other fields, and both are plain Strings with no parsing here.
     */
    private String fioPics;

    private String fioPicsSmall;

    public String getFioPicsSmall() {
        return fioPicsSmall;
    }

    public void setFioPicsSmall(String fioPicsSmall) {
        this.fioPicsSmall = fioPicsSmall;
    }

    public String getFvip() {
        return fvip;
    }

    public void setFvip(String fvip) {
        this.fvip = fvip;
    }

    public String getFprefix() {
        return fprefix;
    }

    public void setFprefix(String fprefix) {
        this.fprefix = fprefix;
    }

    public String getFioId() {
        return fioId;
    }

    public void setFioId(String fioId) {
        this.fioId = fioId;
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

    public String getFcontent() {
        return fcontent;
    }

    public void setFcontent(String fcontent) {
        this.fcontent = fcontent;
    }

    public String getBusUserVipEE() {
        return busUserVipEE;
    }

    public void setBusUserVipEE(String busUserVipEE) {
        this.busUserVipEE = busUserVipEE;
    }

    public String getFioPics() {
        return fioPics;
    }

    public void setFioPics(String fioPics) {
        this.fioPics = fioPics;
    }
}
