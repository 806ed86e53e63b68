package org.caltavio.core;

import java.io.File;
import java.util.Comparator;

public class SDCFileSort implements Comparator<File> {
	@Override
	public int compare(File object1, File object2) {
		// returns a negative integer, zero, or a positive integer as the first
		// argument is less than, equal to, or greater than the second
		int res = -1;
		// Directories come first, then names in alphabetical order ignoring case.
		if (object1.isDirectory() && !object2.isDirectory()) {
			res = -1;
		} else if (!object1.isDirectory() && object2.isDirectory()) {
			res = 1;
		} else {
			res = object1.getName().compareToIgnoreCase(object2.getName());
		}
		return res;
	}
}
