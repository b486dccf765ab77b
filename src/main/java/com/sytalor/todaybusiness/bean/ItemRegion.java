package com.sytalor.todaybusiness.bean;

/**
 * Pairs a region name with its numeric code. Both fields are public and mutable.
 */
public class ItemRegion{
    public String name;
    public int code;

    /**
     * Constructs a item region object with the given region name and region
     * code.
     *
     * @param name
     *            the item region name.
     * @param code
     *            the item region code.
     */
    public ItemRegion(String name, int code) {
        this.name = name;
        this.code = code;
    }
}
