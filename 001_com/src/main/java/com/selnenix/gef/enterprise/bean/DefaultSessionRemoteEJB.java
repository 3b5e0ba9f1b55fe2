/*
 * Remote session bean with the same two entry points as DefaultSessionLocalEJB for running an EJB
 * command object. controlNoTxn runs it and turns failures other than CException into CException.
 * controlTxn runs it inside the container's transaction, logs banners, and on CException marks the
 * transaction rollback-only through the context supplied by setSessionContext.
 */
package com.selnenix.gef.enterprise.bean;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.log.Log;
import com.selnenix.gef.enterprise.ejb.EJB;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class DefaultSessionRemoteEJB implements SessionBean
{
	private static final long serialVersionUID = 4L;
	/**
	 * Held from setSessionContext and used only for setRollbackOnly.
	 */
	private SessionContext ctx;

    public DefaultSessionRemoteEJB() throws Exception
    {
    }

    // No-Transaction Control
    public Object controlNoTxn(EJB ejb) throws CException, RemoteException
    {
        Object result = null;

        try
        {
            result = ejb.execute();
            return result;
        }
        catch(CException ce)
        {
            // A CException passes through unchanged, so its type reaches the caller.
            throw ce;
        }
        catch(Exception e)
        {
            // Any other failure is wrapped with only its message.
            throw new CException(e.getMessage());
        }
    }

    // Container-Managed-Transaction Control
    public Object controlTxn(EJB ejb) throws CException,RemoteException
    {
        Object result = null;

        Log.main.println("\n-[Container Managed Transaction Begin]-------------------------------------");
		Log.main.println("☞ Info : Transaction Begin!");
		Log.main.println("※ EJB 》WRK 》DAO");
		Log.main.println("---------------------------------------------------------------------------\n");

        try
        {
            result = ejb.execute();

            // Reached only when execute returns normally; the container performs the commit.
            Log.main.println("\n-[Container Managed Transaction Finish]------------------------------------");
			Log.main.println("☞ Info : Transaction Commit()");
			Log.main.println("※ EJB《 WRK《 DAO");
			Log.main.println("---------------------------------------------------------------------------\n");
            return result;
        }
        catch(CException e)
        {
            // Dooms the container transaction so it is not committed, then rethrows the original.
            // Exceptions other than CException skip this step.
            ctx.setRollbackOnly();

            Log.err.println("\n-[Container Managed Transaction Error!]------------------------------------");
			Log.err.println("☞ Info : Transaction Error! & Transaction Rollback()");
			Log.err.println("※ EJB《 WRK《 DAO");
			Log.err.println("---------------------------------------------------------------------------\n");

			throw e;
        }
    }

    public void ejbCreate() throws EJBException, RemoteException
    {
    }

    public void ejbActivate() throws EJBException, RemoteException
    {
    }

    public void ejbPassivate() throws EJBException, RemoteException
    {
    }

    public void ejbRemove() throws EJBException, RemoteException
    {
    }

    public void setSessionContext(SessionContext sctx) throws EJBException, RemoteException
    {
        ctx = sctx;
    }
}
