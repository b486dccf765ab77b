/*
 * Holds one selectable tag whose identity is its id and name, so it can sit in sets and lists
 * while its checked flag changes.
 */
package com.sytalor.todaybusiness.bean;

import java.io.Serializable;

/**
 * Serializable tag with an id, a name and a checked state.
 */
public class SubLabelTagBean implements Serializable{
    /**
     * A fixed value keeps serialized instances readable by this class as long as its fields stay
     * compatible.
     */
    private static final long serialVersionUID = -1093395413977766558L;
    public String fitemTagName;//:标签名
    public String fitemTagId;//:标签id
    public boolean checked;

    @Override
    public String toString() {
        return "LabelTagBean{" +
                "fitemTagId='" + fitemTagId + '\'' +
                ", fitemTagName='" + fitemTagName + '\'' +
                '}';
    }
    /**
     * Equality uses only fitemTagId and fitemTagName, never checked. A null field equals only a
     * null field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance compare equal to this class on the same two fields.
        if (!(o instanceof SubLabelTagBean)) return false;

        SubLabelTagBean that = (SubLabelTagBean) o;

        if (fitemTagId != null ? !fitemTagId.equals(that.fitemTagId) : that.fitemTagId != null)
            return false;
        return fitemTagName != null ? fitemTagName.equals(that.fitemTagName) : that.fitemTagName == null;

    }

    /**
     * Leaves out checked, so selection changes keep the hash stable while the object is in a set.
     */
    @Override
    public int hashCode() {
        // Same two fields as equals, so equal tags always share a hash code.
        int result = fitemTagId != null ? fitemTagId.hashCode() : 0;
        result = 31 * result + (fitemTagName != null ? fitemTagName.hashCode() : 0);
        return result;
    }
}
