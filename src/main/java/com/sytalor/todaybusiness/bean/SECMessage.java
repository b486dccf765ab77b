/*
 * Holds one message record as strings: a type code, content, pictures, creation time, an id, and
 * six callback fields split into Y and N groups with Param and Over variants. getMsgType maps the
 * one-letter type code to a small integer each time it is called, and no field stores the result.
 */
package com.sytalor.todaybusiness.bean;

import java.io.Serializable;

public class SECMessage implements Serializable {
    /**
     * Changing this UID breaks deserialization of instances written under the old value.
     */
    private static final long serialVersionUID = -7194941792400588536L;

    /**
     * The Y and N callback groups each have a base, a Param and an Over field; nothing in this
     * class links them.
     */
    private String fcallBackNOver;
    private String fcallBackYOver;
    private String fcallBackN;
    private String fcreateTime;
    /**
     * Read by getMsgType, which matches it case-sensitively against single letters.
     */
    private String fmsgType;                                // 消息类型
    private String fcallBackYParam;
    private String fcallBackY;
    private String fcallBackNParam;
    private String fmsgPics;
    private String fmsgContent;
    private String fmsgId;

    /**
     * Calling equals on the literal first keeps a null fmsgType from throwing, and it gives 0;
     * lowercase or longer codes such as "a" or "AH" also give 0.
     */
    public int getMsgType() {

        // A/H -> 1, E -> 4, C -> 2, K/L -> 3, otherwise 0
        int type = 0;

        if ("A".equals(getFmsgType()) || "H".equals(getFmsgType())) {
            type = 1;

        } else if ("E".equals(getFmsgType())) {
            // Branch order does not follow the numbers, since E gives 4 before C gives 2; each
            // code matches only one branch, so reordering changes nothing.
            type = 4;

        } else if ("C".equals(getFmsgType())) {
            type = 2;

        } else if ("K".equals(getFmsgType()) || "L".equals(getFmsgType())) {
            type = 3;
        }

        return type;
    }

    public String getFcallBackYOver() {
        return fcallBackYOver;
    }

    public void setFcallBackYOver(String fcallBackYOver) {
        this.fcallBackYOver = fcallBackYOver;
    }

    public String getFcallBackNOver() {
        return fcallBackNOver;
    }

    public void setFcallBackNOver(String fcallBackNOver) {
        this.fcallBackNOver = fcallBackNOver;
    }

    public String getFmsgId() {
        return fmsgId;
    }

    public void setFmsgId(String fmsgId) {
        this.fmsgId = fmsgId;
    }

    public String getFcreateTime() {
        return fcreateTime;
    }

    public void setFcreateTime(String fcreateTime) {
        this.fcreateTime = fcreateTime;
    }

    public String getFmsgContent() {
        return fmsgContent;
    }

    public void setFmsgContent(String fmsgContent) {
        this.fmsgContent = fmsgContent;
    }

    public String getFcallBackNParam() {
        return fcallBackNParam;
    }

    public void setFcallBackNParam(String fcallBackNParam) {
        this.fcallBackNParam = fcallBackNParam;
    }

    public String getFcallBackY() {
        return fcallBackY;
    }

    public void setFcallBackY(String fcallBackY) {
        this.fcallBackY = fcallBackY;
    }

    public String getFmsgPics() {
        return fmsgPics;
    }

    public void setFmsgPics(String fmsgPics) {
        this.fmsgPics = fmsgPics;
    }

    public String getFmsgType() {
        return fmsgType;
    }

    public void setFmsgType(String fmsgType) {
        this.fmsgType = fmsgType;
    }

    public String getFcallBackYParam() {
        return fcallBackYParam;
    }

    public void setFcallBackYParam(String fcallBackYParam) {
        this.fcallBackYParam = fcallBackYParam;
    }

    public String getFcallBackN() {
        return fcallBackN;
    }

    public void setFcallBackN(String fcallBackN) {
        this.fcallBackN = fcallBackN;
    }
}
