/*
 * Fills a response holder from a list of "key=value" strings, reading each field by its key
 * through StringUtils.getValueByKey. The boolean and integer fields are only overwritten when the
 * raw text passes the matching StringUtils check. Otherwise they keep their defaults of false and
 * 0.
 */
package com.sytalor.todaybusiness.util;

import java.util.ArrayList;

public class ApiResponse 
{
	public boolean success = false;
	public String message;
	public String result;
	public int total = 0;
	public String data;

	public void parse(ArrayList<String> list)
	{
        String skey = "success";
        String sTemp = StringUtils.getValueByKey(list, skey);
        if (StringUtils.isBoolean(sTemp))
        			this.success = Boolean.parseBoolean(sTemp);

        skey = "msg";
        this.message = StringUtils.getValueByKey(list, skey);
        
        skey ="result";
        StringUtils.getValueByKey(list, skey);
        
        skey ="total";
        sTemp = StringUtils.getValueByKey(list, skey);
        if (StringUtils.isInteger(sTemp))
        			this.total = Integer.parseInt(sTemp);
        
        skey ="data";
        this.data = StringUtils.getValueByKey(list, skey);
	}
}
