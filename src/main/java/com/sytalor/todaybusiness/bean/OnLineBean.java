/*
 * Gson fills isOnline from the JSON key "online", per SerializedName.
 */
package com.sytalor.todaybusiness.bean;

import com.google.gson.annotations.SerializedName;

public class OnLineBean {
    @SerializedName("online")
    public boolean isOnline;
}
