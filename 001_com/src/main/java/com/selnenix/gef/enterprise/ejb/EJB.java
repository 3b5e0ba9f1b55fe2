/*
 * Runs a subclass's process() and hands back its result, wrapping the call in start and end
 * banners plus elapsed-time logging when the configuration key framework.sql.debug reads "true".
 * Callers use execute(), and subclasses supply only process().
 */
package com.selnenix.gef.enterprise.ejb;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.log.Log;

import java.io.Serializable;

/**
 * <pre>
 * EJB 사용을 위한 추상 클래스
 * @see com.selnenix.gef.enterprise.ejb.EJB
 */
public abstract class EJB implements Serializable {

  /**
   * [설명] EJB 수행을 위한 메소드입니다.
   * @return Object
   */
  public Object execute() throws CException {
    try {

      // The clock starts before the configuration is read, so the reported time includes that
      // lookup.
      long start = System.currentTimeMillis() ;
      Configuration conf = Configuration.getInstance();
      String debug = null;
      debug = conf.get("framework.sql.debug");
      // Only the exact lowercase string "true" turns the banners on, so "TRUE" or "yes" leave them
      // off.
      if(debug.equals("true")) {
        Log.main.println("\n=[Controller EJB]==========================================================");
        Log.main.println("☞ " + this.getClass().getName() + " Process Start!");
        Log.main.println("※ CMD 》EJB");
        Log.main.println("===========================================================================\n");
      } 

      // If process() throws a CException, the end banner is skipped and the exception reaches the
      // caller unchanged.
      Object result = process();

      if(debug.equals("true")) {
        long end = System.currentTimeMillis() ;
        Log.main.println("\n=[Controller EJB]==========================================================");
        Log.main.println("☞ " + this.getClass().getName() + " Process End!");
        // For example, a start of 1000 and an end of 1250 print 250ms.
        Log.main.println("☞ Processing Time  : " + (end-start) + "ms");
        Log.main.println("※ CMD《 EJB");
        Log.main.println("===========================================================================\n");
      }
      
      return result ;
    } catch (CException le) {
      throw le ;	    
    }

  }
  public abstract Object process() throws CException;
}
