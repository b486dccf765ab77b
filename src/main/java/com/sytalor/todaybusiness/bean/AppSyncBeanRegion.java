/*
 * One region code with its name-to-code detail entries.
 */
package com.sytalor.todaybusiness.bean;

import java.util.ArrayList;

/**
 * 地址缓存
 */
public class AppSyncBeanRegion {
    public String regionCode;

    public ArrayList<ItemRegion> regionDetail;
}
