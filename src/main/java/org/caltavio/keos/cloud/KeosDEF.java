package org.caltavio.keos.cloud;

public class KeosDEF {

	/**
	 * 앱의 리소스 id를 돌려주고, 앱에 없으면(0) 라이브러리의 id를 돌려줍니다.
	 */
	public static int getRR(int appRes, int libRes) {
		return appRes!=0 ? appRes : libRes;
	}
}
