package com.qq.reader.crypto;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as 32 lowercase hex digits: of bytes, and of a local file.
 */
public class MD5Coding {

	public static String encode2HexStr(byte[] data) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(data));
		} catch (Exception e) {
			return null;
		}
	}

	/** MD5 of the file at path, or null when it cannot be read. */
	public static String encodeFile2HexStrLocas(String path) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
