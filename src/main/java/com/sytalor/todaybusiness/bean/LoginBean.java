/*
 * Holds an ftoken and fuserId as public String fields.
 */
package com.sytalor.todaybusiness.bean;

public class LoginBean{
    public String ftoken;
    public String fuserId;
}
