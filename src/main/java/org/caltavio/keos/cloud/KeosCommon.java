package org.caltavio.keos.cloud;

import org.caltavio.keos.cloud.client.KeosHTTP;

public class KeosCommon {

	/**
	 * info의 서버와 사용자 정보로 로그인하여 세션 값과 사용자 이름 줄을 info에 보관합니다.
	 * @return 로그인 성공 여부
	 */
	public static boolean userLogin(KeosServer keosServer) {
		String rs = KeosHTTP.getSSID(keosServer.info.serverAddress, keosServer.info.userID, keosServer.info.userPW, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
		if (rs==null) return false;

		// ssid, 사용자 이름, 부서 순으로 한 줄씩
		String[] ss = rs.split("\n");
		keosServer.info.ssid = ss[0].trim();
		if (ss.length>1) keosServer.info.userName = ss[1];
		if (ss.length>2) keosServer.info.userDiv = ss[2];
		return true;
	}
}
