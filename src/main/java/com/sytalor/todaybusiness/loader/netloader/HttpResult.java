/*
 * Gson-mapped envelope for server replies: a success flag, a status code, a message, a typed items
 * payload and a total count. The C constants are the code strings that callers compare code
 * against.
 */
package com.sytalor.todaybusiness.loader.netloader;

import com.google.gson.annotations.SerializedName;

public class HttpResult<T> {

    public static final String C000 = "C000";

    public static final String C100 = "C100";

    public static final String C200 = "C200";

    public static final String C300 = "C300";

    public static final String C400 = "C400";

    public static final String C500 = "C500";

    @SerializedName("success")
    public boolean success;
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;

    @SerializedName("items")
    public T items;

    @SerializedName("total")
    public int total;
}
