/*
 * Carries one company's profile as plain String fields with a getter and setter for each, plus one
 * public field, fpay, that has no accessors. It implements Serializable with a fixed
 * serialVersionUID, so an instance can be written out whole, for example into an Android Intent or
 * Bundle extra, and read back. No method checks, trims or converts a value: every setter stores
 * exactly what it is given, null included, and every getter hands it back unchanged.
 */
package com.sytalor.todaybusiness.bean;

import java.io.Serializable;

public class CommpanyBean implements Serializable {

    /**
     * Every field, including the flag and time fields such as fdel, fstatus and fcreateTime, is a
     * String, so any parsing or comparison of their values is left to the caller.
     */
    private String flevel;
    private String fpics;
    private String femail;//	String	电子邮箱
    private String fuserVipEEId;//	String	Vip专属联系人Id
    private String fuserId;//	String	用户Id
    private String fdel;//	String	删除标志
    private String fstatus;//	String	人员审核状态
    private String fcreateTime;//	String	创建时间
    private String fwebSite;//	String	公司网址
    private String ffullName;//	String	公司全称

    private String fshortDesc;//	String	简要描述
    private String fversion;//	String	版本号
    private String fshortName;//	String	公司简称
    private String fadress;//	String	地址
    private String fcer;//	String	法人
    private String fpersion;
    private String fphone;
    /**
     * Pinning serialVersionUID keeps data written by one build readable by another while the
     * fields stay compatible; without it Java derives the ID from the class shape, and a member
     * change would break deserialization.
     */
    private static final long serialVersionUID = -2120275420608180557L;

    public String getFlevel() {
        return flevel;
    }

    public void setFlevel(String flevel) {
        this.flevel = flevel;
    }

    public String getFpics() {
        return fpics;
    }

    public void setFpics(String fpics) {
        this.fpics = fpics;
    }

    public String getFphone() {
        return fphone;
    }

    public void setFpersion(String fpersion) {
        this.fpersion = fpersion;
    }

    public String getFpersion() {
        return fpersion;
    }

    public void setFphone(String fphone) {
        this.fphone = fphone;
    }

    /**
     * Unlike the private fields, fpay is public and has no getter or setter, so code reads and
     * writes it directly.
     */
    public String fpay;

    public String getFadress() {
        return fadress;
    }

    public void setFadress(String fadress) {
        this.fadress = fadress;
    }

    public String getFcer() {
        return fcer;
    }

    public void setFcer(String fcer) {
        this.fcer = fcer;
    }

    public String getFemail() {
        return femail;
    }

    public void setFemail(String femail) {
        this.femail = femail;
    }

    public String getFuserVipEEId() {
        return fuserVipEEId;
    }

    public void setFuserVipEEId(String fuserVipEEId) {
        this.fuserVipEEId = fuserVipEEId;
    }

    public String getFuserId() {
        return fuserId;
    }

    public void setFuserId(String fuserId) {
        this.fuserId = fuserId;
    }

    public String getFdel() {
        return fdel;
    }

    public void setFdel(String fdel) {
        this.fdel = fdel;
    }

    public String getFstatus() {
        return fstatus;
    }

    public void setFstatus(String fstatus) {
        this.fstatus = fstatus;
    }

    public String getFcreateTime() {
        return fcreateTime;
    }

    public void setFcreateTime(String fcreateTime) {
        this.fcreateTime = fcreateTime;
    }

    public String getFwebSite() {
        return fwebSite;
    }

    public void setFwebSite(String fwebSite) {
        this.fwebSite = fwebSite;
    }

    public String getFfullName() {
        return ffullName;
    }

    public void setFfullName(String ffullName) {
        this.ffullName = ffullName;
    }

    public String getFshortDesc() {
        return fshortDesc;
    }

    public void setFshortDesc(String fshortDesc) {
        this.fshortDesc = fshortDesc;
    }

    public String getFversion() {
        return fversion;
    }

    public void setFversion(String fversion) {
        this.fversion = fversion;
    }

    public String getFshortName() {
        return fshortName;
    }

    public void setFshortName(String fshortName) {
        this.fshortName = fshortName;
    }
}
