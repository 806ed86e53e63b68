package org.caltavio.core;

import java.io.UnsupportedEncodingException;

import android.util.Base64;

/*
 * Base64 of UTF-8 text, on one line: "true" gives "dHJ1ZQ==".
 */
public class SDCBase64 {

	public static String FEncode64Utf8(String s) {
		if (s == null) return null;
		try {
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Null when the text is not Base64.
	 */
	public static String FDecode64Utf8(String s) {
		if (s == null) return null;
		try {
			return new String(Base64.decode(s, Base64.DEFAULT), "UTF-8");
		} catch (IllegalArgumentException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
