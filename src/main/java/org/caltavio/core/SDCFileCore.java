package org.caltavio.core;

import java.io.File;
import java.io.IOException;

/*
 * 파일 기본 처리
 */
public class SDCFileCore {

	/**
	 * True for an existing file or folder. A null path gives false.
	 */
	public static boolean existsFile(String path) {
		if (path == null) return false;
		return new File(path).exists();
	}

	public static boolean existsDir(String path) {
		return isDirectory(path);
	}

	public static boolean isExists(String path) {
		return existsFile(path);
	}

	public static boolean isFile(String path) {
		if (path == null) return false;
		return new File(path).isFile();
	}

	public static boolean isDirectory(String path) {
		if (path == null) return false;
		return new File(path).isDirectory();
	}

	/**
	 * Part before the last separator: "/a/b/c.txt" gives "/a/b", "/c.txt" gives "/" and a bare
	 * name gives "".
	 */
	public static String getPathName(String path) {
		if (path == null) return null;
		int pos = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		if (pos < 0) return "";
		if (pos == 0) return path.substring(0, 1);
		return path.substring(0, pos);
	}

	public static String getFileName(String path) {
		if (path == null) return null;
		int pos = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(pos + 1);
	}

	/**
	 * Creates the folder with its missing parents. False when it already exists or cannot be
	 * made.
	 */
	public static boolean makeDirs(String path) {
		if (path == null) return false;
		return new File(path).mkdirs();
	}

	/**
	 * True when the folder exists afterwards, whether it was there already or has just been
	 * made.
	 */
	public static boolean mkDirsPath(String path) {
		if (path == null) return false;
		File f = new File(path);
		return f.isDirectory() || f.mkdirs();
	}

	public static boolean moveFile(File src, File dst) {
		if (src == null || dst == null || !src.exists()) return false;
		return src.renameTo(dst);
	}

	public static boolean deleteFile(String path) {
		if (path == null) return false;
		return deleteFile(new File(path));
	}

	/**
	 * A folder is deleted with everything in it. A link to a folder is removed as a link: what it
	 * points at stays.
	 */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) return false;
		if (file.isDirectory() && !isLink(file)) deleteSubFiles(file);
		return file.delete();
	}

	private static boolean isLink(File file) {
		try {
			File f = new File(file.getAbsoluteFile().getParentFile().getCanonicalFile(), file.getName());
			return !f.getCanonicalFile().equals(f.getAbsoluteFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Deletes what the folder holds and keeps the folder itself.
	 */
	public static boolean deleteSubFiles(File dir) {
		if (dir == null) return false;
		File[] files = dir.listFiles();
		if (files == null) return false;
		boolean allDeleted = true;
		for (File f : files) {
			if (!deleteFile(f)) allDeleted = false;
		}
		return allDeleted;
	}

	/**
	 * Makes a form value of the text after "name=": '%', '&' and '+' are percent-encoded so a
	 * form decoder gives the text back unchanged (line breaks and other characters are kept).
	 */
	public static String FStringTextToContent(String content) {
		if (content == null) return null;
		int pos = content.indexOf('=');
		String name = content.substring(0, pos + 1);
		String text = content.substring(pos + 1);
		text = text.replace("%", "%25").replace("&", "%26").replace("+", "%2B");
		return name + text;
	}
}
