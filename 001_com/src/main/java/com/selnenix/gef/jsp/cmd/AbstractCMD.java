/*
 * Defines the single-method command contract: servlets build an implementation by class name and
 * call execute, and each servlet reads the returned object its own way.
 */
package com.selnenix.gef.jsp.cmd;

import com.selnenix.gef.core.exception.CException;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 *	가공처리 클래스가 구현할 기본 인터페이스
 */
public interface AbstractCMD {
	public Object execute(HttpServletRequest req, HttpServletResponse res) throws CException, RemoteException, Throwable;

}
