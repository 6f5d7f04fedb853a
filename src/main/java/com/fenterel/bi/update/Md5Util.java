/*
 * Returns the MD5 digest of a string as lowercase hex, or an empty string when the MD5 algorithm
 * is unavailable.
 */
package com.fenterel.bi.update;

import com.fenterel.bi.service.log.AppLogger;

import java.security.MessageDigest;

/**
 * <p>生成MD5摘要</p>
 * 
 * 
 */
public final class Md5Util {

	/**
	 * <p>MD5摘要</p>
   * @param source 原串
	 * @return 十六进制的MD5摘要
	 */
	public static String md5(String source) {
		MessageDigest algorithm = null;
		try {
			algorithm = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			AppLogger.logException(source, e);
			return "";
		}
		char chars[] = source.toCharArray();
		byte[] bytes = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			// Only the low eight bits of each char enter the digest; for example, 'A' (0x41)
			// becomes byte 0x41.
			bytes[i] = (byte) chars[i];
		}
		byte[] digest = algorithm.digest(bytes);
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			int digestInt = digest[i] & 0xff;
			// Pads values under 0x10 with a zero so each byte gives two digits (0x0a gives 0a),
			// making 32 characters for the 16-byte digest.
			if (digestInt < 0x10) {
				hexString.append("0");
			}
			hexString.append(Integer.toHexString(digestInt));
		}
		return hexString.toString();
	}
}
