/*
 * Estimates server time as the device clock minus the offset taken from the first server time
 * passed to setTimeDiff; until that call, the offset is zero.
 */
package com.sytalor.todaybusiness.loader.cache;

public class ServerTimeStamp {

	private static boolean isSetDiff = false;
	private static long serverTimeDiff = 0;

	public static void setTimeDiff(long now) {
			if (!isSetDiff) {
			serverTimeDiff = System.currentTimeMillis() - now;
			isSetDiff = true;
		}
	}

	public static long getServerTimeStamp() {
		long sysNow = System.currentTimeMillis();
		return sysNow - serverTimeDiff;
	}

}
