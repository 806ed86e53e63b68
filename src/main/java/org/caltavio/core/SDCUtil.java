/*
 * Provides static string helpers and a shared set of unlocked entries. Flang fills the numbered
 * placeholders %s1 to %s9 in a template, and getFSWEBMarkedString cuts out the text between two
 * markers. The unlocked entries live in one process-wide static map. initUnlockedArray replaces
 * that map, releaseUnlockedArray empties it, and the add, check and remove methods all build the
 * same comma-joined key from their five arguments.
 */
package org.caltavio.core;

import java.util.HashMap;
import java.util.Map;

public class SDCUtil {
	/**
	 * Finds the highest-numbered non-null argument n and replaces %s1 through %sn, in that order,
	 * as literal text. For example, Flang("a %s1 b %s2", "x", "y") returns "a x b y". A value
	 * containing a later placeholder is itself substituted by the later steps.
	 */
	public static String Flang( String str, String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8, String s9 ) {
		try {
			String langStr = str;
			// The tests run from s9 downward, so the first non-null argument found decides how
			// many placeholders are filled.
			if( s9 != null ){
				langStr = langStr.replace("%s1", s1);
				langStr = langStr.replace("%s2", s2);
				langStr = langStr.replace("%s3", s3);
				langStr = langStr.replace("%s4", s4);
				langStr = langStr.replace("%s5", s5);
				langStr = langStr.replace("%s6", s6);
				langStr = langStr.replace("%s7", s7);
				langStr = langStr.replace("%s8", s8);
				langStr = langStr.replace("%s9", s9);
			}else if( s8 != null ){
				langStr = langStr.replace("%s1", s1);
				langStr = langStr.replace("%s2", s2);
				langStr = langStr.replace("%s3", s3);
				langStr = langStr.replace("%s4", s4);
				langStr = langStr.replace("%s5", s5);
				langStr = langStr.replace("%s6", s6);
				langStr = langStr.replace("%s7", s7);
				langStr = langStr.replace("%s8", s8);
			}else if( s7 != null ){
				langStr = langStr.replace("%s1", s1);
				langStr = langStr.replace("%s2", s2);
				langStr = langStr.replace("%s3", s3);
				langStr = langStr.replace("%s4", s4);
				langStr = langStr.replace("%s5", s5);
				langStr = langStr.replace("%s6", s6);
				langStr = langStr.replace("%s7", s7);
			}else if( s6 != null ){
				langStr = langStr.replace("%s1", s1);
				langStr = langStr.replace("%s2", s2);
				langStr = langStr.replace("%s3", s3);
				langStr = langStr.replace("%s4", s4);
				langStr = langStr.replace("%s5", s5);
				langStr = langStr.replace("%s6", s6);
			}else if( s5 != null ){
				langStr = langStr.replace("%s1", s1);
				langStr = langStr.replace("%s2", s2);
				langStr = langStr.replace("%s3", s3);
				langStr = langStr.replace("%s4", s4);
				langStr = langStr.replace("%s5", s5);
			}else if( s4 != null ){
				langStr = langStr.replace("%s1", s1);
				langStr = langStr.replace("%s2", s2);
				langStr = langStr.replace("%s3", s3);
				langStr = langStr.replace("%s4", s4);
			}else if( s3 != null ){
				langStr = langStr.replace("%s1", s1);
				langStr = langStr.replace("%s2", s2);
				langStr = langStr.replace("%s3", s3);
			}else if( s2 != null ){
				langStr = langStr.replace("%s1", s1);
				langStr = langStr.replace("%s2", s2);
			}else if( s1 != null ){
				langStr = langStr.replace("%s1", s1);	
			}
			
			return langStr;
		} catch( Exception Ex ) {
			System.out.println("Flang Error : "+str);
			if( s1!=null ) System.out.println("s1 : "+s1 );
			if( s2!=null ) System.out.println("s2 : "+s2 );
			if( s3!=null ) System.out.println("s3 : "+s3 );
			if( s4!=null ) System.out.println("s4 : "+s4 );
			if( s5!=null ) System.out.println("s5 : "+s5 );
			if( s6!=null ) System.out.println("s6 : "+s6 );
			if( s7!=null ) System.out.println("s7 : "+s7 );
			return str;
		}
	}
	/**
	 * Each shorter overload pads the missing arguments with null, so the nine-argument form sees
	 * the right highest index.
	 */
	public static String Flang( String str, String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8 ) {
		return Flang( str, s1, s2, s3, s4, s5, s6, s7, s8, null );
	}
	public static String Flang( String str, String s1, String s2, String s3, String s4, String s5, String s6, String s7 ) {
		return Flang( str, s1, s2, s3, s4, s5, s6, s7, null, null );
	}
	public static String Flang( String str, String s1, String s2, String s3, String s4, String s5, String s6 ) {
		return Flang( str, s1, s2, s3, s4, s5, s6, null, null, null );
	}
	public static String Flang( String str, String s1, String s2, String s3, String s4, String s5 ) {
		return Flang( str, s1, s2, s3, s4, s5, null, null, null, null );
	}
	public static String Flang( String str, String s1, String s2, String s3, String s4 ) {
		return Flang( str, s1, s2, s3, s4, null, null, null, null, null );
	}
	public static String Flang( String str, String s1, String s2, String s3 ) {
		return Flang( str, s1, s2, s3, null, null, null, null, null, null );
	}
	public static String Flang( String str, String s1, String s2 ) {
		return Flang( str, s1, s2, null, null, null, null, null, null, null );
	}
	public static String Flang( String str, String s1 ) {
		return Flang( str, s1, null, null, null, null, null, null, null, null );
	}
	public static String Flang( String str ) {
		return Flang( str, null, null, null, null, null, null, null, null, null );
	}

	/**
	 * Returns the text between the first ls and the next rs after it, or "" when either marker is
	 * missing. For example, ("x[ab]y", "[", "]") gives s "[ab]y", rv 3 and lv 1, so the result is
	 * "ab".
	 */
	public static String getFSWEBMarkedString( String str, String ls, String rs ) {
		int lv=0, rv=0;
		String s;

		lv = str.indexOf( ls );

		if( lv >= 0 ) {
			s = str.substring( lv );
			lv = 0;
			// The search for rs begins after ls.
			rv = s.indexOf( rs, ls.length() );
				
			if( rv >= 0 ) {
				lv+=ls.length();
				// rv equals lv when the markers touch, as in "[]", and that case yields "".
				if( rv > lv ) {
					return s.substring( lv, rv );
				} else {
					return "";
				}
			} else {
				return "";
			}
		} else {
			return "";
		}
	}
	
	
	
	
	/**
	 * Holds the unlocked entries as keys of the form path,rootname,addr,svrtype,userid, with
	 * svrtype written in decimal; the stored value is always 1.
	 */
	static Map<String, Object> unlockedMap = new HashMap<String, Object>();
	
	public static void initUnlockedArray() {
		// Swaps in a new map object instead of clearing the existing one.
		unlockedMap = new HashMap<String, Object>();
	}
	public static void releaseUnlockedArray() {
		unlockedMap.clear();
	}
	
	public static void addUnlockedArray(String _path, String _rootname, String _addr, int _svrtype, String _userid ) {
		String unlockedObject = _path+","+_rootname+","+_addr+","+_svrtype+","+_userid;
		unlockedMap.put(unlockedObject, 1);
	}
	
	public static boolean chkUnlockedArray(String _path, String _rootname, String _addr, int _svrtype, String _userid ) {
		String unlockedObject = _path+","+_rootname+","+_addr+","+_svrtype+","+_userid;
		Object obj = unlockedMap.get(unlockedObject);
		// A key counts as unlocked only when it exists and its value reads as 1. Since
		// addUnlockedArray always stores 1, presence alone decides.
		if (obj != null && Integer.parseInt(obj.toString()) == 1) {
			return true; 
		} else {
			return false; 
		}
		
	}
	
	public static void removeUnlockedArray(String _path, String _rootname, String _addr, int _svrtype, String _userid ) {
		String unlockedObject = _path+","+_rootname+","+_addr+","+_svrtype+","+_userid;
		unlockedMap.remove(unlockedObject);
	}
	
}
