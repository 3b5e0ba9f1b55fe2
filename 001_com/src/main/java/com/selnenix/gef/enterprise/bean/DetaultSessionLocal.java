/*
 * Local business interface with the same two command runners as the remote view, without
 * RemoteException.
 */
package com.selnenix.gef.enterprise.bean;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.enterprise.ejb.EJB;

import javax.ejb.EJBLocalObject;

public interface DetaultSessionLocal extends EJBLocalObject{

    public Object controlTxn(EJB ejb) throws CException;
    public Object controlNoTxn(EJB ejb) throws CException;
}
