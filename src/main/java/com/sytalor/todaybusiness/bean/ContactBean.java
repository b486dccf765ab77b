/*
 * Holds one contact's name, phone number, alias, icon and two more text values, with a getter and
 * setter for each. Equality is keyed on the phone number: hashCode hashes only phoneNumber, and
 * equals adds just a check that phoneName is null on both sides or on neither. Equal contacts
 * therefore always share a hash code, as HashSet and HashMap require.
 */
package com.sytalor.todaybusiness.bean;

public class ContactBean {
    private String phoneName;//	String	联系人名称
    private String phoneNumber;//	String	联系人手机号码
    private String fuserAlias;//	String	联系人名称
    private String fuserIcon;//	String	联系人头像
    private String busUserVipEEName;
    private String short_name;
    /**
     * The accessors are named getShortname and setShortname, but they read and write the field
     * short_name.
     */
    public String getShortname() {
        return short_name;
    }

    public void setShortname(String short_name) {
        this.short_name = short_name;
    }

    public String getFuserAlias() {
        return fuserAlias;
    }

    public void setFuserAlias(String fuserAlias) {
        this.fuserAlias = fuserAlias;
    }

    public String getFuserIcon() {
        return fuserIcon;
    }

    public void setFuserIcon(String fuserIcon) {
        this.fuserIcon = fuserIcon;
    }

    public String getBusUserVipEEName() {
        return busUserVipEEName;
    }

    public void setBusUserVipEEName(String busUserVipEEName) {
        this.busUserVipEEName = busUserVipEEName;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With prime 31 and a start of 1, the result is 31 plus the number's hash, or exactly 31
        // when phoneNumber is null.
        result = prime * result + ((phoneNumber == null) ? 0 : phoneNumber.hashCode());
        return result;
    }

    /**
     * Only objects of exactly this class can be equal, so subclasses never match. A null
     * phoneNumber matches only another null phoneNumber, and a null phoneName only another null
     * phoneName.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ContactBean other = (ContactBean) obj;
        // Only whether phoneName is null is compared, so two contacts with different names but the
        // same number are equal.
        if ((phoneName == null) != (other.phoneName == null))
            return false;
        if (phoneNumber == null) {
            if (other.phoneNumber != null)
                return false;
        } else if (!phoneNumber.equals(other.phoneNumber))
            return false;
        return true;
    }


}
