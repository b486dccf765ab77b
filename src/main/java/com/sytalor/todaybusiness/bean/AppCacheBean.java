/*
 * Serializable snapshot of cached lookup data: a timestamp, three version numbers, and lists of
 * region, item-type and unit entries held in the nested bean classes. The list fields take their
 * JSON keys from @SerializedName, while the numbers map by field name, and these are the same keys
 * AppSyncBeanTypeAdapter reads. equals and hashCode cover all seven fields, so two snapshots match
 * only when every number and every list element matches.
 */
package com.sytalor.todaybusiness.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppCacheBean implements Serializable {

    /**
     * A fixed stream version id keeps stored instances readable after compatible field changes,
     * and changing it makes previously serialized caches fail to load.
     */
    private static final long serialVersionUID = 4610622884788619828L;
    /**
     * uv, rv and iv hold the values stored under the same keys that AppSyncBeanTypeAdapter maps to
     * unitVersion, regionVersion and categoryVersion.
     */
    public int uv;
    public int rv;
    public long now;
    public int iv;

    /**
     * 地址缓存
     */
    @SerializedName("ritems")
    public List<RitemsBean> ritems;

    /**
     * 商品分类
     */
    @SerializedName("iitems")
    public List<IitemsBean> iitems;

    /**
     * 分类规格
     */
    @SerializedName("uitems")
    public List<UitemsBean> uitems;

    /**
     * Lists print through their elements' toString, and none of the nested beans overrides it, so
     * elements appear as class name and hash.
     */
    @Override
    public String toString() {
        return "ItemsBean{" +
                "uv=" + uv +
                ", rv=" + rv +
                ", now=" + now +
                ", iv=" + iv +
                ", ritems=" + ritems +
                ", iitems=" + iitems +
                ", uitems=" + uitems +
                '}';
    }

    /**
     * Standard 31-multiplier hash over the same fields equals compares, with now folded from 64 to
     * 32 bits by xoring its halves; for example, now = 0x100000002 gives 1 ^ 2 = 3.
     */
    @Override
    public int hashCode() {
        int result = uv;
        result = 31 * result + rv;
        result = 31 * result + (int) (now ^ (now >>> 32));
        result = 31 * result + iv;
        result = 31 * result + (ritems != null ? ritems.hashCode() : 0);
        result = 31 * result + (iitems != null ? iitems.hashCode() : 0);
        result = 31 * result + (uitems != null ? uitems.hashCode() : 0);
        return result;
    }

    /**
     * Null lists equal only null lists, and non-null lists use List.equals element by element;
     * because RitemsBean and UitemsBean keep Object's identity equals, their lists match only when
     * they hold the same instances.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        //o为null时返回false
        if (!(o instanceof AppCacheBean)) return false;
        AppCacheBean itemsBean = (AppCacheBean) o;
        //比较每个属性的值是否相等
        return uv == itemsBean.uv &&
                rv == itemsBean.rv &&
                now == itemsBean.now &&
                iv == itemsBean.iv &&
                (ritems != null ? ritems.equals(itemsBean.ritems) : itemsBean.ritems == null) &&
                (iitems != null ? iitems.equals(itemsBean.iitems) : itemsBean.iitems == null) &&
                (uitems != null ? uitems.equals(itemsBean.uitems) : itemsBean.uitems == null);
    }

    public static class RitemsBean implements Serializable {
        //区名
        private String fregionName;
        //父区域ID
        private Object fparentRegionId;
        //区ID
        private String fregionId;

        public String getFregionName() {
            return fregionName;
        }

        public void setFregionName(String fregionName) {
            this.fregionName = fregionName;
        }

        public Object getFparentRegionId() {
            return fparentRegionId;
        }

        public void setFparentRegionId(Object fparentRegionId) {
            this.fparentRegionId = fparentRegionId;
        }

        public String getFregionId() {
            return fregionId;
        }

        public void setFregionId(String fregionId) {
            this.fregionId = fregionId;
        }
    }

    /**
     * One iitems entry, and unlike the other nested beans it defines value equality, so lists and
     * hash sets can find it by content.
     */
    public static class IitemsBean implements Serializable {
        //商品分类名
        private String fitemTypeName;
        //父商品类目ID
        private Object fparentItemTypeId;
        //商品类目ID
        private String fitemTypeId;

        /**
         * Both fields are public and sit outside the getter/setter pairs, yet both count in equals
         * and hashCode.
         */
        public String fparentTypeName;
        public boolean checked;

        public String getFitemTypeName() {
            return fitemTypeName;
        }

        public void setFitemTypeName(String fitemTypeName) {
            this.fitemTypeName = fitemTypeName;
        }

        public Object getFparentItemTypeId() {
            return fparentItemTypeId;
        }

        public void setFparentItemTypeId(Object fparentItemTypeId) {
            this.fparentItemTypeId = fparentItemTypeId;
        }

        public String getFitemTypeId() {
            return fitemTypeId;
        }

        public void setFitemTypeId(String fitemTypeId) {
            this.fitemTypeId = fitemTypeId;
        }

        /**
         * checked takes part, so the same item type with checked flipped is unequal;
         * fparentItemTypeId compares by its runtime type's equals, so a number and a string with
         * the same text differ.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof IitemsBean)) return false;
            IitemsBean that = (IitemsBean) o;
            return checked == that.checked &&
                    (fitemTypeName != null ? fitemTypeName.equals(that.fitemTypeName) : that.fitemTypeName == null) &&
                    (fparentItemTypeId != null ? fparentItemTypeId.equals(that.fparentItemTypeId) : that.fparentItemTypeId == null) &&
                    (fitemTypeId != null ? fitemTypeId.equals(that.fitemTypeId) : that.fitemTypeId == null) &&
                    (fparentTypeName != null ? fparentTypeName.equals(that.fparentTypeName) : that.fparentTypeName == null);
        }

        /**
         * Uses exactly the fields equals uses, and because checked is mutable, flipping it while
         * the bean is in a HashSet or is a HashMap key leaves it under its old hash, where lookups
         * miss it.
         */
        @Override
        public int hashCode() {
            int result = fitemTypeName != null ? fitemTypeName.hashCode() : 0;
            result = 31 * result + (fparentItemTypeId != null ? fparentItemTypeId.hashCode() : 0);
            result = 31 * result + (fitemTypeId != null ? fitemTypeId.hashCode() : 0);
            result = 31 * result + (checked ? 1 : 0);
            result = 31 * result + (fparentTypeName != null ? fparentTypeName.hashCode() : 0);
            return result;
        }
    }

    public static class UitemsBean implements Serializable {
        //商品规格名称
        private String funitName;
        //商品规格ID
        private String funitId;

        public String getFunitId() {
            return funitId;
        }

        public void setFunitId(String funitId) {
            this.funitId = funitId;
        }

        public String getFunitName() {
            return funitName;
        }

        public void setFunitName(String funitName) {
            this.funitName = funitName;
        }
    }
}
