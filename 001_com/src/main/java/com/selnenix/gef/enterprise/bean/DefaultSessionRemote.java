/*
 * Remote business interface exposing the transactional and non-transactional command runners;
 * callers must also handle RemoteException.
 */
package com.selnenix.gef.enterprise.bean;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.enterprise.ejb.EJB;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface DefaultSessionRemote extends EJBObject
{
    public Object controlTxn(EJB ejb) throws CException, RemoteException;
    public Object controlNoTxn(EJB ejb) throws CException, RemoteException;
}
