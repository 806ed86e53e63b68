package org.caltavio.classes;

public interface ProgressListener {
	/**
	 * @param num bytes written so far
	 */
	void transferred(long num);
}
