package com.selnenix.gef.support.utility;

public class TimeChecker {
	/**
	 *long형 currentTime
	 */
	private long          curTime;

	/***
	 *long형 지정된 duration
	 */
	private long          durationTime;

	/***
	 * boolean형 stop 이면 True, 아니면 False
	 */
	private boolean stopFlag = false;
	/***
	 * 생성자
	 */
	public TimeChecker() {
		start();
	}
	/**
	 * 시작 시점부터 경과한 시간을 되돌린다.
	 * @return 경과 시간. stop 상태이면 start를 다시 시작한 뒤 경과 시간을 되돌린다
	 */
	public long period() {
		if (stopFlag) {
			start();
		}

		return System.currentTimeMillis() - curTime;
	}
	/**
	 * currentTime을 다시 시작한다.
	 *
	 */
	public void start() {
		this.curTime = System.currentTimeMillis();
		stopFlag = false;
	}
	/**
	 * duration을 중단한다.
	 * @return durationTime;
	 */
	public long stop() {
		if (!stopFlag) {
			this.durationTime = System.currentTimeMillis() - curTime;
			stopFlag = true;
		}

		return durationTime;
	}
}
