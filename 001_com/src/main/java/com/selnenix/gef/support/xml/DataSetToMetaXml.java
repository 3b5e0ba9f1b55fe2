/*
 * Turns a TorrivelDataSet into dataset XML elements and merges them into the meta file, keyed by
 * the request's cmd parameter. The two getDataSetToXml entry points read the file and look up the
 * service with findServiceNode. They then drop or patch that service, build content with
 * addServiceNode and addDataSetNode, and rewrite the whole file. When the file is absent they call
 * createNewXmlDocument instead. Variants without a dataset id use "ds_01" and transaction="false",
 * while the id-taking variants use the given id and "true". Both entry points are static
 * synchronized, so concurrent calls through this class write the file one at a time.
 */
package com.selnenix.gef.support.xml;

import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.torrivel.http.HttpTorrivelRequest;
import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.exception.SysException;
import com.selnenix.gef.support.utility.DateUtil;
import com.selnenix.gef.torrivel.utility.ColumnProp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import org.jdom.CDATA;
import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Maintains the meta XML file at the path configured as gef.gforms.meta.xml. It holds one service
 * per cmd, and each dataset carries column types from a TorrivelDataSet plus up to ten sample rows.
 */
public class DataSetToMetaXml {

    /**
     * Returns the first service child whose url attribute equals the key, or null. A service
     * without a url attribute throws NullPointerException, and a null key matches nothing.
     */
    public static Element findServiceNode(Element p_element, String p_key) throws CException {

        List service = p_element.getChildren("service");
 
        for(int i=0; i < service.size(); i++){
            Element e = (Element)service.get(i);
            if(e.getAttributeValue("url").equals(p_key)) return e;
        }
        
        return null;
    }
    /**
     * Both ids are trimmed before comparing, so " ds_01" matches "ds_01"; a null p_dsId or a
     * dataset without an id attribute throws NullPointerException.
     */
    public static Element findDataSetNode(Element p_element, String p_dsId) throws CException {

        List service = p_element.getChildren("dataset");
        
        for(int i=0; i < service.size(); i++){
            Element e = (Element)service.get(i);
            if(e.getAttributeValue("id").trim().equals(p_dsId.trim())) return e;
        }
 
        return null;
    }
    /**
     * p_appendYn chooses between patching the matching service in place and rebuilding it with
     * only this dataset.
     */
    public synchronized static void getDataSetToXml(HttpTorrivelRequest p_req, TorrivelDataSet p_ds, String p_dsId, boolean p_appendYn) throws CException {
		SAXBuilder builder = new SAXBuilder();
        Document doc = null;
        
        Configuration conf = Configuration.getInstance();
		try{
		    // When the file is missing, the new document holds only this service and p_appendYn
		    // has no effect.
		    File f = new File(conf.get("gef.gforms.meta.xml"));
		    
		    // 파일이 존재하지 않는가??
		    if(!f.exists()){
		        // 새로운 xml문서를 만든다.
		        createNewXmlDocument(p_req, p_ds, p_dsId);

		    // 파일이 존재하는가??
		    }else{
		        // A parse failure surfaces as JDOMException and is rethrown below as a CException
		        // carrying only the message.
		        doc = builder.build(f);
		       
		        // root 태그 아래 service 태그가 존재하는가??
		        
		        Element el = findServiceNode(doc.getRootElement(), p_req.getParameter("cmd"));
		        // Whether the service exists decides between changing it in place and appending a
		        // fresh service at the end of the root.
		        if (el != null) {
		            
		            if(p_appendYn){
		                // Append mode keeps the service and its other datasets and swaps only the
		                // dataset with this id.
		                Element dsEl = findDataSetNode(el, p_dsId);
		                if(dsEl == null) {
		                    Element ds = addDataSetNode(p_ds,p_dsId);
		                    el.addContent(ds);
		                }else{
		                    List dsElList = el.getChildren();
		                    // getChildren returns a live list, so removing from it detaches the
		                    // old dataset. The replacement is appended, so a replaced dataset
		                    // moves to the end of the service, and the service comment and
		                    // transaction attribute stay as they were.
		                    dsElList.remove(dsEl);
		                    Element ds = addDataSetNode(p_ds,p_dsId);
		                    el.addContent(ds);
		                }
		            }else{
			            // 존재한다면 service 노드를 삭제하고 새로운 데이터셋으로 다시 생성한다.
			            List list = doc.getRootElement().getChildren();
			            // Without append mode the whole service is removed, so other datasets
			            // under this cmd are lost; for example, a service holding ds_01 and ds_02
			            // rebuilt for ds_02 keeps only ds_02.
			            list.remove(el);
			            
			            addServiceNode(p_req, p_ds,doc.getRootElement(),p_dsId);
		            }
                    Format format = Format.getCompactFormat();
                    // The declared encoding and the writer's charset are both euc-kr, so the bytes
                    // match the XML declaration; changing only one would misread non-ASCII text on
                    // the next parse.
                    format.setEncoding("euc-kr");
                    format.setIndent("    ");
                    XMLOutputter outputter = new XMLOutputter( format );
                    // FileWriter truncates the file, so the whole document is rewritten on each
                    // call.
                    FileWriter writer = new FileWriter(conf.get("gef.gforms.meta.xml"), Charset.forName("euc-kr"));
                    outputter.output(doc, writer);
                    writer.close();
		            
		        }else{
		            // 없으면 root태그 아래 새로운 service 태그를 만들고 xml에 추가한다.
		            
		            addServiceNode(p_req, p_ds,doc.getRootElement(),p_dsId);
               
                    Format format = Format.getCompactFormat();
                    format.setEncoding("euc-kr");
                    format.setIndent("    ");
                    XMLOutputter outputter = new XMLOutputter( format );
                    FileWriter writer = new FileWriter(conf.get("gef.gforms.meta.xml"), Charset.forName("euc-kr"));
                    outputter.output(doc, writer);
                    writer.close();
                }
		    }
		
        }catch(IOException ioe){
			throw new CException(ioe.getMessage());
		}catch(JDOMException jdome){
			throw new CException(jdome.getMessage());
		}
    }
    /**
     * Same flow as the id-taking variant without append mode: a matching service is dropped and
     * rebuilt with the single dataset "ds_01".
     */
    public synchronized static void getDataSetToXml(HttpTorrivelRequest p_req, TorrivelDataSet p_ds) throws CException {
		SAXBuilder builder = new SAXBuilder();
        Document doc = null;
        
        Configuration conf = Configuration.getInstance();
		try{
		    File f = new File(conf.get("gef.gforms.meta.xml"));
		    
		    // 파일이 존재하지 않는가??
		    if(!f.exists()){
		        // 새로운 xml문서를 만든다.
		        createNewXmlDocument(p_req, p_ds);

		    // 파일이 존재하는가??
		    }else{
		        doc = builder.build(f);
		       
		        // root 태그 아래 service 태그가 존재하는가??
		        
		        Element el = findServiceNode(doc.getRootElement(), p_req.getParameter("cmd"));
		        if (el != null) {
		            
		            // 존재한다면 service 노드를 삭제하고 새로운 데이터셋으로 다시 생성한다.
		            List list = doc.getRootElement().getChildren();
		            list.remove(el);
		            
		            addServiceNode(p_req, p_ds,doc.getRootElement());
                    Format format = Format.getCompactFormat();
                    format.setEncoding("euc-kr");
                    format.setIndent("    ");
                    XMLOutputter outputter = new XMLOutputter( format );
                    FileWriter writer = new FileWriter(conf.get("gef.gforms.meta.xml"), Charset.forName("euc-kr"));
                    outputter.output(doc, writer);
                    writer.close();
		            
		        }else{
		            // 없으면 root태그 아래 새로운 service 태그를 만들고 xml에 추가한다.
		            
		            addServiceNode(p_req, p_ds,doc.getRootElement());
               
                    Format format = Format.getCompactFormat();
                    format.setEncoding("euc-kr");
                    format.setIndent("    ");
                    XMLOutputter outputter = new XMLOutputter( format );
                    FileWriter writer = new FileWriter(conf.get("gef.gforms.meta.xml"), Charset.forName("euc-kr"));
                    outputter.output(doc, writer);
                    writer.close();

		        }
		    }
        }catch(IOException ioe){
			throw new CException(ioe.getMessage());
		}catch(JDOMException jdome){
			throw new CException(jdome.getMessage());
		}
    }
    public static Element addDataSetNode(TorrivelDataSet p_ds, String p_dsId) throws CException {
        Element ds = new Element("dataset");
        ds.setAttribute("id", p_dsId);
        // Every dataset is marked as output.
        ds.setAttribute("io", "output");
	       
        Element head = new Element("head");
        TorrivelDataColumn[] gdc = p_ds.getDataColumns();
        for(int i=0; i < p_ds.getDataColCnt(); i++){
            Element columnType = new Element("columntype");
            columnType.setAttribute("id", gdc[i].getColName());
            // Column type codes 1, 2 and 4 map to string, int and decimal; any other code, such as
            // 3, falls back to string.
            switch(gdc[i].getColType()){
                case 1:
                    columnType.setAttribute("type", "string");
                    break;
                case 2:
                    columnType.setAttribute("type", "int");
                    break;
                case 4:
                    columnType.setAttribute("type", "decimal");
                    break;
                default:
                    columnType.setAttribute("type", "string");
            }
            // Size and decimals are joined with a dot when there are decimals: size 10 with 2
            // decimals gives "10.2", while 0 decimals gives "10".
            int k = gdc[i].getDec();
            if(k > 0)
                columnType.setAttribute("size", new StringBuffer(String.valueOf(gdc[i].getSize())).append(".").append(gdc[i].getDec()).toString());
            else
                columnType.setAttribute("size", String.valueOf(gdc[i].getSize()));
            // Key codes 0, 1 and 3 map to normal, notnull and key; any other code, such as 2,
            // defaults to normal.
            switch(gdc[i].getKeyType()){
                case 0:
                    columnType.setAttribute("key", "normal");
                    break;
                case 1:
                    columnType.setAttribute("key", "notnull");
                    break;
                case 3:
                    columnType.setAttribute("key", "key");
                    break;
                default:
                    columnType.setAttribute("key", "normal");
            }

            head.addContent(columnType);
        }
        
        Element data = new Element("data");        
        TorrivelDataRow[] rows = p_ds.getDataRows();
        // Only the first ten rows are written as samples: 25 rows give rows 0 to 9, and an empty
        // dataset leaves the data element empty. The column loops expect getDataColumns to hold at
        // least getDataColCnt entries.
        int cnt = p_ds.getDataRowCnt();
        // 샘플 데이터는 최대 10건까지만 기록한다.
        if(cnt > 10)cnt = 10;
        for(int i=0; i < cnt; i++){
            Element row = new Element("row");
            for(int j=0; j < p_ds.getDataColCnt(); j++){
                // String columns go into CDATA so markup characters are kept literally; other
                // columns are set as text, which JDOM escapes on output.
                if(gdc[j].getColType() == ColumnProp.COLUMN_TYPE_STRING){
                    Element column = new Element("column");
                    column.addContent(new CDATA(rows[i].getString(j)));
                    row.addContent(column);
                }else{
                    Element column = new Element("column");
                    column.setText(rows[i].getString(j));
                    row.addContent(column);
                }
            }
            data.addContent(row);
        }
        
        ds.addContent(head);
        ds.addContent(data);
        
        return ds;
    }
    /**
     * Returns the root it appended to, not the new service.
     */
    public static Element addServiceNode(HttpTorrivelRequest p_req, TorrivelDataSet p_ds, Element root) throws CException {
		Element service = new Element("service");
        // Each new service starts with a comment holding a DateUtil-formatted timestamp, which
        // append mode later leaves untouched.
        service.addContent(new Comment(new StringBuffer("☞ Latest Updated : ").append(DateUtil.getDate("YYYY-MM-DD hh24:mm:ss")).toString()));            
		// The servlet path is converted to a string before "?cmd=" is added, so "/svc" gives
		// "/svc?cmd=" and a null path gives "null?cmd=".
		service.setAttribute("svl", new StringBuffer(String.valueOf(p_req.getServletPath())).append("?cmd=").toString());
		service.setAttribute("url", p_req.getParameter("cmd"));
		service.setAttribute("transaction","false");

		Element ds = addDataSetNode(p_ds, "ds_01");
		
        service.addContent(ds);
        root.addContent(service);
        return root;
    }
    /**
     * Same as the overload above, but with the caller's dataset id and transaction="true".
     */
    public static Element addServiceNode(HttpTorrivelRequest p_req, TorrivelDataSet p_ds, Element root, String p_dsId) throws CException {
		Element service = new Element("service");
        service.addContent(new Comment(new StringBuffer("☞ Latest Updated : ").append(DateUtil.getDate("YYYY-MM-DD hh24:mm:ss")).toString()));            
		service.setAttribute("svl", new StringBuffer(String.valueOf(p_req.getServletPath())).append("?cmd=").toString());
		service.setAttribute("url", p_req.getParameter("cmd"));
		service.setAttribute("transaction","true");

		Element ds = addDataSetNode(p_ds, p_dsId);
		
        service.addContent(ds);
        root.addContent(service);
        return root;
    }
	public static void createNewXmlDocument(HttpTorrivelRequest p_req, TorrivelDataSet p_ds) throws CException {
	    Configuration conf = Configuration.getInstance();
        Element root = new Element("group");
        root.setAttribute("name", "GEF CreateXML");
		// The root attribute records server name and port; for example, server name "app" with
		// port 8080 gives "app:8080".
		root.setAttribute("root", new StringBuffer(String.valueOf(p_req.getServerName()))
				.append(":").append(p_req.getServerPort()).toString());       
		Element service = new Element("service");
		service.addContent(new Comment(new StringBuffer("☞ Latest Updated : ").append(DateUtil.getDate("YYYY-MM-DD hh24:mm:ss")).toString()));            
		service.setAttribute("svl", new StringBuffer(String.valueOf(p_req.getServletPath())).append("?cmd=").toString());
		service.setAttribute("url", p_req.getParameter("cmd"));
		service.setAttribute("transaction","false");

		Element ds = addDataSetNode(p_ds, "ds_01");
		
        service.addContent(ds);
        root.addContent(service);
        Document doc = new Document(root);

        Format f = Format.getCompactFormat();
        f.setEncoding("euc-kr");
        f.setIndent("    ");
        XMLOutputter outputter = new XMLOutputter(f);
        try{
            // Write failures here are rethrown as SysException with the message, unlike the
            // CException used by getDataSetToXml.
            FileWriter writer = new FileWriter(conf.get("gef.gforms.meta.xml"), Charset.forName("euc-kr"));
            outputter.output(doc, writer);
            writer.close();
        }catch(IOException ioe){
            throw new SysException(ioe.getMessage());    
        }
	}
	/**
	 * Mirrors the two-argument version but uses the given dataset id and transaction="true",
	 * matching the services built on the id-taking path.
	 */
	public static void createNewXmlDocument(HttpTorrivelRequest p_req, TorrivelDataSet p_ds, String p_dsId) throws CException {
	    Configuration conf = Configuration.getInstance();
        Element root = new Element("group");
        root.setAttribute("name", "GEF CreateXML");
		root.setAttribute("root", new StringBuffer(String.valueOf(p_req.getServerName()))
				.append(":").append(p_req.getServerPort()).toString());       
		Element service = new Element("service");
		service.addContent(new Comment(new StringBuffer("☞ Latest Updated : ").append(DateUtil.getDate("YYYY-MM-DD hh24:mm:ss")).toString()));            
		service.setAttribute("svl", new StringBuffer(String.valueOf(p_req.getServletPath())).append("?cmd=").toString());
		service.setAttribute("url", p_req.getParameter("cmd"));
		service.setAttribute("transaction","true");

		Element ds = addDataSetNode(p_ds, p_dsId);
		
        service.addContent(ds);
        root.addContent(service);
        Document doc = new Document(root);

        Format f = Format.getCompactFormat();
        f.setEncoding("euc-kr");
        f.setIndent("    ");
        XMLOutputter outputter = new XMLOutputter(f);
        try{
            FileWriter writer = new FileWriter(conf.get("gef.gforms.meta.xml"), Charset.forName("euc-kr"));
            outputter.output(doc, writer);
            writer.close();
        }catch(IOException ioe){
            throw new SysException(ioe.getMessage());    
        }
	}
}
