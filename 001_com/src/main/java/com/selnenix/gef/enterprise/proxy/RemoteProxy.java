package com.selnenix.gef.enterprise.proxy;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;

import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * [설명] EJB 컨테이너에 의해 호출되거나 WAS 설정에 의해 호출된 JNDI Tree를 호출하는 메소드를 가지고 있습니다.
 */
public class RemoteProxy {

	/** 별칭명 (config 참조) */
	private String provider;

	/**
	 * [설명] default 생성자입니다.
	 */
	public RemoteProxy() {
		this("default");
	}
	/**
	 * [설명] EJB 프레임워크의 생성자입니다.
	 * 
	 * @param pProvider
	 *          - 별명
	 */
	public RemoteProxy(String pProvider) {
		provider = pProvider;
	}

	/**
	 * [설명] JNDI Tree에서 객체를 Lookup 하는 메소드입니다.
	 * 
	 * @param pJndiName String JNDI Tree Name(JNDI Name)
	 * @param pClassType Class 형변환할 클래스
	 * @return java.lang.Object
	 */
	public Object getRemoteHandler(String pJndiName, Class pClassType) throws CException {

		Object lObj = null;
		InitialContext ctx = null;

		Configuration conf = Configuration.getInstance();
		String contextFactory = conf.get("framework." + provider + ".ejb.contextFactory");
		String providerUrl = conf.get("framework." + provider + ".ejb.providerUrl");

		try {
			// default 값이 있다면..
			if (contextFactory != null && providerUrl != null) {
				Properties prop = new Properties();
				prop.put("java.naming.factory.initial", contextFactory);
				prop.put("java.naming.provider.url", providerUrl);
				ctx = new InitialContext(prop);
			} else {
				ctx = new InitialContext();
			}

			lObj = ctx.lookup(pJndiName);

			return lObj;
		} catch (NamingException ce) {
			throw new CException(ce.getMessage());
		}
	}
}
