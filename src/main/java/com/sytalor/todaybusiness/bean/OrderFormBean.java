/*
 * Holds ten string fields describing an order form, each with a plain getter and setter. Its
 * toString prints nine of them and leaves out fparams.
 */
package com.sytalor.todaybusiness.bean;

public class OrderFormBean {

	/**
	 * No constructor is declared, so every field starts null until its setter runs.
	 */
	private String fordId;
	private String ftargetOrdId;	
	private String fnonceStr;
	private String ftimestamp;
	private String fsign;
	private String fcallBack;
	private String fsubject;
	private String fsubjectDtl;
	/**
	 * Kept as a String, so a caller must parse it before any arithmetic; it is null until set.
	 */
	private String totalAmount;
	/**
	 * The one field toString omits.
	 */
	private String fparams;
	public String getFparams() {
		return fparams;
	}

	public void setFparams(String fparams) {
		this.fparams = fparams;
	}

	public String getFordId() {
		return fordId;
	}

	public void setFordId(String fordId) {
		this.fordId = fordId;
	}

	public String getFtargetOrdId() {
		return ftargetOrdId;
	}

	public void setFtargetOrdId(String ftargetOrdId) {
		this.ftargetOrdId = ftargetOrdId;
	}

	public String getFnonceStr() {
		return fnonceStr;
	}

	public void setFnonceStr(String fnonceStr) {
		this.fnonceStr = fnonceStr;
	}

	public String getFtimestamp() {
		return ftimestamp;
	}

	public void setFtimestamp(String ftimestamp) {
		this.ftimestamp = ftimestamp;
	}

	public String getFsign() {
		return fsign;
	}

	public void setFsign(String fsign) {
		this.fsign = fsign;
	}

	public String getFcallBack() {
		return fcallBack;
	}

	public void setFcallBack(String fcallBack) {
		this.fcallBack = fcallBack;
	}

	public String getFsubject() {
		return fsubject;
	}

	public void setFsubject(String fsubject) {
		this.fsubject = fsubject;
	}

	public String getFsubjectDtl() {
		return fsubjectDtl;
	}

	public void setFsubjectDtl(String fsubjectDtl) {
		this.fsubjectDtl = fsubjectDtl;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	@Override
	public String toString() {
		// String concatenation prints unset fields as the word null, for example "OrderFormBean
		// [fordId=null, ftargetOrdId=null, ...]" for a fresh instance.
		return "OrderFormBean [fordId=" + fordId + ", ftargetOrdId="
				+ ftargetOrdId + ", fnonceStr=" + fnonceStr + ", ftimestamp="
				+ ftimestamp + ", fsign=" + fsign + ", fcallBack=" + fcallBack
				+ ", fsubject=" + fsubject + ", fsubjectDtl=" + fsubjectDtl
				+ ", totalAmount=" + totalAmount + "]";
	}
	
}
