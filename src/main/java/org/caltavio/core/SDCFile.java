package org.caltavio.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import android.webkit.MimeTypeMap;

/*
 * 파일 처리 (SDCFileCore 확장)
 */
public class SDCFile extends SDCFileCore {

	public static boolean DEBUG = false;
	public static boolean DEBUGConsol = false;
	public static boolean showHidden = false;

	/**
	 * Entries of the folder. Names starting with "." are left out unless showHidden is set. A path
	 * that is not a readable folder gives an empty list.
	 */
	public static ArrayList<SDCFileItem> getFileList(String path, boolean showHidden) {
		ArrayList<SDCFileItem> list = new ArrayList<SDCFileItem>();
		if (path == null) return list;
		File[] files = new File(path).listFiles();
		if (files == null) return list;
		for (File f : files) {
			if (!showHidden && f.getName().startsWith(".")) continue;
			list.add(new SDCFileItem(f));
		}
		return list;
	}

	/**
	 * Creates or replaces the file with the UTF-8 text.
	 */
	public static boolean writeFile(String path, String str) {
		if (path == null) return false;
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(path);
			os.write(str.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (os != null) try { os.close(); } catch (IOException e) { }
		}
	}

	public static boolean makeDir(String path) {
		if (path == null) return false;
		return new File(path).mkdir();
	}

	/**
	 * First free name on disk, numbered by SDCCoreLib.getCopyFileName2 against the folder's
	 * entries: "a.txt" with " " gives "a.txt", then "a (1).txt", "a (2).txt" and so on.
	 */
	public static String getCopyFileName(String filepath, String prefix) {
		return SDCCoreLib.getCopyFileName2(getFileList(getPathName(filepath), true), filepath, prefix);
	}

	/**
	 * Text after the last dot of the name, without the dot; "" when there is none. A leading dot
	 * (".profile") is not an extension.
	 */
	public static String getFileExt(String path) {
		String name = getFileName(path);
		int pos = name.lastIndexOf('.');
		return pos > 0 ? name.substring(pos + 1) : "";
	}

	public static String getFileNameNoExt(String path) {
		String name = getFileName(path);
		int pos = name.lastIndexOf('.');
		return pos > 0 ? name.substring(0, pos) : name;
	}

	public static String getCanonicalPath(String path) {
		File f = new File(path);
		try {
			return f.getCanonicalPath();
		} catch (IOException e) {
			return f.getAbsolutePath();
		}
	}

	/**
	 * MIME type from the extension (any case); null when it is unknown.
	 */
	public static String getMimeType(String path) {
		String ext = getFileExt(path).toLowerCase();
		if (ext.length() == 0) return null;
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
	}

	/**
	 * The app's cache folder on external storage.
	 */
	public static String getExternalCachePath() {
		return SDCCoreLib.Context().getExternalCacheDir().getAbsolutePath();
	}

	public static String getExternalThumbnailsCachePath() {
		return getExternalCachePath() + "/.thumbnails";
	}
}
