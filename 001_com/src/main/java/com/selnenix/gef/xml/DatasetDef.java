/*
 * Lazily loads dataset definitions from a fixed XML file into a static map, then answers column
 * lookups by dataset name. getColumnInfo calls init first, and init parses the file once through
 * DataHandler, which fills the map with a Dataset for each dataset tag. reset drops the map and
 * parses the file again.
 */
package com.selnenix.gef.xml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class DatasetDef 
{
	private static HashMap datasets = null;
	
	public static ArrayList getColumnInfo(String p_dataset) throws Exception
	{

		init();
		
		// An unknown dataset name gives null rather than an exception.
		Dataset ds = (Dataset)datasets.get(p_dataset);
		
		if(ds == null)
		{
			// 정의되지 않은 데이터셋
			return null;
	
		} else {
			
			return ds.getColumns();
			
		}
	}
	
	public static synchronized void init() throws Exception
	{
		// Once the map exists, later calls return at once without parsing again.
		if(datasets != null) return;
		
		datasets = new HashMap();
		
		System.out.println("---------------------------");
		System.out.println("DatasetDef initialization");
		System.out.println("---------------------------");
					
		datasets.clear();
			
		String dir = "c:/project/xml/test.xml";
		
		File file = new File(dir);

		// If parsing throws, the map stays non-null with whatever was stored so far, so later init
		// calls do not retry.
		parse(file);
	}
	
	
	public static void reset() throws Exception
	{
		datasets = null;
		
		init();
	}
	
	private static void parse(File xmlFile) throws SAXException, ParserConfigurationException, IOException
	{
		try
		{
			DataHandler handler = new DataHandler(datasets);
			
			SAXParserFactory spf = SAXParserFactory.newInstance();

			spf.setValidating(false);
			
			// do not resolve external entities
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			SAXParser parser = spf.newSAXParser();
	
			parser.parse(xmlFile,handler);
	
		}
		catch(SAXException se)
		{
			// Each catch only rethrows, so callers get the parser's own exception types unchanged.
			throw se;	
		}
		catch(ParserConfigurationException pce)
		{
			throw pce; 	
		}
		catch(IOException ioe)
		{
			throw ioe;	
		}
		
	}
}
