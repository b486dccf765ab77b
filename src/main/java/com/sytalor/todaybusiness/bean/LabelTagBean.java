/*
 * Holds one tag's id and name plus a checked flag. equals and hashCode use only the id and name,
 * so toggling checked leaves both unchanged and a tag stays findable in a HashSet.
 */
package com.sytalor.todaybusiness.bean;

import java.io.Serializable;

public class LabelTagBean implements Serializable {

    private static final long serialVersionUID = -1093395413977766537L;
    public String fitemTagName;//:标签名
    public String fitemTagId;//:标签id
    public boolean checked;

    @Override
    public String toString() {
        // checked is left out of the text.
        return "LabelTagBean{" +
                "fitemTagId='" + fitemTagId + '\'' +
                ", fitemTagName='" + fitemTagName + '\'' +
                '}';
    }

    /**
     * isAdd becomes checked; the id comes before the name.
     */
    public LabelTagBean(String fitemTagId, String fitemTagName, boolean isAdd) {
        this.checked = isAdd;
        this.fitemTagId = fitemTagId;
        this.fitemTagName = fitemTagName;
    }

    public LabelTagBean() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LabelTagBean)) return false;

        LabelTagBean that = (LabelTagBean) o;

        if (fitemTagId != null ? !fitemTagId.equals(that.fitemTagId) : that.fitemTagId != null)
            return false;
        return fitemTagName != null ? fitemTagName.equals(that.fitemTagName) : that.fitemTagName == null;

    }

    @Override
    public int hashCode() {
        // With both fields null the hash is 0; otherwise it is 31 times the id hash plus the name
        // hash.
        int result = fitemTagId != null ? fitemTagId.hashCode() : 0;
        result = 31 * result + (fitemTagName != null ? fitemTagName.hashCode() : 0);
        return result;
    }
}
