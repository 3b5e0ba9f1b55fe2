/*
 * Local home interface; create returns a TwoPCSessionLocal reference.
 */
package com.selnenix.gef.enterprise.bean;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface TwoPCSessionLocalHome extends EJBLocalHome{

    public TwoPCSessionLocal create() throws CreateException;
}
