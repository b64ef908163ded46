package com.renrilia.util;

import com.qq.reader.crypto.MD5Coding;

/**
 * MD5 of bytes as 32 lowercase hex digits.
 */
public class Md5Util {

	public static String md5(byte[] data) {
		return MD5Coding.encode2HexStr(data);
	}
}
