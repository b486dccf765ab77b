/*
 * Holds string keys for cached data; APP_SYNC is the file name under which the full sync is saved
 * and read.
 */
package com.sytalor.todaybusiness.loader.cache;

public class CacheKeyName {
	/**
	 * APP_SYNC: 所有数据保存的名值（key）
	 */
	public static final String CUR_USER_ID = "CUR_USER_ID";
	public static final String APP_SYNC = "APP_SYNC";
	public static final String APP_SYNC_INDUSTRY = "APP_SYNC_INDUSTRY";
	public static final String APP_SYNC_UITE = "APP_SYNC_UITE";
	public static final String HANG_YE = "HANG_YE";
	public static final String APP_SYNC_ADDRESS  = "APP_SYNC_ADDRESS";
}
