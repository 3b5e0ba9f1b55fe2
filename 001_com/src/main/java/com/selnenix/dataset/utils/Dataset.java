/*
 * Keeps the ordered Column list of one data set; getColumns returns the live list itself, so
 * callers' changes show here.
 */
package com.selnenix.dataset.utils;

import java.io.Serializable;
import java.util.ArrayList;

public class Dataset implements Serializable {
	static final long serialVersionUID = 2L;
	private ArrayList columns = new ArrayList();
	
	public void addColumn(Column col){
		columns.add(col);
	}

	
	public ArrayList getColumns() {
		return columns;
	}


}
