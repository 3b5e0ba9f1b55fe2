/*
 * Local business interface with a single method that runs an EJB command under a transaction.
 */
package com.selnenix.gef.enterprise.bean;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.enterprise.ejb.EJB;

import javax.ejb.EJBLocalObject;

public interface TwoPCSessionLocal extends EJBLocalObject
{
    public Object controlTxn2PC(EJB ejb) throws CException;
}
