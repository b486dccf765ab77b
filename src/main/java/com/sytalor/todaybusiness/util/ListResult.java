/*
 * Holds one API reply as count, result code, message and raw data text, filled by parse from
 * "key=value" strings; HttpRequest fills it and checks resultCode for 200. The integer fields
 * change only when the text is a valid integer, so otherwise they keep whatever value they had.
 */
package com.sytalor.todaybusiness.util;

import java.util.ArrayList;

public class ListResult 
{
	/** 记录数量 */
	public int count;
	/** 结果代码 */
	public int resultCode;
	/** 信息 */
	public String message;
	/** json 数据 */
	public String data;
	
	/***
	 * 解析键值列表
	 * @param list
	 */
	public void parse(ArrayList<String> list)
	{
	    String skey = "count",sTemp;
	    sTemp = StringUtils.getValueByKey(list, skey);
	    if (StringUtils.isInteger(sTemp))
	                this.count = Integer.parseInt(sTemp);
	    
	    skey = "result";
	    sTemp = StringUtils.getValueByKey(list, skey);
	    if (StringUtils.isInteger(sTemp))
	                this.resultCode = Integer.parseInt(sTemp);
	    
	    skey = "message";
	    this.message = StringUtils.getValueByKey(list, skey);
	    
	    skey ="data";
	    this.data = StringUtils.getValueByKey(list, skey);
	}
}
