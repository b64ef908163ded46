// Stand-in for the Tencent ad SDK's obfuscated utility class h: X(String) makes the cache key of a
// URL (here its MD5 in hex).
package com.tencent.ads.utility;

import java.security.MessageDigest;

public class h {
	public static String X(String s) {
		if (s == null) {
			return null;
		}
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return s;
		}
	}
}
