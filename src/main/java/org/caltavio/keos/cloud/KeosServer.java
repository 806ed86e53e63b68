/*
 * Holds the connection and account details of one Keos server in one mutable Info record, whose
 * public fields callers set and read directly.
 */
package org.caltavio.keos.cloud;

/*
 * Keos 서버 접속 정보
 */
public class KeosServer {

	public static class Info {
		public String serverAddress;
		public int port = 80;
		public boolean ssl = false;
		public int serverType;				// 8: TC 페이지 서버
		public int serverIconNumber;
		public String serverFilePath;

		public String userID;
		public String userPW;
		public String ssid;				// 로그인 세션 값 (JSESSIONID)
		public String userName;
		public String userDiv;

		public String rootname;
		public boolean isSharedFolder;
		public boolean isSharedFolder_pView;
		public boolean isReadOnly;
		public String funcconfig;
		public boolean isGlobalFE;
	}

	/**
	 * KeosCommon.userLogin reads the address and account from here and writes the session and name
	 * lines back.
	 */
	public Info info = new Info();
}
