/*
 * Holds a total count beside a list of OfferBean items; both are public and set directly.
 */
package com.sytalor.todaybusiness.bean;

import java.io.Serializable;
import java.util.List;

public class ListOfferBean implements Serializable {

    private static final long serialVersionUID = 4610622884788619222L;
    public int total;
    public List<OfferBean> items;
}
