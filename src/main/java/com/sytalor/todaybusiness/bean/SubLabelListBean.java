/*
 * Carries a tag list and its ftype as one Serializable value, so both travel together in an Intent
 * or Bundle.
 */
package com.sytalor.todaybusiness.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable pairing of a tag list with its ftype.
 */
public class SubLabelListBean implements Serializable {
    private static final long serialVersionUID = -1093395413977766588L;
    public List<LabelTagBean> tags;
    public String ftype;
}
