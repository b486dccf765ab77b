/*
 * Describes one category node by id, parent id and name, plus an optional fType and a checked
 * flag, and is Serializable so it can be passed whole. equals and hashCode cover all five fields,
 * checked included. Toggling checked therefore changes both, and an instance stored in a HashSet
 * or used as a HashMap key may no longer be found after that change.
 */
package com.sytalor.todaybusiness.bean;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class ItemCategory implements Serializable {

    private static final long serialVersionUID = 4610622884788619929L;
    public String fitemTypeName;//	String	商品名称
    public String fparentItemTypeId;//	String	父节点
    public String fitemTypeId;
    @Nullable
    public String fType;
    public boolean checked;

    /**
     * Arguments come in the order id, parent id, name, checked, which differs from the field
     * order; fType is left null.
     */
    public ItemCategory(String fitemTypeId, String fparentItemTypeId, String fitemTypeName, boolean checked) {
        this.fitemTypeName = fitemTypeName;
        this.fitemTypeId = fitemTypeId;
        this.fparentItemTypeId = fparentItemTypeId;
        this.checked = checked;
    }

    public ItemCategory() {
    }

    @Override
    public String toString() {
        return "ItemCategory{" +
                "fitemTypeName='" + fitemTypeName + '\'' +
                ", fparentItemTypeId='" + fparentItemTypeId + '\'' +
                ", fitemTypeId='" + fitemTypeId + '\'' +
                ", fType='" + fType + '\'' +
                ", checked=" + checked +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets subclass instances compare equal to this class, and each String field is
        // compared null-safely.
        if (o instanceof ItemCategory) {
            ItemCategory itemCategory = (ItemCategory) o;
            return checked == itemCategory.checked
                    && (fitemTypeName != null ? fitemTypeName.equals(itemCategory.fitemTypeName) : itemCategory.fitemTypeName == null)
                    && (fparentItemTypeId != null ? fparentItemTypeId.equals(itemCategory.fparentItemTypeId) : itemCategory.fparentItemTypeId == null)
                    && (fitemTypeId != null ? fitemTypeId.equals(itemCategory.fitemTypeId) : itemCategory.fitemTypeId == null)
                    && (fType != null ? fType.equals(itemCategory.fType) : itemCategory.fType == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = fitemTypeName != null ? fitemTypeName.hashCode() : 0;
        result = 31 * result + (fparentItemTypeId != null ? fparentItemTypeId.hashCode() : 0);
        result = 31 * result + (fitemTypeId != null ? fitemTypeId.hashCode() : 0);
        result = 31 * result + (fType != null ? fType.hashCode() : 0);
        // checked adds 1 or 0 in the last step, so two items that are otherwise equal differ by
        // exactly 1 in hash.
        result = 31 * result + (checked ? 1 : 0);
        return result;
    }
}
