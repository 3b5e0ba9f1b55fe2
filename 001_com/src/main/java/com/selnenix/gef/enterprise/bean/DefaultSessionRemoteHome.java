/*
 * Remote home interface; create returns a DefaultSessionRemote and may fail with RemoteException.
 */
package com.selnenix.gef.enterprise.bean;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DefaultSessionRemoteHome extends EJBHome
{
    public DefaultSessionRemote create() throws CreateException, RemoteException;
}
