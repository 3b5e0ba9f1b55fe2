/*
 * Wraps one request/response pair: incoming datasets are read by alias from the request's input
 * stream, and outgoing datasets are written to the response's output stream. Each write is
 * preceded by fragment() with the configured first-row size. The upload methods read a dataset
 * whose rows carry a file-name column and a stream column. They save each non-empty stream under
 * the configured upload directory with a generated name, then report the original and saved names
 * in a box or value-object list. Both streams are fetched once in the constructor and shared by
 * every method.
 */
package com.selnenix.gef.torrivel.utility;

import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.torrivel.http.HttpTorrivelRequest;
import com.torrivel.http.HttpTorrivelResponse;
import com.torrivel.io.TorrivelInputStream;
import com.torrivel.io.TorrivelOutputStream;
import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.exception.SysException;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.utility.DateUtil;
import com.selnenix.gef.support.vo.TorrivelValueObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Gauce의 Input TorrivelDataSet과 output TorrivelDataSet을 담는 Class
 */

public class TrBox implements Serializable {
   
   	private static final long serialVersionUID = 11735624L;

	private TorrivelInputStream gis = null;
	private TorrivelOutputStream gos = null;
    
	private HashMap map = null;
	private String msg = null;
    
	private boolean appendYn = false;
	private HttpTorrivelRequest req = null;

	/**
	 * An IOException while obtaining either stream surfaces as SysException.
	 */
	public TrBox (HttpTorrivelRequest request, HttpTorrivelResponse response) throws CException {
		try {

			this.gis = request.getTorrivelInputStream();
			this.gos = response.getTorrivelOutputStream();
			this.req = request;
            
			map = new HashMap();

		} catch (IOException ioe) {
			throw new SysException(ioe.fillInStackTrace());
		}
	}


	public TorrivelDataSet getInDataSet(String dataSetAlias) throws CException {
		return this.gis.read(dataSetAlias);
	}


  	/**
  	 * Converts through TorrivelUtils, so each row becomes a value object with TX_MODE, and code 4
  	 * values have a zero fraction trimmed.
  	 */
  	public TorrivelValueObject getInTorrivelValueObject(String dataSetAlias) throws CException{
		return TorrivelUtils.getTorrivelValueObject(this.gis.read(dataSetAlias), new TorrivelValueObject());	
	}


	/**
	 * Appends the given dataset's columns and rows onto the input dataset of the same alias and
	 * writes that result. The alias must name a dataset the request supplied; otherwise CException
	 * is thrown before anything is written.
	 */
	public void setOutDataSet(String dataSetAlias,TorrivelDataSet dataSet) throws CException{
		
	    	Configuration conf = Configuration.getInstance();

		TorrivelDataSet ds = this.gis.read(dataSetAlias);
		if(ds == null) {
			throw new CException(new StringBuffer("입력하신 데이터셋 [").append(dataSetAlias).append("]가 없습니다.\n해당 트랜젝션 컴포넌트의 O파라미터를 확인해 보세요.").toString());
		}
		// fragment is called before write, as in sendDataSet, with the size read from
		// framework.torrivel.firstrow.size.
		gos.fragment(ds,conf.getInt("framework.torrivel.firstrow.size"));
	
		appendYn = true;	
	
		TorrivelDataSet tempDs = dataSet;
		ds.addDataColumns(tempDs.getDataColumns());
		ds.addDataRows(tempDs.getDataRows());

		try{			
		    gos.write(ds);
		}catch(IOException ioe){
		    throw new SysException(new StringBuffer("TrBox setOutDataSet Exception : ").append(ioe.getMessage()).toString());
		}
	}



  	public HashMap getOutDataSet() throws CException{
		return map;
	}


	public void setMessage(String message) throws CException {
		this.msg = message;
	}

	public String getMessage() throws CException {
		return this.msg;
	}
    

	public TorrivelOutputStream getTorrivelOutputStream(){
		return this.gos;
	}


	public HttpTorrivelRequest getRequest() throws CException{
		return	this.req;
	}

	public TorrivelInputStream getTorrivelInputStream(){
		return this.gis;
	}


	/**
	 *  업로드(File)
	 */
	public CBox getTorrivelFileUpload(CBox box, String gdsName, String fileName, String fileUrl  ) throws CException {

		// A null box is replaced by a new one. A given box receives the entries, and any
		// same-numbered keys already in it are overwritten.
		if(box==null){
			box = new CBox();
		}

		try{
               
		    Configuration conf = Configuration.getInstance();
		
		    TorrivelDataSet ds = this.gis.read(gdsName);

		    if (ds != null){

				TorrivelDataRow[] rows = ds.getDataRows();
		  	
				int data_name = ds.indexOfColumn(fileName);  
				int data_url = ds.indexOfColumn(fileUrl); 
		  		
				String d_name=null, o_name=null ;
				InputStream is = null;
				FileOutputStream fos;
				int fileCnt = 0;
		  		
				for (int j = 0; j < rows.length; j++) {
					
				
					// Only rows with job type 2 are processed; other rows are skipped without
					// touching their streams.
					if (rows[j].getJobType() == 2) {
		  				
						d_name= rows[j].getString(data_name); 					
						// Takes the base name after the last slash or backslash, trimmed:
						// "C:\docs\a.txt" and "docs/a.txt" both give "a.txt". With no separator,
						// max is -1 and the whole name is kept.
						o_name = d_name.substring( Math.max(d_name.lastIndexOf('/'), d_name.lastIndexOf('\\'))+1, d_name.length()  ).trim(); 
	    	    		is = rows[j].getInputStream(data_url);

						// A stream reporting zero available bytes counts as no attachment and is
						// only closed. fileCnt grows only for attached files, so key suffixes run
						// 1, 2, 3 without gaps even when rows are skipped.
						if (is.available() != 0) {
							fileCnt++;
		
							box.set(new StringBuffer("GFILE_ORIGINAL_NAME_").append(String.valueOf(fileCnt)).toString(), o_name);//원본명

							if(o_name.lastIndexOf(".")!=-1) {
								// The saved path is the configured upload directory, "/", the
								// DateUtil timestamp, the row index j and the original extension.
								// For example, row 3 with "a.txt" gives dir/ followed by the
								// timestamp and "3.txt". A name without a dot gets no extension.
								box.set(new StringBuffer("GFILE_UPLOAD_NAME_").append(String.valueOf(fileCnt)).toString(), 
									new StringBuffer(String.valueOf(conf.get("framework.file.upload.pds"))).append("/").append(DateUtil.getDate("YYYYMMDDhhmmssms")).append(Integer.toString(j)).append(o_name.substring(o_name.lastIndexOf("."), o_name.length())).toString());

							} else {
								box.set(new StringBuffer("GFILE_UPLOAD_NAME_").append(String.valueOf(fileCnt)).toString(), new StringBuffer(String.valueOf(conf.get("framework.file.upload.pds"))).append("/").append(DateUtil.getDate("YYYYMMDDhhmmssms")).append(Integer.toString(j)).toString());
							}

							// The file is written to the path just stored, read back from the box
							// under the same numbered key.
							fos = new FileOutputStream(box.get(new StringBuffer("GFILE_UPLOAD_NAME_").append(String.valueOf(fileCnt)).toString()));
							copy( is, fos, 1024 );
							is.close();
							fos.close();
						} else {
							is.close();
						}
					}
				}    
			} 

	      	return box;

	   } catch (IOException ioe) {
		  // Any IOException, including one from available(), is rethrown as CException carrying
		  // its text.
		  throw new CException(new StringBuffer("Torrivel FileUpload Exception : ").append(ioe.fillInStackTrace()).toString());
	   }
	 }


	/**
	 * 업로드(File MultiUpload)
	 */
	public TorrivelValueObject getTorrivelFileMultiUpload(String gdsName, String fileName, String fileUrl  ) throws CException {

		// Unlike the other upload methods, every row is processed regardless of job type, and each
		// becomes one value object. It holds TX_MODE, FILE_ATTACHED_YN, ORIGINAL_FILENAME and
		// UPLOAD_FILENAME when a file is present, and every non-type-9 column under its
		// upper-cased name.
		TorrivelValueObject voList = new TorrivelValueObject();


		
        try { 

	    	Configuration conf = Configuration.getInstance();

        	TorrivelDataSet ds = this.gis.read(gdsName);
            
        	if (ds != null) { 
            
                TorrivelDataRow[] rows = ds.getDataRows();
        		TorrivelDataColumn[] cols = ds.getDataColumns();
        
                int data_name = ds.indexOfColumn(fileName);
                int data_url = ds.indexOfColumn(fileUrl);               
            
		      	String d_name=null, o_name=null ;
		      	InputStream is = null;
		      	FileOutputStream fos;
		      	int fileCnt = 0;
            
                for (int j = 0; j < rows.length; j++) { 
              
                    TorrivelValueObject vo = new TorrivelValueObject();
                    vo.set("TX_MODE",Integer.toString(rows[j].getJobType())); 
            
                    d_name= rows[j].getString(data_name);
                    o_name = d_name.substring( Math.max(d_name.lastIndexOf('/'), d_name.lastIndexOf('\\'))+1, d_name.length()  ).trim(); 
              
		            for (int i=0; i < cols.length; i++) {
		   
		                 // Each type 9 column triggers reading the stream from the fileUrl column,
		                 // not from column i.
		                 if ( cols[i].getColType() == 9 ) {
		  
		                  	is = rows[j].getInputStream(data_url);
		                  
		                  	if (is.available() != 0) {
		                      
                            	fileCnt++;
                            	vo.set("ORIGINAL_FILENAME",o_name);
                            	if(o_name.lastIndexOf(".")!=-1) {

                                    vo.set("UPLOAD_FILENAME",
                                    		new StringBuffer(String.valueOf(conf.get("framework.file.upload.pds"))).append("/").append(DateUtil.getDate("YYYYMMDDhhmmssms")).append(Integer.toString(j)).append(o_name.substring(o_name.lastIndexOf("."), o_name.length())).toString());
                                    
								} else {
                                    vo.set("UPLOAD_FILENAME",
                                    		new StringBuffer(String.valueOf(conf.get("framework.file.upload.pds"))).append("/").append(DateUtil.getDate("YYYYMMDDhhmmssms")).append(Integer.toString(j)).toString());
								}
                            
                            	fos = new FileOutputStream(vo.get("UPLOAD_FILENAME"));
                                copy(is, fos, 1024);
                                is.close();
                                fos.close();
                            
                            	vo.set("FILE_ATTACHED_YN",true);
                        	} else {
                            	vo.set("FILE_ATTACHED_YN",false);
                                is.close();
                        	}
                    	}
                    	else {
		                    String colNm = cols[i].getColName();
		                    String colVal = "";
		                
		                    // Code 4 columns are formatted as in TorrivelUtils, without grouping
		                    // separators.
		                    if(cols[i].getColType() == ColumnProp.COLUMN_TYPE_DECIMAL) {
		                        DecimalFormat df = new DecimalFormat();
		                        df.setGroupingSize( 0 );
		                        colVal = df.format( rows[j].getDouble(i) );
		                    } else {
		                        colVal = rows[j].getString(i);
		                    }
		                    vo.set(colNm.toUpperCase(),colVal);
		                }
		            }
		            
		            voList.add(vo);
		        }
        	} // end ds != null if 

            return voList; 
            
        } catch (IOException ioe) { 
           throw new CException(new StringBuffer("Torrivel FileUpload Exception : ").append(ioe.fillInStackTrace()).toString());
        } 

    }  // getTorrivelFileMultiUpload method end


	/**
	 * 업로드(upload 폴더로 업로드 / 데이터슬릿 일 때)
	 */
	public CBox getTorrivelFileUpload(String gdsName, String fileName, String fileUrl  ) throws CException {
		

		// Works like the box-taking overload but always starts from a new box.
		CBox box = new CBox();

	

        try {  
        	
        	Configuration conf = Configuration.getInstance();
        	
            TorrivelDataSet ds = this.gis.read(gdsName);
             
            if (ds != null) { 
            
                TorrivelDataRow[] rows = ds.getDataRows();
            
                int data_name = ds.indexOfColumn(fileName);
                int data_url = ds.indexOfColumn(fileUrl);               
            
                String d_name=null, o_name=null ;
                InputStream is = null;
                FileOutputStream fos;
                int fileCnt = 0; 
            
               for (int j = 0; j < rows.length; j++) {
                
               if ( rows[j].getJobType() == 2 ) {
                        
                    d_name= rows[j].getString(data_name);
                            
                    o_name = d_name.substring( Math.max(d_name.lastIndexOf('/'), d_name.lastIndexOf('\\'))+1, d_name.length()  ).trim();
                    
	              	is = rows[j].getInputStream(data_url);
    	        
        	      	if (is.available() != 0) { 
            			fileCnt++;

               		 	box.set( new StringBuffer("GFILE_ORIGINAL_NAME_").append(String.valueOf(fileCnt)).toString(), o_name);

                    	if(o_name.lastIndexOf(".")!=-1) { 
			                box.set(new StringBuffer("GFILE_UPLOAD_NAME_").append(String.valueOf(fileCnt)).toString(), new StringBuffer(String.valueOf(conf.get("framework.file.upload.pds"))).append("/").append(DateUtil.getDate("YYYYMMDDhhmmssms")).append(Integer.toString(j)).append(o_name.substring(o_name.lastIndexOf("."), o_name.length())).toString());
                    	} else { 
                        	box.set(new StringBuffer("GFILE_UPLOAD_NAME_").append(String.valueOf(fileCnt)).toString(), new StringBuffer(String.valueOf(conf.get("framework.file.upload.pds"))).append("/").append(DateUtil.getDate("YYYYMMDDhhmmssms")).append(Integer.toString(j)).toString());
                    	} 
            
                    	fos = new FileOutputStream(box.get(new StringBuffer("GFILE_UPLOAD_NAME_").append(String.valueOf(fileCnt)).toString()));
                         
                         copy(is, fos, 1024);
                
	                     is.close();
	                     fos.close();
                          
                } else {
                    is.close();
                } 

                }    
            
            }
            } // end ds != null if 

        	return box; 
            
        } catch (IOException ioe) { 
           throw new CException(new StringBuffer("Torrivel FileUpload Exception : ").append(ioe.fillInStackTrace()).toString());
        } 
       
    }  


	/**
	 *  torrivel 데이터셋을 입출력 스트림을 이용해 보내줌.<br>
	 */
	public void sendDataSet(TorrivelDataSet dataSet) throws CException  {

		// fragment with the configured size must precede write; an IOException from write becomes
		// SysException.
		Configuration conf = Configuration.getInstance();
		gos.fragment(dataSet,conf.getInt("framework.torrivel.firstrow.size"));

		try{			
			gos.write(dataSet);
		}catch(IOException ioe){
		   throw new SysException(new StringBuffer("TrBox SendDataSetException : ").append(ioe.getMessage()).toString());
		}
	}





	/**
	 * 기본 버퍼 크기(1024)로 복사
	 */
    private static final void copy(final InputStream in, final OutputStream out) throws CException {
        // Delegates with the default buffer size of 1024 bytes.
        copy(in, out, 1024);
    }

    /** copy File. 
	 * @param is 원본 inputstream
	 * @param os 복사본 outputstream
	 * @param bufsize 버퍼사이즈
	 */
    private static final void copy( InputStream is, OutputStream os, final int bufsize  ) throws CException {
	
		try{
  
			// Both streams are locked for the whole copy. The loop writes exactly the bytes each
			// read returned, until read gives -1 at end of stream.
			synchronized (is) {
				synchronized (os) {
	
					byte[] buf = new byte[bufsize];
					int bread;
	
					while((bread = is.read(buf)) != -1) {
						os.write(buf, 0, bread);
					}
	
				}
			}

		} catch (IOException ioe) {
			// The IOException's text is wrapped in SysException.
			throw new SysException(new StringBuffer(" Torrivel FileUpload Exception : ").append(ioe.toString()).toString());
		}

    } 



}
