/*
 * Public funitName and funitId, both set through the only constructor.
 */
package com.sytalor.todaybusiness.bean;

public class UitemsBean {

    public String funitName;
    public String funitId;

    public UitemsBean(String funitName, String funitId) {
        this.funitName = funitName;
        this.funitId = funitId;
    }
}
