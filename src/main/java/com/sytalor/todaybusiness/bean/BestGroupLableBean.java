/*
 * Serializable pair of a fype string and its list of GroupLabelTagBean tags.
 */
package com.sytalor.todaybusiness.bean;

import java.io.Serializable;
import java.util.List;

public class BestGroupLableBean implements Serializable {
    private static final long serialVersionUID = -7298208419241247555L;
    public String fype;
    public List<GroupLabelTagBean> tags;

}
