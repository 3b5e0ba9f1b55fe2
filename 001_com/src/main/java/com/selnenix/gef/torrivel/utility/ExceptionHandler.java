/*
 * Turns any throwable into the error text returned to the caller, and logs it to Log.err under a
 * label chosen by its type. The text always starts with the throwable's message. For most types a
 * "$" and the message again are appended, while the no-data, duplicate-key and business types
 * return the message alone.
 */
package com.selnenix.gef.torrivel.utility;

import com.selnenix.gef.core.exception.BizException;
import com.selnenix.gef.core.exception.DuplicateKeyException;
import com.selnenix.gef.core.exception.NoDataException;
import com.selnenix.gef.core.exception.SysException;
import com.selnenix.gef.core.exception.TxException;
import com.selnenix.gef.core.exception.TxNoDataException;
import com.selnenix.gef.core.exception.UpdateException;
import com.selnenix.gef.core.log.Log;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

/**
 * 각 TRANJECTION 컴포넌트의 예외처리 컴포넌트<br>
 * 
 */
public class ExceptionHandler{

	/**
         * <p>예외 종류에 따라 로그를 남기고 에러 메시지를 만든다
	 * @param Throwable throwable : 발생한 예외
         * @param HttpServletRequest req : 요청
         * @return String : 에러 메시지 	 
         */         

	public static String process(Throwable throwable, HttpServletRequest req){
		
		// Both variables hold getMessage(), so the part after "$" repeats the message: "Timeout"
		// becomes "Timeout$Timeout". A null message is appended as the text "null".
		String stackTrace = throwable.getMessage();
		String msg = throwable.getMessage();
		StringBuffer sb = new StringBuffer("");
		sb.append(msg);

		// Only the first matching branch runs, so a throwable that is an instance of several
		// listed types is handled by the earliest one.
		if( throwable instanceof NoDataException){
			Log.err.println(" NoDataException : "+throwable);
		}else if( throwable instanceof TxNoDataException){			
			Log.err.println(" TxNoDataException : "+throwable);
		}else if( throwable instanceof DuplicateKeyException){
			Log.err.println(" DuplicateKeyException : "+throwable);			
		}else if( throwable instanceof UpdateException){
			sb.append("$").append(stackTrace);
			Log.err.println(" UpdateException : "+throwable);					
		}else if( throwable instanceof BizException){
			// BizException은 메시지만 전달하고 로그를 남기지 않는다
		}else if( throwable instanceof TxException){
			sb.append("$").append(stackTrace);
			Log.err.println(" TxException : "+throwable);		
		}else if( throwable instanceof RemoteException){
			sb.append("$").append(stackTrace);
			Log.err.println(" RemoteException : "+throwable);					
		}else if( throwable instanceof SysException){
			sb.append("$").append(stackTrace);
			Log.err.println(" SysException : "+throwable);					
		}else {
			sb.append("$").append(stackTrace);
			Log.err.println(" CException : "+throwable);	
		}

		return sb.toString();
		
	}

}
