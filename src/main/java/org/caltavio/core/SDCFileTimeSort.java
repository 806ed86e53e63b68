package org.caltavio.core;

import java.io.File;
import java.util.Comparator;

public class SDCFileTimeSort implements Comparator<File> {
	@Override
	public int compare(File object1, File object2) {
		// returns a negative integer, zero, or a positive integer as the first
		// argument is less than, equal to, or greater than the second
		int res = -1;
		// Directories come first, then older modification times. Equal times return 0.
		if (object1.isDirectory() && !object2.isDirectory()) {
			res = -1;
		} else if (!object1.isDirectory() && object2.isDirectory()) {
			res = 1;
		} else {
			long l1 = object1.lastModified();
			long l2 = object2.lastModified();
			if (l1 == l2) {
				res = 0;
			} else if (l1 >= l2) {
				res = 1;
			}
		}
		return res;
	}
}
