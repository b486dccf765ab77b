/*
 * Holds one offer record as mostly string fields plus two doubles and two ints, exposed through
 * getters and setters and a few public fields. Its one derived value, getItemType, counts the
 * comma-separated entries in fioPicsSmall and folds that count into a layout type from 0 to 3. A
 * multi-item adapter from the chad library reads that type through MultiItemEntity to choose a row
 * layout. A fixed serialVersionUID keeps serialized instances matching this class as compatible
 * members are added.
 */
package com.sytalor.todaybusiness.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class OfferBean implements MultiItemEntity, Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 7461015556233475878L;

    private String busRegion;
    private String busRegionName;
    private String busUnit;
    private String busUnitName;
    private String busUserVipEE;
    private String ffollow;
    private String ffavorite;
    private String fuserAlias;
    /**
     * fcount and fqty are doubles, unlike the string fields around them; an unset value reads as
     * 0.0.
     */
    private double fcount;
    private String fcreateTime;
    private String ftype;
    private String fioPics;
    private String fvip;
    private String fuserId;
    private String fioDesc;
    private String fdel;
    private String fuserIcon;
    private String fendDate;
    private String busItemTypeName;
    private String fvipEE;
    private double fqty;
    private String fioPriv;
    private String fdealDate;
    /**
     * Reached in this class only through getFcommentCount and setFcommentCount, whose names differ
     * from the field; defaults to 0.
     */
    private int fcountRe;
    private int fversion;
    private String busItemType;
    private String ffullName;
    /**
     * Public with no accessor, so callers read and write it directly.
     */
    public String fcheckStatus;
    private String fioPicsSmall;
    private String fioId;
    /**
     * 标签名称
     */
    public String fioTagNames;

    /**
     * 标签id
     */
    public String fioTagIds;

    /**
     * 已读
     */
    public String fread;

    /**
     * A separate field from fshowTag below; no accessor in this class touches it.
     */
    public String showtag;

    /**
     * Public and also wrapped by getFshowTag and setFshowTag; both routes reach the same field.
     */
    public String fshowTag;

    public String getFshowTag() {
        return fshowTag;
    }

    public void setFshowTag(String fshowTag) {
        this.fshowTag = fshowTag;
    }

    public String getFdealDate() {
        return fdealDate;
    }

    public void setFdealDate(String fdealDate) {
        this.fdealDate = fdealDate;
    }

    /**
     * Returns fcountRe; the accessor name does not follow the field name.
     */
    public int getFcommentCount() {
        return fcountRe;
    }

    public void setFcommentCount(int fcountRe) {
        this.fcountRe = fcountRe;
    }

    public String getBusRegionName() {
        return busRegionName;
    }

    public String getFfullName() {
        return ffullName;
    }

    public void setFfullName(String ffullName) {
        this.ffullName = ffullName;
    }

    public void setBusRegionName(String busRegionName) {
        this.busRegionName = busRegionName;
    }

    public String getBusUserVipEEName() {
        return busUserVipEEName;
    }

    public void setBusUserVipEEName(String busUserVipEEName) {
        this.busUserVipEEName = busUserVipEEName;
    }

    /**
     * Declared after its accessors; where a field sits in the class has no effect on them.
     */
    private String busUserVipEEName;

    /**
     * getItemType splits this value on commas to count pictures, so its format decides the row
     * layout.
     */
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

    public String getFioId() {
        return fioId;
    }

    public void setFioId(String fioId) {
        this.fioId = fioId;
    }

    public String getFuserId() {
        return fuserId;
    }

    public void setFuserId(String fuserId) {
        this.fuserId = fuserId;
    }

    public String getBusRegion() {
        return busRegion;
    }

    public void setBusRegion(String busRegion) {
        this.busRegion = busRegion;
    }

    public String getBusUnit() {
        return busUnit;
    }

    public void setBusUnit(String busUnit) {
        this.busUnit = busUnit;
    }

    public String getBusUserVipEE() {
        return busUserVipEE;
    }

    public void setBusUserVipEE(String busUserVipEE) {
        this.busUserVipEE = busUserVipEE;
    }

    public int getFversion() {
        return fversion;
    }

    public void setFversion(int fversion) {
        this.fversion = fversion;
    }

    public String getFendDate() {
        return fendDate;
    }

    public void setFendDate(String fendDate) {
        this.fendDate = fendDate;
    }

    public String getBusUnitName() {
        return busUnitName;
    }

    public void setBusUnitName(String busUnitName) {
        this.busUnitName = busUnitName;
    }

    public String getFfollow() {
        return ffollow;
    }

    public void setFfollow(String ffollow) {
        this.ffollow = ffollow;
    }

    public String getFuserIcon() {
        return fuserIcon;
    }

    public void setFuserIcon(String fuserIcon) {
        this.fuserIcon = fuserIcon;
    }

    public String getFioDesc() {
        return fioDesc;
    }

    public void setFioDesc(String fioDesc) {
        this.fioDesc = fioDesc;
    }

    public String getFuserAlias() {
        return fuserAlias;
    }

    public void setFuserAlias(String fuserAlias) {
        this.fuserAlias = fuserAlias;
    }

    public double getFcount() {
        return fcount;
    }

    public void setFcount(double fcount) {
        this.fcount = fcount;
    }

    public String getBusItemTypeName() {
        return busItemTypeName;
    }

    public void setBusItemTypeName(String busItemTypeName) {
        this.busItemTypeName = busItemTypeName;
    }

    public String getFcreateTime() {
        return fcreateTime;
    }

    public void setFcreateTime(String fcreateTime) {
        this.fcreateTime = fcreateTime;
    }

    public String getFtype() {
        return ftype;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    public String getFioPriv() {
        return fioPriv;
    }

    public void setFioPriv(String fioPriv) {
        this.fioPriv = fioPriv;
    }

    public double getFqty() {
        return fqty;
    }

    public void setFqty(double fqty) {
        this.fqty = fqty;
    }

    public String getFvipEE() {
        return fvipEE;
    }

    public void setFvipEE(String fvipEE) {
        this.fvipEE = fvipEE;
    }

    public String getBusItemType() {
        return busItemType;
    }

    public void setBusItemType(String busItemType) {
        this.busItemType = busItemType;
    }

    public String getFfavorite() {
        return ffavorite;
    }

    public void setFfavorite(String ffavorite) {
        this.ffavorite = ffavorite;
    }

    public String getFioPics() {
        return fioPics;
    }

    public void setFioPics(String fioPics) {
        this.fioPics = fioPics;
    }

    public String getFdel() {
        return fdel;
    }

    public void setFdel(String fdel) {
        this.fdel = fdel;
    }

    // Item view type by number of small pictures: 4..6 pictures share type 3, 7 or more fall back to 0
    @Override
    public int getItemType() {
        // Also reused below to hold the raw entry count from split.
        int itemViewType = 0;
        // A null or empty string means no pictures and yields type 0.
        if (this.getFioPicsSmall() != null && !"".equals(this.getFioPicsSmall())) {
            // String.split drops trailing empty strings, so "a,b," counts 2 and ",," counts 0,
            // which later yields type 0. ",a" counts 2 because the leading empty entry stays. The
            // conditional returns the count unchanged for every value.
            int picsLen = (itemViewType = this.getFioPicsSmall().split(",").length) == 1 ? 1 : itemViewType;
            // This conditional also returns its input unchanged, so type equals the entry count:
            // one, two or three entries give types 1, 2 and 3.
            int type = picsLen == 2 ? 2 : picsLen;
            // For example, five entries give 5, which falls in 4..6 and becomes 3.
            if (type > 3 && type < 7) {
                type = 3;
            }
            // Only counts of 7 or more reach the 0 branch here: seven entries give 0, and a count
            // of 0 passes through as 0.
            itemViewType = type < 7 ? type : 0;
        }
        return itemViewType;
    }

}
