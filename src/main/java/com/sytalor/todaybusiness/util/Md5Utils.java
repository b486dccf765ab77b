/*
 * Computes a file's MD5 digest as uppercase hex, reading the file in 1 KB chunks; any failure,
 * such as a missing file, returns null instead of throwing.
 */
package com.sytalor.todaybusiness.util;

import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * 获取文件的MD5
 */
public class Md5Utils {

	public static String fileMd5(String inputFile) {
		// 缓冲区大小
		int bufferSize = 1024;

		String md5;
		FileInputStream inputStream;
		try {
			inputStream = new FileInputStream(inputFile);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[bufferSize];
			int read;

			while ((read = inputStream.read(buffer)) > 0) {
				digest.update(buffer, 0, read);
			}
			inputStream.close();

			md5 = Md5Utils.toHex(digest.digest());
			return md5;
		} catch (Exception e) {
			return null;
		}
	}

	private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	public static String toHex(byte[] bytes) {
		StringBuilder ret = new StringBuilder(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {
			// The mask and unsigned shift take the high nibble without sign extension: byte -1
			// (0xFF) gives index 15 twice, so "FF".
			ret.append(HEX_DIGITS[(bytes[i] & 0xF0) >>> 4]);
			ret.append(HEX_DIGITS[bytes[i] & 0x0F]);
		}

		return ret.toString();
	}
}
