/*
 * Holds the common reply envelope: success flag, code, message, payload and total. It is filled
 * either by Gson from JSON or by fillFromList from key/value strings. It is Serializable so
 * HttpHelper can place it in a Bundle.
 */
package com.sytalor.todaybusiness.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

import com.sytalor.todaybusiness.util.StringUtils;

public class AppResult implements Serializable {

	private static final long serialVersionUID = -1718024349232759357L;

	private boolean success;
	private String code;
	private String msg;
	/**
	 * Gson fills an Object field with generic maps or lists, while fillFromList stores the raw
	 * string.
	 */
	private Object items;
	private Long total;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getItems() {
		return items;
	}

	public void setItems(Object items) {
		this.items = items;
	}

	public Long getTotal() {
		return total;
	}

	public void setTotal(Long total) {
		this.total = total;
	}

	public void fillFromList(ArrayList<String> data) {
		String value = StringUtils.getValueByKey(data, "success");
		// Only "true" or "1" count as success; a missing key or any other text gives false.
		if (value != null && (value.equals("true") || value.equals("1"))) {
			this.success = true;
		} else {
			this.success = false;
		}
		this.code = StringUtils.getValueByKey(data, "code");
		this.msg = StringUtils.getValueByKey(data, "msg");
		String val = StringUtils.getValueByKey(data, "total");
		// total is set only when the text is an integer; otherwise it keeps its previous value. It
		// is parsed as an int and then widened to long.
		if (StringUtils.isInteger(val)) {
			this.total = (long) Integer.parseInt(val);
		}
		this.items = StringUtils.getValueByKey(data, "items");
	}
}
