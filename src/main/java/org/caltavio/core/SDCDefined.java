/*
 * Central constants for the app: a version number, a cache name, two name strings that start empty
 * and integer request codes for activities and for picking media from the camera, album, video or
 * voice sources.
 */
package org.caltavio.core;

public class SDCDefined {
	/*
	 * 컨트롤 에서 사용하는 정의
	 */
	public static final class defined {
		/**
		 * Cast from the double 0.99, so the stored value is the nearest float, not exactly 0.99;
		 * comparisons against it should use the same float literal.
		 */
		public static final float APPVER = (float) 0.99;
		public static String CACHE_NAME = "caltavio";
		/**
		 * Not final, unlike the codes below, so any code can reassign these; they start as empty
		 * strings.
		 */
		public static String PKGNAME = "";
		public static String PRODUCT_NAME = "";

		/**
		 * Request codes are hex and each value is distinct; the gap from 0x10A to 0x10F is unused,
		 * and 0x119 sits between 0x121 and 0x122. Check for collisions before adding a code.
		 */
		public static final int ACTIVITY_FOLDER = 0x100;
		public static final int ACTIVITY_IMAGEVIEWER = 0x101;
		public static final int ACTIVITY_REQUEST_CROP_IMAGE_WALLPAPER = 0x102;
		public static final int ACTIVITY_REQUEST_ACTION_SEND = 0x103;
		public static final int ACTIVITY_VIDEOPLAYER = 0x104;
		public static final int ACTIVITY_SET_SUBTITLE = 0x105;
		public static final int ACTIVITY_AUDIOPLAYER = 0x106;
		public static final int ACTIVITY_COPYPASTEPOPUP = 0x107;
		public static final int ACTIVITY_WAITMSGPOPUP = 0x108;
		public static final int ACTIVITY_ZIPFILEPOPUP = 0x109;
		public static final int ACTIVITY_NEW_SERVER = 0x110;
		public static final int ACTIVITY_CLOUDSERVER = 0x111;
		public static final int ACTIVITY_SELECTVIEWER = 0x112;
		public static final int ACTIVITY_TEXTVIEWER = 0x113;
		public static final int ACTIVITY_CLOUDSHARE = 0x120;
		public static final int ACTIVITY_CLOUDSYMSHARE = 0x121;
		public static final int ACTIVITY_LAUNCHERIMG = 0x119;
		public static final int ACTIVITY_DEPTSEL = 0x122;
		public static final int ACTIVITY_CLOUDLINKGEN = 0x123;
		public static final int ACTIVITY_CLOUDLINKMGR = 0x124;
		public static final int ACTIVITY_MEMO = 0x125;
		/**
		 * These pick codes share the same numeric space as the activity codes above, so keep them
		 * distinct too.
		 */
		public static final int PICK_FROM_CAMERA = 0x114;
		public static final int PICK_FROM_ALBUM = 0x115;
		public static final int PICK_FROM_VIDEO = 0x116;
		public static final int PICK_FROM_VOICE = 0x117;
		public static final int PICK_FROM_VOICESPEECH = 0x118;
	};

};
