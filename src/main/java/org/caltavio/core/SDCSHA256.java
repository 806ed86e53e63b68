package org.caltavio.core;

/*
 * SHA-256 digest of UTF-8 text as lower-case hex.
 */
public class SDCSHA256 {

	public static String getSHA256(String s) {
		return SDCMD5.hexDigest("SHA-256", s);
	}
}
