/*
 * Holds one department entry: its level, code and display text, with selection starting false.
 */
package org.caltavio.core;

public class SDCDeptItem {

	public int level;
	public String code;
	public String text;
	public boolean selected;

	public SDCDeptItem(int level, String code, String text) {
		this.level = level;
		this.code = code;
		this.text = text;
		this.selected = false;
	}
};
