package com.torrivel.util;

import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.torrivel.http.HttpTorrivelRequest;
import com.torrivel.io.TorrivelInputStream;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Both methods read IO_INFO first and then each listed data set from the same request stream, in
 * IO_INFO row order.
 */
public class MakeDataSet {
	public MakeDataSet(){
		
	}
	
	/**
    * Reads the input data sets listed in IO_INFO (IO_TYPE "I") and returns them as an ArrayList.
    */
	public static ArrayList getInDataSetList(HttpTorrivelRequest p_req){
		// This list is returned even when reading fails, so callers may get only the data sets
		// read before the error.
		ArrayList list = new ArrayList();
		TorrivelDataSet tmpDs = null;
		
		try{
			TorrivelInputStream gin = p_req.getTorrivelInputStream();
	        tmpDs = gin.read("IO_INFO");
	        TorrivelDataRow[] rows =tmpDs.getDataRows();
	        for(int i=0; i<rows.length; i++){
	        	TorrivelDataRow row = rows[i];
	        	String ioType = (String)row.getColumnValue(tmpDs.indexOfColumn("IO_TYPE"));
	        	String dsAlias = (String)row.getColumnValue(tmpDs.indexOfColumn("DS_ALIAS"));
	        	// IO_TYPE must be non-null in every row, because equals is called on it. Rows of
	        	// any other type are skipped.
	        	if(ioType.equals("I")){
	        		// read the data set named by DS_ALIAS
	        		TorrivelDataSet ds = gin.read(dsAlias);
	        		list.add(ds);
	        	}
	        }
	        return list;
		} catch (IOException e) {
			// The IOException is printed and not rethrown. The caller cannot tell a failed read
			// from an empty IO_INFO.
			e.printStackTrace();
		}
		return list;
	}
	
	/**
    * Reads the output data sets listed in IO_INFO (IO_TYPE "O"), adds the columns described
    * in DS_HEADER to each, and returns them as an ArrayList.
    */
	public static ArrayList getOutDataSetList(HttpTorrivelRequest p_req){
		ArrayList list = new ArrayList();
		TorrivelDataSet tmpDs = null;
		
		try{
			TorrivelInputStream gin = p_req.getTorrivelInputStream();
	        tmpDs = gin.read("IO_INFO");
	        TorrivelDataRow[] rows =tmpDs.getDataRows();
	        for(int i=0; i<rows.length; i++){
	        	TorrivelDataRow row = rows[i];
	        	String ioType = (String)row.getColumnValue(tmpDs.indexOfColumn("IO_TYPE"));
	        	String dsAlias = (String)row.getColumnValue(tmpDs.indexOfColumn("DS_ALIAS"));
	        	// DS_HEADER is read for every row but used only for output rows.
	        	String dsHeader = (String)row.getColumnValue(tmpDs.indexOfColumn("DS_HEADER"));
	        	if(ioType.equals("O")){
	        		// read the data set named by DS_ALIAS and append the columns from DS_HEADER,
	        		// given as "name^type^size^decimal" entries separated by commas
	        		TorrivelDataSet ds = gin.read(dsAlias);
	        		// For example, "QTY^1^5^0,NAME^2^30^0" adds two columns. Each entry needs four
	        		// parts with numeric type, size and decimal, or the split or parseInt throws,
	        		// and that is not caught here.
	        		String[] cols = dsHeader.split(",");
	        		for(int k=0; k<cols.length; k++){
	        			String col = cols[k];
	        			String[] colInfo = col.split("\\^");
	        			String colName = colInfo[0];
	        			int colType = Integer.parseInt(colInfo[1]);
	        			int colSize = Integer.parseInt(colInfo[2]);
	        			int colDec = Integer.parseInt(colInfo[3]);
	        			TorrivelDataColumn gdc = new TorrivelDataColumn(colName, colType, colSize, colDec);
	        			ds.addDataColumn(gdc);
	        		}
	        		list.add(ds);
	        	}
	        }
	        return list;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
	
}
