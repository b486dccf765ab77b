/*
 * Serializable holder of two public strings, showMsg and showType, accessed directly.
 */
package com.sytalor.todaybusiness.bean;

import java.io.Serializable;

public class ShowMsgBean implements Serializable {
    private static final long serialVersionUID = -7298208419241247777L;
    public String showMsg; // 提示信息
    public String showType;
}
