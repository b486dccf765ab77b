/*
 * Serializable holder of Android and iOS version numbers and names as public strings.
 */
package com.sytalor.todaybusiness.bean;

import java.io.Serializable;

public class Appbean implements Serializable {
    private static final long serialVersionUID = -7298208419241247777L;
    public String fandroidVersionNo;
   public String fiosVersionNo;
   public String fiosVersionName;
   public String fandroidVersionName;

}
