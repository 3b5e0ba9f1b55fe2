/*
 * Serializable ordered list of Column entries for one dataset; getColumns hands back the field
 * itself.
 */
package com.selnenix.gef.xml;

import java.io.Serializable;
import java.util.ArrayList;

public class Dataset implements Serializable {

	private ArrayList columns = new ArrayList();

	public void addColumn(Column col)
	{
		columns.add(col);
	}
	
	public ArrayList getColumns()
	{
		return columns;
	}

}
