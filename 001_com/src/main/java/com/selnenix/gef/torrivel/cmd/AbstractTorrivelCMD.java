package com.selnenix.gef.torrivel.cmd;

import com.torrivel.http.HttpTorrivelRequest;
import com.torrivel.http.HttpTorrivelResponse;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.torrivel.utility.TrBox;

import java.rmi.RemoteException;

/**
 * <pre>
 * [설명] Torrivel 업무 처리를 위한 추상화 인터페이스입니다.
 */
public interface AbstractTorrivelCMD {

	/**
	 * [설명] Torrivel 수행을 처리하는 메소드입니다.
	 * 
	 * @param request - 요청 데이타를 담고있는 HttpTorrivelRequest
	 * @param response - 응답 데이타를 담고있는 HttpTorrivelResponse
	 * @param tb - Service 와 Gauce의 연계를 담당하는 TrBox
	 */
	public void execute(HttpTorrivelRequest request, HttpTorrivelResponse response, TrBox tb) throws CException, RemoteException, Throwable;
}
