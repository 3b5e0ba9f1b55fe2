/*
 * Loads dataset definitions from the XML files in the directory named by
 * com.selnenix.torrivel.xml.dir into one static map and answers column lookups by data set name.
 * getColumnInfo calls init, which builds the map only while it is null, and reset empties it and
 * loads again. Each file goes through parse, where a SAX parser drives DataHandler to fill the
 * shared map. Every public entry point is synchronized on the class, so a reload and a lookup
 * never interleave.
 */
package com.selnenix.dataset.utils;

import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class DatasetDef {
	static final long serialVersionUID = 3L;
	/**
	 * Null means not loaded yet; init fills it and reset sets it back to null.
	 */
	private static HashMap datasets = null;

	
	/**
	 * Returns the named data set's live Column list, or null when the name is still unknown after
	 * the optional reload.
	 */
	public synchronized static ArrayList getColumnInfo(String p_datasetName) throws CException {
		init();
		Configuration conf = Configuration.getInstance();
		Dataset ds = (Dataset)datasets.get(p_datasetName);
		if(ds == null){
			// unknown data set: reload the definitions once if reloading is enabled
			if(conf.getBoolean("com.selnenix.torrivel.xml.reloadable")){
				DatasetDef.reset();
			}
			ds = (Dataset)datasets.get(p_datasetName);
			if(ds == null){
				return null;
			}
			return ds.getColumns();
		}else{
			return ds.getColumns();
		}
		
	}
	/**
	 * Torrivel 서버 XML 데이터셋 정의를 로드하는 메소드.
	 */
	private synchronized static void init() throws CException {
		Configuration conf = Configuration.getInstance();
		if(datasets != null){
			return;
		}
		// The map is assigned before any file is parsed, so a parse failure leaves it partly
		// filled but non-null, and later calls do not load again until reset.
		datasets = new HashMap();
		System.out.println("----------------------------------------");
		System.out.println(" Torrivel Dataset Manager Ver 1.0");
		System.out.println(" Initialize...");
		System.out.println("----------------------------------------");
		datasets.clear();
		String dir = conf.get("com.selnenix.torrivel.xml.dir");
		// com.selnenix.torrivel.xml.dir must name an existing directory. listFiles returns null
		// otherwise, and files.length then throws.
		File[] files = (new File(dir)).listFiles();
		for(int i=0; i<files.length;i++){
			// The suffix check ignores case, so a.xml and B.XML both load, while a file named
			// temp.xml in any case is skipped.
			if(files[i].getName().toUpperCase().endsWith(".XML") 
					&& !files[i].getName().toUpperCase().equals("TEMP.XML")){
				parse(files[i]);
			}
		}

		Iterator keys = datasets.keySet().iterator();
		while(keys.hasNext()){
			System.out.println(new StringBuffer("DataSet : ").append(keys.next()).toString());
		}
	}

	/**
	 * Drops every loaded definition and reads all files again; since the map starts empty, a name
	 * is rejected as a duplicate only within one load.
	 */
	public synchronized static void reset() throws CException {
		datasets = null;
		DatasetDef.init();
	}
	
	
	/**
	 * @param p_xmlFile data set definition file to parse
	 * @throws CException if the file cannot be read or parsed
	 */
	private static void parse(File p_xmlFile) throws CException{
		try{
			DataHandler h = new DataHandler(datasets);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			// External general and parameter entities are turned off, so the parser does not fetch
			// outside content referenced from the files.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser p = factory.newSAXParser();
			p.parse(p_xmlFile, h);
		} catch(SAXException se){
			// Only the message is carried into CException, so the original exception type and
			// stack trace are lost.
			throw new CException(se.getMessage());
		} catch(ParserConfigurationException pe){
			throw new CException(pe.getMessage());
		} catch(IOException ioe){
			throw new CException(ioe.getMessage());
		}
		

	}

	
}
