/*
 * Serializable region entry with public fields; fregionId and fregionName also have getters and
 * setters, while fpinyin is reached only through the field.
 */
package com.sytalor.todaybusiness.bean;

import java.io.Serializable;

public class CityBean implements Serializable {
    private static final long serialVersionUID = -7298208419241247871L;
    public String fregionId;
    public String fregionName;
    public String fpinyin;

    public String getFregionName() {
        return fregionName;
    }

    public void setFregionName(String fregionName) {
        this.fregionName = fregionName;
    }

    public String getFregionId() {
        return fregionId;
    }

    public void setFregionId(String fregionId) {
        this.fregionId = fregionId;
    }
}
