/*
 * Holds one user's profile, membership-level, follow-count and group data. Every field is a string
 * except an int label type and a boolean delete-selection flag, and the plain getters and setters
 * store and return values unchanged, with no parsing or validation. equals and hashCode both walk
 * the same 28 string fields in the same order, which keeps them consistent for hash-based
 * collections. fuserType, fadress, lableType and checkeddelete take part in neither. The class is
 * Serializable, so its field layout and serialVersionUID decide whether stored or transmitted
 * instances can be read back.
 */
package com.sytalor.todaybusiness.bean;

import java.io.Serializable;

/**
 * 用户实体类
 */
public class User implements Serializable{

    /**
     * Fixed stream identifier for Java serialization; changing it makes previously serialized User
     * instances fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -1307655331528842242L;
    /**
     * Not used by equals, hashCode or toString, so two users that differ only in fuserType compare
     * equal and print the same.
     */
    private String fuserType;              //用户类型

    /**
     * Like fuserType, fadress is left out of equality, hashing and printing; feeAdress, a separate
     * field, is compared.
     */
    private String fadress;                 //	收货地址

    private String busRegionName;           // 业绩经营区域
    private String fjob;                    // 职位
    /** 跟随人数 */
    private String ffollows;
    /** 我的粉丝 */
    private String ffollowed;
    /** 我的粉丝 */
    private String ffolloweds;

    private String busUserVipName;
    private String fremark;                 // 备注
    private String fphone;                  // 联系方式
    private String black;                   // 黑名单
    private String busRegion;               // 业绩经营区域
    private String busUserVipEEName;        // 重点大客户等级
    private String fuserName;               // 姓名
    private String fprofile;                // 简介
    private String femail;                  // 邮箱
    private String fvip;                    // 普通等级
    private String fvipEE;                  // 大客户等级
    private String fuserId;                 // 主键
    private String fuserAlias;              // 用户昵称
    private String busUserVip;              // 普通会员等级
    private String fvalid;                  // 是否有效
    private String feeAdress;               // 工作地址
    private String ffollow;                 // 我关注的人数
    /**
     * The follow counts and firCount are held as text, so any arithmetic needs parsing by the
     * caller, and an empty or non-numeric value is kept exactly as set.
     */
    private String firCount;                // 总收入
    private String fcreateTime;             // 创建时间
    private String fuserIcon;               // 用户头像
    private String busUserVipEE;            // 资深大客户等级
    private String groupNames;              // 分组名称
    /**
     * groupIds and groupNames are single strings; nothing in this class splits them or pairs an id
     * with a name.
     */
    private String groupIds;                // 分组ID
    /**
     * 标签类型
     */
	public int lableType;

    /**
     * Because fuserType is not hashed, changing it through this setter is harmless while the
     * object is in a HashSet or is a HashMap key.
     */
    public String getFuserType() {
        return fuserType;
    }

    public void setFuserType(String fuserType) {
        this.fuserType = fuserType;
    }

    /**
     * As with fuserType, changing fadress affects neither equality nor the hash code.
     */
    public String getFadress() {
        return fadress;
    }

    public void setFadress(String fadress) {
        this.fadress = fadress;
    }

    /** 是否被选中 删除的时候 */
    public boolean checkeddelete;

    /**
     * 比较用户对象的各字段是否一致
     */
    @Override
    public boolean equals(Object obj) {
        // Identity short-circuit: an object always equals itself, even when every field is null.
        if (this == obj) {
            return true;
        }
        // A null argument returns false, as the equals contract requires, before any field is
        // read.
        if (obj == null) {
            return false;
        }
        // Comparing getClass rather than using instanceof means an instance of any subclass never
        // equals a plain User, which keeps the relation symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        // The cast cannot fail because the classes were just found equal. From here each of the 28
        // fields is checked in turn and the first mismatch returns false; the public lableType and
        // checkeddelete fields are never read.
        User other = (User) obj;
        // Null-safe pattern repeated for every field: two nulls match and null against non-null
        // fails. Otherwise String.equals compares content case-sensitively, so "North" and "north"
        // differ and an empty string does not match null.
        if (busRegionName == null) {
            if (other.busRegionName != null) {
                return false;
            }
        } else if (!busRegionName.equals(other.busRegionName)) {
            return false;
        }
        if (fjob == null) {
            if (other.fjob != null) {
                return false;
            }
        } else if (!fjob.equals(other.fjob)) {
            return false;
        }
        if (ffollows == null) {
            if (other.ffollows != null) {
                return false;
            }
        } else if (!ffollows.equals(other.ffollows)) {
            return false;
        }
        if (ffolloweds == null) {
            if (other.ffolloweds != null) {
                return false;
            }
        } else if (!ffolloweds.equals(other.ffolloweds)) {
            return false;
        }
        if (busUserVipName == null) {
            if (other.busUserVipName != null) {
                return false;
            }
        } else if (!busUserVipName.equals(other.busUserVipName)) {
            return false;
        }
        if (fremark == null) {
            if (other.fremark != null) {
                return false;
            }
        } else if (!fremark.equals(other.fremark)) {
            return false;
        }
        if (fphone == null) {
            if (other.fphone != null) {
                return false;
            }
        } else if (!fphone.equals(other.fphone)) {
            return false;
        }
        if (black == null) {
            if (other.black != null) {
                return false;
            }
        } else if (!black.equals(other.black)) {
            return false;
        }
        if (busRegion == null) {
            if (other.busRegion != null) {
                return false;
            }
        } else if (!busRegion.equals(other.busRegion)) {
            return false;
        }
        if (busUserVipEEName == null) {
            if (other.busUserVipEEName != null) {
                return false;
            }
        } else if (!busUserVipEEName.equals(other.busUserVipEEName)) {
            return false;
        }
        if (fuserName == null) {
            if (other.fuserName != null) {
                return false;
            }
        } else if (!fuserName.equals(other.fuserName)) {
            return false;
        }
        if (fprofile == null) {
            if (other.fprofile != null) {
                return false;
            }
        } else if (!fprofile.equals(other.fprofile)) {
            return false;
        }
        if (femail == null) {
            if (other.femail != null) {
                return false;
            }
        } else if (!femail.equals(other.femail)) {
            return false;
        }
        if (fvip == null) {
            if (other.fvip != null) {
                return false;
            }
        } else if (!fvip.equals(other.fvip)) {
            return false;
        }
        if (fvipEE == null) {
            if (other.fvipEE != null) {
                return false;
            }
        } else if (!fvipEE.equals(other.fvipEE)) {
            return false;
        }
        // fuserId is only one of the compared fields, so two objects with the same fuserId but a
        // different fphone, for example, are unequal.
        if (fuserId == null) {
            if (other.fuserId != null) {
                return false;
            }
        } else if (!fuserId.equals(other.fuserId)) {
            return false;
        }
        if (fuserAlias == null) {
            if (other.fuserAlias != null) {
                return false;
            }
        } else if (!fuserAlias.equals(other.fuserAlias)) {
            return false;
        }
        if (busUserVip == null) {
            if (other.busUserVip != null) {
                return false;
            }
        } else if (!busUserVip.equals(other.busUserVip)) {
            return false;
        }
        if (fvalid == null) {
            if (other.fvalid != null) {
                return false;
            }
        } else if (!fvalid.equals(other.fvalid)) {
            return false;
        }
        if (feeAdress == null) {
            if (other.feeAdress != null) {
                return false;
            }
        } else if (!feeAdress.equals(other.feeAdress)) {
            return false;
        }
        if (firCount == null) {
            if (other.firCount != null) {
                return false;
            }
        } else if (!firCount.equals(other.firCount)) {
            return false;
        }
        if (fcreateTime == null) {
            if (other.fcreateTime != null) {
                return false;
            }
        } else if (!fcreateTime.equals(other.fcreateTime)) {
            return false;
        }
        if (fuserIcon == null) {
            if (other.fuserIcon != null) {
                return false;
            }
        } else if (!fuserIcon.equals(other.fuserIcon)) {
            return false;
        }
        if (busUserVipEE == null) {
            if (other.busUserVipEE != null) {
                return false;
            }
        } else if (!busUserVipEE.equals(other.busUserVipEE)) {
            return false;
        }
        if (ffollow == null) {
            if (other.ffollow != null) {
                return false;
            }
        } else if (!ffollow.equals(other.ffollow)) {
            return false;
        }
        if (ffollowed == null) {
            if (other.ffollowed != null) {
                return false;
            }
        } else if (!ffollowed.equals(other.ffollowed)) {
            return false;
        }
        if (groupNames == null) {
            if (other.groupNames != null) {
                return false;
            }
        } else if (!groupNames.equals(other.groupNames)) {
            return false;
        }
        if (groupIds == null) {
            if (other.groupIds != null) {
                return false;
            }
        } else if (!groupIds.equals(other.groupIds)) {
            return false;
        }
        // Reached only when all 28 fields match, for example for two newly constructed users whose
        // fields are all null.
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, in the same order, so equal users always get
        // equal hash codes. Adding a field to one method but not the other breaks HashMap and
        // HashSet lookups.
        final int prime = 31;
        // Starting at 0 makes a user with every hashed field null hash to 0. If only groupIds is
        // set, to "a" (String hash 97), each earlier step stays 0 and the final step gives 31*0+97
        // = 97.
        int result = 0;
        // This first field is multiplied by 31 twenty-seven more times, so the int arithmetic
        // overflows and wraps silently; this is expected and needs no guard.
        result = prime * result + ((busRegionName == null) ? 0 : busRegionName.hashCode());
        result = prime * result + ((fjob == null) ? 0 : fjob.hashCode());
        result = prime * result + ((ffollows == null) ? 0 : ffollows.hashCode());
        result = prime * result + ((ffolloweds == null) ? 0 : ffolloweds.hashCode());
        result = prime * result + ((busUserVipName == null) ? 0 : busUserVipName.hashCode());
        result = prime * result + ((fremark == null) ? 0 : fremark.hashCode());
        result = prime * result + ((fphone == null) ? 0 : fphone.hashCode());
        result = prime * result + ((black == null) ? 0 : black.hashCode());
        result = prime * result + ((busRegion == null) ? 0 : busRegion.hashCode());
        result = prime * result + ((busUserVipEEName == null) ? 0 : busUserVipEEName.hashCode());
        result = prime * result + ((fuserName == null) ? 0 : fuserName.hashCode());
        result = prime * result + ((fprofile == null) ? 0 : fprofile.hashCode());
        result = prime * result + ((femail == null) ? 0 : femail.hashCode());
        result = prime * result + ((fvip == null) ? 0 : fvip.hashCode());
        result = prime * result + ((fvipEE == null) ? 0 : fvipEE.hashCode());
        result = prime * result + ((fuserId == null) ? 0 : fuserId.hashCode());
        result = prime * result + ((fuserAlias == null) ? 0 : fuserAlias.hashCode());
        result = prime * result + ((busUserVip == null) ? 0 : busUserVip.hashCode());
        result = prime * result + ((fvalid == null) ? 0 : fvalid.hashCode());
        result = prime * result + ((feeAdress == null) ? 0 : feeAdress.hashCode());
        result = prime * result + ((firCount == null) ? 0 : firCount.hashCode());
        result = prime * result + ((fcreateTime == null) ? 0 : fcreateTime.hashCode());
        result = prime * result + ((fuserIcon == null) ? 0 : fuserIcon.hashCode());
        result = prime * result + ((busUserVipEE == null) ? 0 : busUserVipEE.hashCode());
        result = prime * result + ((ffollow == null) ? 0 : ffollow.hashCode());
        result = prime * result + ((ffollowed == null) ? 0 : ffollowed.hashCode());
        result = prime * result + ((groupNames == null) ? 0 : groupNames.hashCode());
        result = prime * result + ((groupIds == null) ? 0 : groupIds.hashCode());
        // The result depends on mutable fields, so calling any of those setters on a user stored
        // in a hash-based collection can leave lookups unable to find it.
        return result;
    }
    /**
     * groupNames and groupIds count for equals and hashCode but are not printed by toString, so
     * two users that print the same can still be unequal.
     */
    public String getGroupNames() {
        return groupNames;
    }

    public void setGroupNames(String groupNames) {
        this.groupNames = groupNames;
    }

    public String getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }
    /**
     * ffolloweds is compared and hashed but, like the group fields, never printed.
     */
    public String getFfolloweds() {
        return ffolloweds;
    }

    public void setFfolloweds(String ffolloweds) {
        this.ffolloweds = ffolloweds;
    }

    /**
     * busRegionName and busRegion are independent fields; setting one never updates the other, and
     * both are compared in equals.
     */
    public String getBusRegionName() {
        return busRegionName;
    }

    public String getFfollowed() {
        return ffollowed;
    }

    public void setFfollowed(String ffollowed) {
        this.ffollowed = ffollowed;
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

    /**
     * Returns the key field as stored; an unset user returns null here, and equals then treats it
     * like any other null field.
     */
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

    /**
     * fvalid and black are stored as text and never interpreted here, so callers decide which
     * values mean valid or blacklisted.
     */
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

    public String getFfollow() {
        return ffollow;
    }

    public void setFfollow(String ffollow) {
        this.ffollow = ffollow;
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

    /**
     * Changing black alters the hash code, so the warning about mutating stored users applies here
     * too.
     */
    public String getBlack() {
        return black;
    }

    public void setBlack(String black) {
        this.black = black;
    }

    public String getFjob() {
        return fjob;
    }

    public void setFjob(String fjob) {
        this.fjob = fjob;
    }

    /**
     * ffollows is part of equality and hashing yet absent from toString.
     */
    public String getFfollows() {
        return ffollows;
    }

    public void setFfollows(String ffollows) {
        this.ffollows = ffollows;
    }

    @Override
    public String toString() {
        // Joins 24 fields through string concatenation, so a null field appears as the text null.
        // ffollows, ffolloweds, groupNames, groupIds, fuserType, fadress, lableType and
        // checkeddelete are not printed.
        return "User [busRegionName=" + busRegionName + ", fjob=" + fjob + ", busUserVipName=" + busUserVipName
                + ", fremark=" + fremark + ", fphone=" + fphone + ", black=" + black + ", busRegion=" + busRegion
                + ", busUserVipEEName=" + busUserVipEEName + ", fuserName=" + fuserName + ", fprofile=" + fprofile
                + ", femail=" + femail + ", fvip=" + fvip + ", fvipEE=" + fvipEE + ", fuserId=" + fuserId
                + ", fuserAlias=" + fuserAlias + ", busUserVip=" + busUserVip + ", fvalid=" + fvalid + ", feeAdress=" + feeAdress
                + ", ffollow=" + ffollow + ", firCount=" + firCount + ", fcreateTime=" + fcreateTime + ", fuserIcon=" + fuserIcon
                + ", busUserVipEE=" + busUserVipEE + ", ffollowed=" + ffollowed + "]";
    }

}
