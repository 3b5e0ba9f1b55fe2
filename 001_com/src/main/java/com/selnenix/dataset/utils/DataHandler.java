/*
 * Builds Dataset objects during a SAX parse of dataset XML and stores them, keyed by name, in the
 * map it is given, which DatasetDef shares across every file it parses. A dataset element starts a
 * new Dataset, each column element adds a Column to the current one, and every end tag puts the
 * current Dataset into the map.
 */
package com.selnenix.dataset.utils;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class DataHandler extends DefaultHandler {
	private HashMap datasets = null;
	private Dataset ds = null;
	private String datasetName = null;
	public DataHandler(HashMap p_datasets){
		datasets = p_datasets;
	}
	

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)			{
		if ( qName.equals("dataset") ){
			ds = new Dataset();
			datasetName = atts.getValue("name");
			// A name already in the map, from this file or an earlier one in the same load, stops
			// the parse with a RuntimeException.
			if(datasets.containsKey(datasetName)){
				throw new RuntimeException(new StringBuffer("dataset ID '").append(datasetName).append("' is already defined").toString());
			}
		}else if ( qName.equals("column") ) {
			boolean korean = false;
			if(atts.getValue("korean")!=null && atts.getValue("korean").equals("true")){
				korean = true;
			}
			Column col = new Column(atts.getValue("name"), atts.getValue("orgName"), atts.getValue("type"), atts.getValue("size"),  atts.getValue("keytype"), korean);
			// A column element must come after a dataset element, since ds is null until the first
			// dataset starts.
			ds.addColumn(col);
		}
	}

	public void endElement(String uri, String localName, String qName) {
		// Runs for every end tag, column ones included, so the current entry is simply put again;
		// a dataset with no columns still reaches the map at its own end tag.
		datasets.put(datasetName, ds);
	}
			

}
