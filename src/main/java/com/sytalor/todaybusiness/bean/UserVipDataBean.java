/*
 * Carries one membership record as 13 independent string fields: identity-card data, real name,
 * contact details, status, version and delete flag, plus the vip id and the owning fuserId. Each
 * field has a getter and setter that store and return the value unchanged with no checks. equals
 * and hashCode are not overridden, so two instances with identical values still compare unequal.
 */
package com.sytalor.todaybusiness.bean;

import java.io.Serializable;

/**
 * 会员数据
 */
public class UserVipDataBean implements Serializable {
    /**
     * Fixed identifier for Java serialization; changing it stops earlier serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = -2188275420608180557L;
    /** 状态 */
    private String fstatus;
    private String fadress;
    /** 真实姓名 */
    private String frealName;
    /** 身份证反面 */
    private String fidCardBack;
    /** 身份证有效期 */
    private String fidCardDate;
    /** 版本 */
    private String fversion;
    /** 身份证号 */
    private String fidCardNo;
    /** 创建时间 */
    private String fcreateTime;
    /** 身份证正面 */
    private String fidCardFace;
    /** 邮箱 */
    private String femail;
    /** 逻辑删除 */
    private String fdel;
    /** 会员ID */
    private String fuserVipId;
    /** 用户ID */
    private String fuserId;

    /**
     * Status is kept as raw text; this class assigns no meaning to its values.
     */
    public String getFstatus() {
        return fstatus;
    }

    public void setFstatus(String fstatus) {
        this.fstatus = fstatus;
    }

    public String getFrealName() {
        return frealName;
    }

    public void setFrealName(String frealName) {
        this.frealName = frealName;
    }

    public String getFidCardBack() {
        return fidCardBack;
    }

    public void setFidCardBack(String fidCardBack) {
        this.fidCardBack = fidCardBack;
    }

    public String getFidCardDate() {
        return fidCardDate;
    }

    public void setFidCardDate(String fidCardDate) {
        this.fidCardDate = fidCardDate;
    }

    /**
     * fversion is plain text and is never compared or incremented here, so any version check is
     * the caller's job.
     */
    public String getFversion() {
        return fversion;
    }

    public void setFversion(String fversion) {
        this.fversion = fversion;
    }

    public String getFidCardNo() {
        return fidCardNo;
    }

    public void setFidCardNo(String fidCardNo) {
        this.fidCardNo = fidCardNo;
    }

    public String getFcreateTime() {
        return fcreateTime;
    }

    public void setFcreateTime(String fcreateTime) {
        this.fcreateTime = fcreateTime;
    }

    public String getFidCardFace() {
        return fidCardFace;
    }

    public void setFidCardFace(String fidCardFace) {
        this.fidCardFace = fidCardFace;
    }

    public String getFemail() {
        return femail;
    }

    public void setFemail(String femail) {
        this.femail = femail;
    }

    public String getFdel() {
        return fdel;
    }

    public void setFdel(String fdel) {
        this.fdel = fdel;
    }

    public String getFuserVipId() {
        return fuserVipId;
    }

    public void setFuserVipId(String fuserVipId) {
        this.fuserVipId = fuserVipId;
    }

    public String getFuserId() {
        return fuserId;
    }

    public void setFuserId(String fuserId) {
        this.fuserId = fuserId;
    }

    /**
     * fadress accessors sit after the others but behave like the rest, with null allowed and
     * returned as is.
     */
    public String getFadress() {
        return fadress;
    }

    public void setFadress(String fadress) {
        this.fadress = fadress;
    }
}
