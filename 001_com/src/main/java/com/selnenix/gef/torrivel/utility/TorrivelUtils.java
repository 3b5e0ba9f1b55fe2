/*
 * Converts between the client dataset and the framework's value-object lists and boxes, and reads
 * single cells and job types by 1-based row. Dataset-to-list converters produce one value object
 * per row, holding a TX_MODE entry with the row's job type plus one entry per column. The reverse
 * converters build the columns first and then add values by key order, so each row's key order
 * must match the column order. Columns with type code 4 get numeric normalizing in both
 * dataset-to-list converters.
 */
package com.selnenix.gef.torrivel.utility;

import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.exception.SysException;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.vo.TorrivelValueObject;

import java.text.DecimalFormat;

/**
 * Gauce용 Utility Class
 *
 * <br>
 */
public class TorrivelUtils {

    /**
     * <p>지정한 row, column의 값을 리턴
     *
     * @param      dataSet 데이터셋
     * @param      row 찾고자 하는 row (1부터 시작)
     * @param      colId 찾고자 하는 columnid
     * @return     지정한 위치의 column value
     * @exception  SysException 지정한 row 또는 colName이 존재하지 않는 경우<br>
     */
    public static String nameValue(TorrivelDataSet dataSet, int row, String colId) 
        throws CException 
    {
        // row is 1-based, so 1 reads index 0. An out-of-range row throws
        // ArrayIndexOutOfBoundsException, which is a subtype of IndexOutOfBoundsException. It
        // lands in the same catch, so the message names the column even when the row was the
        // cause.
        try {
            TorrivelDataRow[] gds_row = dataSet.getDataRows();
            return gds_row[row - 1].getString(dataSet.indexOfColumn(colId));
        } catch (IndexOutOfBoundsException iobe) {
	    throw new SysException(new StringBuffer("지정한 컬럼 [").append(colId).append("]이(가) 데이터셋에 존재하지 않습니다.").toString());
        }
    }
    
    /**
     * <p><b>Torrivel 테이터셋을 TorrivelValueObject로 Convert하는 메소드</b><br>
     
     * 
     * @param      TorrivelDataSet gds 
     * @param      TorrivelValueObject gvoList  
     * @return     TorrivelValueObject   gvoList
     * @exception  CException   
     */   
    public static TorrivelValueObject getTorrivelValueObject(TorrivelDataSet gds, TorrivelValueObject gvoList) 
        throws CException 
    {
        // The passed list is replaced by a fresh one, so its contents are ignored and callers must
        // use the return value.
        gvoList = new TorrivelValueObject();
        
        TorrivelDataRow[] gdrows = gds.getDataRows();
        TorrivelDataColumn[] gdcols = gds.getDataColumns();
        
        String colNm = null;
        String colVal = null;
        
        for (int i = 0; i < gdrows.length; i++) {
            TorrivelValueObject t_dvo = new TorrivelValueObject();
            
            t_dvo.set("TX_MODE", Integer.toString(gdrows[i].getJobType()));
            
            for (int j = 0; j < gdcols.length; j++) {
                colNm = gdcols[j].getColName();
                colVal = gdrows[i].getString(j);
                
                // 소수(decimal) 컬럼의 소수부가 0이면 정수부만 사용
                if(gdcols[j].getColType() == ColumnProp.COLUMN_TYPE_DECIMAL && colVal.indexOf(".")!=-1){
                	// Keeps only the integer part when the fraction parses to zero: "12.00" gives
                	// "12", while "12.50" stays. ColumnProp gives DECIMAL and FLOAT the same code
                	// 4, so float columns are trimmed too. A fraction too large for int, such as
                	// "12.9999999999", throws NumberFormatException, which is swallowed, and the
                	// value is kept unchanged.
                	String temp = colVal.substring(colVal.indexOf(".")+1);
                	try{ 
                		if(Integer.parseInt(temp)==0){
                			colVal = colVal.substring(0,colVal.indexOf("."));
                		}
                	}catch(Exception e){}
                }
                
                t_dvo.set(colNm, colVal);
            }
            
            gvoList.add(t_dvo);
        }
        
        return gvoList;
    }

    /**
     * <p><b>Torrivel 테이터셋을 GuaceValueObject로 Convert하는 메소드</b><br>
     *
     *
     * @param      TorrivelDataSet ds
     * @return     GaucevalueObject voList
     * @exception  CException
     */
    public static TorrivelValueObject getTorrivelValueObject(TorrivelDataSet ds) 
        throws CException 
    {
        TorrivelValueObject voList = new TorrivelValueObject();
        
        TorrivelDataRow[] gdrows = ds.getDataRows();
        TorrivelDataColumn[] gdcols = ds.getDataColumns();
        
        String colNm = null;
        String colVal = null;
        
        for (int i = 0; i < gdrows.length; i++) {
            TorrivelValueObject t_dvo = new TorrivelValueObject();
            
            t_dvo.set("TX_MODE", Integer.toString(gdrows[i].getJobType()));
            
            for (int j = 0; j < gdcols.length; j++) {
                colNm = gdcols[j].getColName();
                
                // Code 4 columns are read as double and reformatted. Grouping size 0 suppresses
                // the thousands separators the default pattern would insert, so 1234567.0 comes
                // out as "1234567" rather than "1,234,567".
                if (gdcols[j].getColType() == ColumnProp.COLUMN_TYPE_DECIMAL) {
                    DecimalFormat df = new DecimalFormat();
                    df.setGroupingSize(0);
                    colVal = df.format(gdrows[i].getDouble(j));
                } else {
                    colVal = gdrows[i].getString(j);
                }
                
                t_dvo.set(colNm, colVal);
            }
            
            voList.add(t_dvo);
        }
        
        return voList;
    }

    /**
     * <p><b>TorrivelValueObject를 Torrivel 테이터셋으로 Convert하는 메소드</b><br>
     *
     *
     * @param      TorrivelValueObject inVoList
     * @return     TorrivelDataSet gds
     * @exception  CException
     */
    public static TorrivelDataSet getTorrivelDataSet(TorrivelValueObject inVoList) 
        throws CException 
    {
        TorrivelDataSet gds = new TorrivelDataSet();
        TorrivelValueObject voList = inVoList;
        TorrivelValueObject tempVo = null;
        // COLUMN_PROPERTY, if present, maps column names to type codes. Without it, the empty box
        // leaves every column typed 1, the string code in ColumnProp.
        CBox columnProp = new CBox();

        if (inVoList.containsKey("COLUMN_PROPERTY"))
            columnProp = (CBox) inVoList.getObject("COLUMN_PROPERTY");

        if (voList.size() > 0) {
            tempVo = voList.get(0);
            // Column names and their order come from the first row only. An empty list yields a
            // dataset with no columns and no rows.
            Object[] keys = tempVo.keys();

            for (int i = 0; i < keys.length; i++) {
                if (columnProp.containsKey((String) keys[i])) { //column데이타 존재시

                    // Code 4 columns get the extra arguments 22 and 3; other listed codes are
                    // passed through unchanged.
                    if (columnProp.getInt((String) keys[i]) == 4) { //decimal타입일경우
                        gds.addDataColumn(new TorrivelDataColumn((String) keys[i],
                                columnProp.getInt((String) keys[i]), 22, 3));
                    } else {
                        gds.addDataColumn(new TorrivelDataColumn((String) keys[i],
                                columnProp.getInt((String) keys[i])));
                    }
                } else {
                    gds.addDataColumn(new TorrivelDataColumn((String) keys[i], 1));
                }
            }
        }

        for (int i = 0; i < voList.size(); i++) {
            tempVo = voList.get(i);
            TorrivelDataRow row = gds.newDataRow();

            // Values are added in each row's own key order, with no matching by name. A row whose
            // keys differ from the first row's, or come in another order, fills the wrong columns.
            Object[] keys = tempVo.keys();

            for (int k = 0; k < keys.length; k++) {
                row.addColumnValue(tempVo.get((String) keys[k]));
            }

            gds.addDataRow(row);
        }

        return gds;
    }

    /**
     * <p><b>CBox Data를 TorrivelDataSet으로 Convert하는 메서드</b><br>
     *
     * @param      CBox box
     * @return     TorrivelDataSet gds
     * @exception  CException
     */
    public static TorrivelDataSet getTorrivelDataSet(CBox box) 
        throws CException 
    {
        TorrivelDataSet  gds    = new TorrivelDataSet();

        // Produces a single-row dataset with every entry as a type-1 column, in key-set order. An
        // empty box gives one row with no columns.
        Object[] keys = box.keySet().toArray();

        for (int i = 0; i < keys.length; i++) {
            gds.addDataColumn(new TorrivelDataColumn((String) keys[i], 1));
        }

        TorrivelDataRow row = gds.newDataRow();

        for (int k = 0; k < keys.length; k++) {
            row.addColumnValue(box.get((String) keys[k]));
        }

        gds.addDataRow(row);

        return gds;
    }

    /**
     * <p><b>Torrivel DataSet의 tx_mode를 구하는 메서드</b><br>
     *
     *
     * @param      ds : torrivel DataSet
     * @param      row : tx_mode를 구하려는 row (1부터 시작)
     * @return     jobType : 해당 torrivel tx_mode
     * @exception  CException
     */
    public static int getTxMode(TorrivelDataSet ds, int row) 
        throws CException 
    {
        // row is 1-based, and the -1 default is always overwritten. A row outside 1..length throws
        // ArrayIndexOutOfBoundsException rather than returning -1.
        int jobType = -1;
        TorrivelDataRow[] gdrows = ds.getDataRows();
        jobType = gdrows[row - 1].getJobType();

        return jobType;
    }
}
