/*
 * SAX callback that turns dataset XML into Dataset objects, stored in the map given to the
 * constructor and keyed by each dataset tag's name attribute. startElement opens a new Dataset at
 * a dataset tag and appends a Column to it for each column tag. endElement stores the current
 * Dataset into the shared map. Element text goes into a buffer that is used only for console
 * output.
 */
package com.selnenix.gef.xml;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class DataHandler extends DefaultHandler
{ 
  private HashMap datasets;
  private Dataset ds;
  private StringBuffer sb;
  private String datasetName;
  
  public DataHandler(HashMap p_datasets)
  {
  	datasets = p_datasets;
  }
  
  public void startElement(String namespaceURI,
                           String localName,              
                           String qName,                  
                           Attributes atts)
	{
		// The buffer is reset at each opening tag, so endElement prints only the text seen since
		// the most recent start tag.
		sb = new StringBuffer();
	  System.out.println("namespaceURI:" + namespaceURI + ",localName:" + localName + ",qName:" + qName);
	  // dataset 태그마다 Dataset을 만들고 column 태그를 그 컬럼으로 더한다
	  if(qName.equals("dataset")) {
	  	ds = new Dataset();
	  	datasetName = atts.getValue("name");
	  } else if(qName.equals("column")) {
	  	ds.addColumn(new Column(atts.getValue("name"), atts.getValue("orgName"), atts.getValue("type"), atts.getValue("size"), atts.getValue("keytype"), "true".equals(atts.getValue("korean"))));
	  }
	}
	
	public void characters(char[] ch,int start,int length)
  {
  	if(length > 0)
  	{
  		String result = new String(ch,start,length);
  		// Whitespace-only chunks are dropped, and the others are trimmed and followed by a
  		// newline.
  		if(result.trim().length() > 0) sb.append(result.trim()).append("\n");
    }
  }
  
  public void ignorableWhitespace(char[] ch, int start, int length)
  {
    System.out.println("whitespace : " + new String(ch,start,length));  
  }
  
  public void endElement(String uri,String localName,String qName)
  {
  	// This runs at every end tag, column tags included, so the same Dataset is put again under the
  	// same name and overwrites itself.
  	datasets.put(datasetName,ds);
  	System.out.println(qName + " : " + sb.toString());
  }

}
