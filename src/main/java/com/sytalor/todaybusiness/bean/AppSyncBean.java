/*
 * Holds sync data for regions, units and item categories, with a version per group and a
 * timestamp, and offers a linear lookup into each list by key.
 */
package com.sytalor.todaybusiness.bean;

import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;

/**
 * Gson routes every conversion of this type through AppSyncBeanTypeAdapter, so the field names
 * here do not set the JSON keys.
 */
@JsonAdapter(AppSyncBeanTypeAdapter.class)
public class AppSyncBean {

    public ArrayList<AppSyncBeanRegion> regionList;

    public ArrayList<UitemsBean> unitList;

    public ArrayList<AppSyncBeanCategory> categoryList;
    public int regionVersion;
    public int unitVersion;
    public int categoryVersion;
    public long now;

    public long getNow() {
        return now;
    }

    public void setNow(long now) {
        this.now = now;
    }

    /**
     * Returns the first entry whose regionCode equals the argument, skipping null entries, or null
     * when none matches or the list is unset; regionCode must be non-null because it receives the
     * equals call.
     */
    public AppSyncBeanRegion findRegionByCode(String regionCode) {
        if (regionList != null) {
            for (AppSyncBeanRegion region : regionList) {
                if (region != null && regionCode.equals(region.regionCode)) {
                    return region;
                }
            }
        }
        return null;
    }

    /**
     * Matches case-insensitively on the text of funitId, so "ab" finds "AB", and a null unitId
     * never matches.
     */
    public UitemsBean findUnitById(String unitId) {
        if (unitList != null) {
            for (int i = 0; i < unitList.size(); i++) {
                UitemsBean unitsBean = unitList.get(i);
                if (String.valueOf(unitsBean.funitId).equalsIgnoreCase(unitId)) {
                    return unitsBean;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same first-match rule as findRegionByCode, applied to categoryCode.
     */
    public AppSyncBeanCategory findCategoryByCode(String categoryCode) {
        if (categoryList != null) {
            for (AppSyncBeanCategory category : categoryList) {
                if (category != null && categoryCode.equals(category.categoryCode)) {
                    return category;
                }
            }
        }
        return null;
    }
}
