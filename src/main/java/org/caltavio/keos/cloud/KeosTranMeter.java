package org.caltavio.keos.cloud;

/*
 * 전송 상태: 일시정지/중지 요청과 전송한 바이트 합계
 */
public class KeosTranMeter {

	public volatile boolean doPause = false;
	public volatile boolean doStop = false;
	public volatile long tranSize = 0;

	public synchronized void addTranSize(int size) {
		tranSize += size;
	}
}
