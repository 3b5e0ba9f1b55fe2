package com.selnenix.gef.enterprise.proxy;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.enterprise.bean.DefaultSessionLocalHome;
import com.selnenix.gef.enterprise.bean.DefaultSessionRemote;
import com.selnenix.gef.enterprise.bean.DefaultSessionRemoteHome;
import com.selnenix.gef.enterprise.bean.DetaultSessionLocal;
import com.selnenix.gef.enterprise.bean.TwoPCSessionLocal;
import com.selnenix.gef.enterprise.bean.TwoPCSessionLocalHome;
import com.selnenix.gef.enterprise.ejb.EJB;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.rmi.PortableRemoteObject;

/**
 * [설명] EJB(Enterprise Java Bean)에 접속하여 업무를 수행하는 프록시 클래스입니다.
 */
public class EjbProxy {

	private static String jndiNm = "ejb/DefaultSessionLocalEJB";
	private static String jndiNm2PC = "ejb/TwoPCSessionLocalEJB";
	private static String jndiNmRemote = "ejb/DefaultSessionRemoteEJB";
	private static Class classType;
	private static Class classType2PC;
	private static Class classTypeRemote;

	public EjbProxy() {
		super();
	}

	/**
	 * [설명] EJB 트랜잭션을 하지 않을 비즈니스 부분을 처리하는 메소드입니다.
	 * 
	 * @param pEjb
	 *          EJB 추상 클래스가 구현된 업무클래스
	 * @return EJB 추상클래스를 구현한 업무에서 리턴해주는 객체
	 */
	public static Object controlNoTxn(EJB pEjb) throws CException {
		try {

			RemoteProxy lRemoteProxy = new RemoteProxy();
			DetaultSessionLocal localObj = ((DefaultSessionLocalHome) lRemoteProxy.getRemoteHandler(jndiNm, classType)).create();

			return localObj.controlNoTxn(pEjb);
		} catch (CreateException ce) {
			throw new CException("Session Bean Create Exception", ce);
		}
	}

	/**
	 * [설명] EJB 트랜잭션을 할 비즈니스 부분을 처리하는 메소드입니다.
	 * 
	 * @param pEjb
	 *          EJB 추상 클래스가 구현된 업무클래스
	 * @return EJB 추상클래스를 구현한 업무에서 리턴해주는 객체
	 */
	public static Object controlTxn(EJB pEjb) throws CException {
		try {
			RemoteProxy lRemoteProxy = new RemoteProxy();
			DetaultSessionLocal localObj = ((DefaultSessionLocalHome) lRemoteProxy.getRemoteHandler(jndiNm, classType)).create();

			return localObj.controlTxn(pEjb);
		} catch (CreateException ce) {
			throw new CException("Session Bean Create Exception", ce);
		}
	}

	/**
	 * [설명] EJB 2PC 트랜잭션 비즈니스 부분을 처리하는 메소드입니다.
	 * 
	 * @param pEjb
	 *          EJB 추상 클래스가 구현된 업무클래스
	 * @return EJB 추상클래스를 구현한 업무에서 리턴해주는 객체
	 */
	public static Object controlTxn2PC(EJB pEjb) throws CException {
		try {
			RemoteProxy lRemoteProxy = new RemoteProxy();
			TwoPCSessionLocal localObj = ((TwoPCSessionLocalHome) lRemoteProxy.getRemoteHandler(jndiNm2PC, classType2PC)).create();

			return localObj.controlTxn2PC(pEjb);
		} catch (CreateException ce) {
			throw new CException("Session Bean Create Exception", ce);
		}
	}
	
	public static Object controlNoTxnRemote(EJB pEjb) throws CException {
		try {
			
			RemoteProxy lRemoteProxy = new RemoteProxy();
			Object obj = lRemoteProxy.getRemoteHandler(jndiNmRemote, classTypeRemote);
			DefaultSessionRemoteHome home = (DefaultSessionRemoteHome)PortableRemoteObject.narrow(obj, DefaultSessionRemoteHome.class);
			DefaultSessionRemote remoteObj = home.create();

			return remoteObj.controlNoTxn(pEjb);
		} catch (CreateException ce) {
		    System.out.println(ce.fillInStackTrace());
			throw new CException("Session Bean Create Exception", ce);
		} catch (RemoteException re) {
		    System.out.println(re.fillInStackTrace());
			throw new CException("Session Bean Remote Exception", re);
		} catch (Exception e) {
		    e.fillInStackTrace();
		    throw new CException(e.getMessage());
		}
	}

	public static Object controlTxnRemote(EJB pEjb) throws CException {
		try {
			RemoteProxy lRemoteProxy = new RemoteProxy();
			Object obj = lRemoteProxy.getRemoteHandler(jndiNmRemote, classTypeRemote);
			DefaultSessionRemoteHome home = (DefaultSessionRemoteHome)PortableRemoteObject.narrow(obj, DefaultSessionRemoteHome.class);
			DefaultSessionRemote remoteObj = home.create();
			return remoteObj.controlTxn(pEjb);
		} catch (CreateException ce) {
			throw new CException("Session Bean Create Exception", ce);
		} catch (RemoteException re) {
			throw new CException("Session Bean Remote Exception", re);
		}
	}

	/** the class object for com.selnenix.gef.enterprise.bean.DetaultSessionLocal class */
	static {
	    try {
		classType = Class.forName("com.selnenix.gef.enterprise.bean.DetaultSessionLocal");
	    } catch (ClassNotFoundException ex) {
		throw new NoClassDefFoundError(ex.getMessage());
	    }
	}
	/** the class object for com.selnenix.gef.enterprise.bean.TwoPCSessionLocal class */
	static {
	    try {
		classType2PC = Class.forName("com.selnenix.gef.enterprise.bean.TwoPCSessionLocal");
	    } catch (ClassNotFoundException ex) {
		throw new NoClassDefFoundError(ex.getMessage());
	    }
	}
	/** the class object for com.selnenix.gef.enterprise.bean.DefaultSessionRemote class */
	static {
	    try {
		classTypeRemote = Class.forName("com.selnenix.gef.enterprise.bean.DefaultSessionRemote");
	    } catch (ClassNotFoundException ex) {
		throw new NoClassDefFoundError(ex.getMessage());
	    }
	}

}
