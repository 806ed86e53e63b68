/*
 * Describes one file, folder or share entry, built from a local File, copied from another item, or
 * assembled from a parent path and name. Paths are kept with a leading slash. An open key map
 * carries extra values that are read back as strings, longs or ints. A shared comparator orders
 * items with folders first, then by name, treating digit runs as numbers.
 */
package org.caltavio.core;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/*
 * 파일정보 정의
 */
public class SDCFileItem {
	public String _fileName;
	public long _fileSize;
	public long _fileTime;
	/**
	 * Kind code: 0 is a file, 1 a folder, 2 a share, as read by isFile, isDir and isShare.
	 */
	public int _isDir;
	public boolean _isServer;
	public long _mediaDuration;
	public boolean _isPlayed;
	public String _AbsolutePath;
	public String _Path;
	public String _fseq;
	public int _per;
	public long _sent;
	public boolean _selected;

	/**
	 * Holds any extra per-item values by key. The copy constructor hands the same map to the new
	 * item, so both see each other's puts.
	 */
	public Map<String, Object> keyMap = new HashMap<String, Object>();

	public SDCFileItem(File f) {
		_fileName = f.getName();
		_fileSize = f.isDirectory() ? 0 : f.length();
		_fileTime = f.lastModified();
		// Set from the name alone: true only for names beginning with ".cloud.server.".
		_isServer = _fileName.startsWith(".cloud.server.");
		_isDir = f.isDirectory() ? 1 : 0;
		_AbsolutePath = f.getAbsolutePath();
		_Path = f.getPath();
		_fseq = null;
		_per = 0;
		_sent = 0;
	}

	public SDCFileItem(SDCFileItem fileItem) {
		_fileName = fileItem._fileName;
		_fileSize = fileItem._fileSize;
		_fileTime = fileItem._fileTime;
		_isDir = fileItem._isDir;
		_isServer = fileItem._isServer;
		_mediaDuration = fileItem._mediaDuration;
		_isPlayed = fileItem._isPlayed;
		_selected = fileItem._selected;
		_AbsolutePath = fileItem._AbsolutePath;
		_Path = fileItem._Path;
		_fseq = fileItem._fseq;
		_per = fileItem._per;
		_sent = fileItem._sent;
		keyMap = fileItem.keyMap;
	}

	public SDCFileItem(String curPath, String fileName, long fileSize, long fileTime, int isDir) {
		this(curPath, fileName, fileSize, fileTime, isDir, null);
	}

	public SDCFileItem(String curPath, String fileName, long fileSize, long fileTime, int isDir, String fseq) {
		_fileName = fileName;
		_fileSize = fileSize;
		_fileTime = fileTime;
		_isServer = _fileName.startsWith(".cloud.server.");
		_isDir = isDir;
		// Joins parent and name, then collapses double slashes and forces a leading slash. For
		// example, "/sd/" with "a.txt" gives "/sd//a.txt", then "/sd/a.txt"; an empty parent gives
		// "/a.txt".
		_AbsolutePath = curPath + "/" + fileName;
		_AbsolutePath = _AbsolutePath.replace("//", "/");
		if (_AbsolutePath.charAt(0) != '/')
			_AbsolutePath = "/" + _AbsolutePath;
		_Path = _AbsolutePath;
		_fseq = fseq;
		_per = 0;
		_sent = 0;
	}

	@Override
	public String toString() {
		return _fileName + "/" + _fileSize + "/" + _fileTime + "/" + _isDir + "/" + _fseq;
	}

	/**
	 * @param absolutePath
	 *            the absolutePath to set
	 */
	public void setAbsolutePath(String absolutePath) {
		_AbsolutePath = absolutePath;
		// An empty argument makes charAt(0) throw, so callers must pass a non-empty path; the same
		// holds for setPath.
		if (_AbsolutePath.charAt(0) != '/')
			_AbsolutePath = "/" + _AbsolutePath;
	}

	/**
	 * @return the absolutePath
	 */
	public String getAbsolutePath() {
		return _AbsolutePath;
	}

	public void setPath(String path) {
		_Path = path;
		if (_Path.charAt(0) != '/')
			_Path = "/" + _Path;
	}

	public String getPath() {
		return _Path;
	}

	public void setObject(Object obj, String key) {
		keyMap.put(key, obj);
	}

	public Object getObject(String key) {
		return keyMap.get(key);
	}

	public String getStringObject(String key) {
		Object obj = keyMap.get(key);
		return (obj == null) ? null : obj.toString();
	}

	public long getLongObject(String key, long def) {
		Object obj = keyMap.get(key);
		// The default applies only when the key is absent. A stored value whose text is not a
		// whole number throws NumberFormatException.
		return (obj != null) ? Long.parseLong(obj.toString()) : def;
	}

	public int getIntegerObject(String key, int def) {
		Object obj = keyMap.get(key);
		return (obj != null) ? Integer.parseInt(obj.toString()) : def;
	}

	public void setPlayed() {
		_isPlayed = true;
	}

	public void clrPlayed() {
		_isPlayed = false;
	}

	public boolean isPlayed() {
		return _isPlayed;
	}

	public void setDuration(long dura) {
		_mediaDuration = dura;
	}

	public long getDuration() {
		return _mediaDuration;
	}

	public String fileName() {
		return _fileName;
	}

	public long fileSize() {
		return _fileSize;
	}

	public long fileTime() {
		return _fileTime;
	}

	public boolean isFile() {
		return (_isDir == 0);
	}

	public boolean isDir() {
		return (_isDir == 1);
	}

	public boolean isShare() {
		return (_isDir == 2);
	}

	public int getIsDir() {
		return _isDir;
	}

	public boolean isServer() {
		return _isServer;
	}

	public void setSelected(boolean selected) {
		_selected = selected;
	}

	public boolean isSelected() {
		return _selected;
	}

	public boolean isSame(SDCFileItem fi) {
		// Compares name, size, time and kind only, so the same name in two different folders with
		// matching size and time counts as the same.
		return (_fileName.equals(fi.fileName()) && _fileSize == fi.fileSize() && _fileTime == fi.fileTime() && _isDir == fi.getIsDir());
	}

	public boolean isDirectory() {
		return isDir();
	}

	public String getName() {
		return fileName();
	}

	/**
	 * Orders folders before files, then compares names in natural order, so "file2" sorts before
	 * "file10". The helpers share their cursor state through the fields at the end of this class.
	 */
	static public Comparator<SDCFileItem> FileNameComparator = new Comparator<SDCFileItem>() {

		@Override
		public int compare(SDCFileItem f1, SDCFileItem f2) {
			int res = -1;
			if (f1.isDirectory() && !f2.isDirectory()) {
				res = -1;
			} else if (!f1.isDirectory() && f2.isDirectory()) {
				res = 1;
			} else {
				str1 = f1.getName();
				str2 = f2.getName();
				len1 = str1.length();
				len2 = str2.length();
				pos2 = pos1 = 0;
				res = 0;
				// Walks both names in step. Digits sort before non-letters, and non-letters sort
				// before letters; runs of the same class are compared by the helpers.
				while ((res == 0) && (pos1 < len1) && (pos2 < len2)) {
					final char ch1 = str1.charAt(pos1);
					final char ch2 = str2.charAt(pos2);
					// Process numerical sequences
					if (Character.isDigit(ch1)) {
						if (Character.isDigit(ch2)) {
							// Consumes the whole digit run in both names and leaves each cursor on
							// its last digit, so the increments below step past the number.
							res = compareNumbers();
						} else {
							res = -1; // Numbers first
						}
					}
					// Process an alpha sequence:
					else if (Character.isLetter(ch1)) {
						if (Character.isLetter(ch2)) {
							res = compareOther(true); // case-insensitive
						} else {
							res = 1; // Strings last
						}
					} else {
						if (Character.isDigit(ch2)) {
							res = 1; // Numbers first
						} else if (Character.isLetter(ch2)) {
							res = -1; // Strings last
						} else {
							res = compareOther(false); // case-sensitive
						}
					}
					pos1++;
					pos2++;
				}
				if (res == 0) {
					// When one name is a prefix of the other, the shorter sorts first; raw lengths
					// are used, so leading zeros count.
					res = len1 - len2;
				}
			}
			return res;
		}

		// Compares digit runs by value: first by the count of significant digits, then digit by
		// digit. For "007" against "7", both have one significant digit and equal digits, so the
		// result is 1 - 3 = -2 and "007" sorts first.
		private int compareNumbers() {
			int num1, num2;
			int fullLen1, fullLen2;
			int delta;

			// find the end of the digit sequence and skip leading zeroes
			for (num1 = pos1 + 1; num1 < len1; num1++) {
				if (!Character.isDigit(str1.charAt(num1))) {
					break;
				}
			}
			fullLen1 = (num1 - pos1);
			while (pos1 < num1) {
				if (str1.charAt(pos1) != '0')
					break;
				pos1++;
			}

			for (num2 = pos2 + 1; num2 < len2; num2++) {
				if (!Character.isDigit(str2.charAt(num2))) {
					break;
				}
			}
			fullLen2 = (num2 - pos2);
			while (pos2 < num2) {
				if (str2.charAt(pos2) != '0')
					break;
				pos2++;
			}

			// more significant digits means a bigger number
			delta = (num1 - pos1) - (num2 - pos2);
			if (delta != 0) {
				return delta;
			}

			// compare number digit by digit
			while (pos1 < num1 && pos2 < num2) {
				delta = str1.charAt(pos1++) - str2.charAt(pos2++);
				if (delta != 0) {
					return delta;
				}
			}

			// Steps back onto the last digit, since the caller's loop increments the cursors next.
			pos1--;
			pos2--;
			// same value: the one with more leading zeroes comes first
			return fullLen2 - fullLen1;
		}

		// With ignoreCase, compares the upper-case forms and, if those differ, the lower-case
		// forms, so letters differing only in case compare equal. Otherwise the raw char codes are
		// subtracted.
		private int compareOther(boolean ignoreCase) {
			// position of current chars doesn't change
			char ch1 = str1.charAt(pos1);
			char ch2 = str2.charAt(pos2);
			if (ch1 == ch2) {
				return 0;
			}
			if (ignoreCase) {
				ch1 = Character.toUpperCase(ch1);
				ch2 = Character.toUpperCase(ch2);
				if (ch1 != ch2) {
					ch1 = Character.toLowerCase(ch1);
					ch2 = Character.toLowerCase(ch2);
				}
			}
			return ch1 - ch2;
		}

		private String str1;
		private String str2;
		private int len1;
		private int len2;
		private int pos1;
		private int pos2;
	};
};
