package com.sytalor.todaybusiness.bean;

import java.util.ArrayList;

/**
 * The adapter writes categoryCode as a JSON object key, so it must be non-null on write.
 */
public class AppSyncBeanCategory {
    public String categoryCode;
    /**
     * fitemTypeName       商品分类名
     * fparentItemTypeId   父商品类目ID
     * fitemTypeId         商品类目ID
     */

    public ArrayList<ItemCategory> categoryDetail;

}
