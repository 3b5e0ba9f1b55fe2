/*
 * Local home interface; create returns a DetaultSessionLocal reference.
 */
package com.selnenix.gef.enterprise.bean;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface DefaultSessionLocalHome extends EJBLocalHome{

    public DetaultSessionLocal create() throws CreateException;
}
