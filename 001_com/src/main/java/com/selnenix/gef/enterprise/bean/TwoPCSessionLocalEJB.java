/*
 * Session bean that runs an EJB command object inside a transaction it manages itself through the
 * UserTransaction from its SessionContext: begin, execute, commit. On a CException it rolls back
 * and rethrows the original. On any other exception, including failures from begin or commit, it
 * rolls back and throws a SysException carrying the message. If the rollback itself fails, a
 * SysException about the rollback replaces the original error and no error banner is written.
 */
package com.selnenix.gef.enterprise.bean;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.exception.SysException;
import com.selnenix.gef.core.log.Log;
import com.selnenix.gef.enterprise.ejb.EJB;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.transaction.UserTransaction;

public class TwoPCSessionLocalEJB implements SessionBean
{
	private static final long serialVersionUID = 4L;
	private SessionContext ctx;

    public TwoPCSessionLocalEJB() throws Exception
    {
    }

    public Object controlTxn2PC(EJB ejb) throws CException
    {
        // ctx must already be set through setSessionContext, which the container calls before
        // business methods.
        UserTransaction ut = ctx.getUserTransaction();
        Object result = null;

        Log.main.println("\n-[User Transaction Begin - Two Phase Commit Supported]---------------------");
		Log.main.println("☞ Info : Transaction Begin! - Two Phase Commit Supported");
		Log.main.println("※ EJB 》WRK 》DAO");
		Log.main.println("---------------------------------------------------------------------------\n");

        try
        {
            ut.begin();
            result = ejb.execute();
            // Commit is reached only if execute returns; a commit failure falls into the generic
            // catch below.
            ut.commit();

            Log.main.println("\n-[User Transaction Finish - Two Phase Commit Supported]--------------------");
			Log.main.println("☞ Info : Transaction Commit! - Two Phase Commit Supported");
			Log.main.println("※ EJB《 WRK《 DAO");
			Log.main.println("---------------------------------------------------------------------------\n");

            return result;
        }
        catch(CException e)
        {
            try
            {
                // Rollback runs before logging, so a rollback failure skips the banner and loses
                // the original CException.
                ut.rollback();
            }
            catch(Exception ee)
            {
                throw new SysException("RollBackException : " + ee.getMessage());
            }

			Log.err.println("\n-[User Transaction Error! - Two Phase Commit Supported]--------------------");
			Log.err.println("☞ Info : User Transaction Error! & Transaction Rollback()");
			Log.err.println("※ EJB《 WRK《 DAO");
			Log.err.println("---------------------------------------------------------------------------\n");

			throw e;
        }
        catch(Exception e)
        {
            try
            {
                ut.rollback();
            }
            catch(Exception ee)
            {
                throw new SysException("RollBackException : " + ee.getMessage());
            }

			Log.err.println("\n-[User Transaction Error! - Two Phase Commit Supported]--------------------");
			Log.err.println("☞ Info : User Transaction Error! & Transaction Rollback()");
			Log.err.println("※ EJB《 WRK《 DAO");
			Log.err.println("---------------------------------------------------------------------------\n");

			// The cause is reduced to its message under the same "RollBackException" prefix used
			// for rollback failures.
			throw new SysException("RollBackException : " + e.getMessage());
        }
    }

    public void ejbCreate()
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
