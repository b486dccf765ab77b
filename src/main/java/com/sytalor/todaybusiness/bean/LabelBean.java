/*
 * Represents one user group with its name, id, a member count, a checked flag and a list of User
 * members, and is Serializable. equals and hashCode compare and hash every field. They dereference
 * fuserGroupName, fuserGroupId and labelMember without null checks, so all three must be set
 * before an instance is compared, hashed or put in a hash-based collection. fcount is stored as
 * given and is not derived from the size of labelMember.
 */
package com.sytalor.todaybusiness.bean;

import java.io.Serializable;
import java.util.List;

public class LabelBean implements Serializable {

    private static final long serialVersionUID = -1093395413977766536L;

    @Override
    public String toString() {
        // Includes labelMember, whose text comes from the list's own toString.
        return "LabelBean{" +
                "fcount=" + fcount +
                ", fuserGroupName='" + fuserGroupName + '\'' +
                ", fuserGroupId='" + fuserGroupId + '\'' +
                ", isChecked=" + isChecked +
                ", labelMember=" + labelMember +
                '}';
    }

    private int fcount;//	统计人员
    private String fuserGroupName;//	String	标签名称
    private String fuserGroupId;
    private boolean isChecked;
    private List<User> labelMember;


    public int getFcount() {
        return fcount;
    }

    public void setFcount(int fcount) {
        this.fcount = fcount;
    }

    public String getFuserGroupName() {
        return fuserGroupName;
    }

    public void setFuserGroupName(String fuserGroupName) {
        this.fuserGroupName = fuserGroupName;
    }

    public String getFuserGroupId() {
        return fuserGroupId;
    }

    public void setFuserGroupId(String fuserGroupId) {
        this.fuserGroupId = fuserGroupId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public List<User> getLabelMember() {
        return labelMember;
    }

    public void setLabelMember(List<User> labelMember) {
        this.labelMember = labelMember;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof LabelBean) {
            LabelBean labelBean = (LabelBean) o;
            // labelMember is compared with List.equals, so the two lists must match element by
            // element in the same order.
            return fcount == labelBean.fcount
                    && isChecked == labelBean.isChecked
                    && fuserGroupName.equals(labelBean.fuserGroupName)
                    && fuserGroupId.equals(labelBean.fuserGroupId)
                    && labelMember.equals(labelBean.labelMember);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = fcount;
        result = 31 * result + fuserGroupName.hashCode();
        result = 31 * result + fuserGroupId.hashCode();
        result = 31 * result + (isChecked ? 1 : 0);
        // Hashing the whole list means adding or removing a member changes the hash.
        result = 31 * result + labelMember.hashCode();
        return result;
    }
}
