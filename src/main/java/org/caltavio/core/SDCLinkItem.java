/*
 * Holds one link record as eleven strings taken as given by the constructor, plus a selection flag
 * that starts false. All fields are public and nothing is checked, so any may be null.
 */
package org.caltavio.core;

/*
 * 링크정보 정의
 */
public class SDCLinkItem {

	public String code;
	public String icode;
	public String rootname;
	public String kind;
	public String path;
	public String expire;
	public String pw;
	public String memo;
	public String vc;
	public String removed;
	public String expired;

	/**
	 * Only this flag is set by the class itself, always to false at construction.
	 */
	public boolean selected;

	public SDCLinkItem(String code, String icode, String rootname, String kind, String path, String expire, String pw, String memo, String vc,
			String removed, String expired) {
		this.code = code;
		this.icode = icode;
		this.rootname = rootname;
		this.kind = kind;
		this.path = path;
		this.expire = expire;
		this.pw = pw;
		this.memo = memo;
		this.vc = vc;
		this.removed = removed;
		this.expired = expired;

		this.selected = false;
	}
}
