package org.caltavio.core;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
 * MD5 digest of UTF-8 text as lower-case hex.
 */
public class SDCMD5 {

	public static String getMD5(String s) {
		return hexDigest("MD5", s);
	}

	/** The digest of the UTF-8 text as lower-case hex; null when the algorithm is missing. */
	static String hexDigest(String algorithm, String s) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
