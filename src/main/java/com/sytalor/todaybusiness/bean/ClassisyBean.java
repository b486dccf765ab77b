/*
 * Item-type value with a public name and int id, compared and hashed by both.
 */
package com.sytalor.todaybusiness.bean;

import java.io.Serializable;

public class ClassisyBean implements Serializable {

    //    fitemTypeName   商品一级分类名
//    fitemTypeId     商品一级分类Id
    public String fitemTypeName;
    public int fitemTypeId;

    @Override
    public String toString() {
        return "ClassisyBean{" +
                "fitemTypeName='" + fitemTypeName + '\'' +
                ", fitemTypeId=" + fitemTypeId +
                '}';
    }

    /**
     * A null or foreign-typed argument falls to false, but this.fitemTypeName is dereferenced, so
     * it must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o instanceof ClassisyBean) {
            ClassisyBean other = (ClassisyBean) o;
            //两个对象是否等值，通过fitemTypeId、fitemTypeName进行判断
            return this.fitemTypeId == other.fitemTypeId && this.fitemTypeName.equals(other.fitemTypeName);
        }
        return false;
    }

    /**
     * For example, name "a" (hash 97) and id 5 give 97 × 31 + 5 = 3012, and like equals this needs
     * fitemTypeName non-null.
     */
    @Override
    public int hashCode() {
        int result = fitemTypeName.hashCode();
        result = 31 * result + fitemTypeId;
        return result;
    }


}
