/*
 * Turns JDBC query results into the framework's containers and builds code lists for screens. The
 * targets are lists of DynamicValueObject or TorrivelValueObject rows, or a TorrivelDataSet that
 * is either returned or written once to a TorrivelOutputStream. The result-set methods advance the
 * cursor with next() and visit columns by metadata index. For each column they pick how to read
 * and size the value: from a ColumnProp entry keyed by the column name, or else from the database
 * type name. When no row is read, makeBlankDataSet adds column definitions from the same metadata,
 * so an empty result still has a column layout. Most failures are logged through Log.err and
 * rethrown as CException, and the ResultSet is left open for the caller.
 */
package com.selnenix.gef.support.utility;

import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.torrivel.http.HttpTorrivelRequest;
import com.torrivel.io.TorrivelOutputStream;
import com.selnenix.gef.configuration.Configuration;
import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.log.Log;
import com.selnenix.gef.torrivel.utility.ColumnProp;
import com.selnenix.gef.support.vo.CodeVO;
import com.selnenix.gef.support.vo.ColumnVO;
import com.selnenix.gef.support.vo.DynamicValueObject;
import com.selnenix.gef.support.vo.TorrivelValueObject;

import java.io.Reader;
import java.io.Serializable;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>Title: Mapper</p>
 * <p>Description: GEF Mapper</p>
 */
public class Mapper implements Cloneable, Serializable {
    /**
     * Pinned serialization id for the class; Mapper holds no instance fields, and every method
     * shown is static, so calls share no state.
     */
    private static final long serialVersionUID = 1122171082713735624L;

    /**
     * Request에 담긴 DynamicValueObject를 가져온다. 없으면 새로 생성한다. <br>
     * @param p_req [HttpServletRequest]  데이터가 들어있는 Request Object
     * @param p_key [String] Key 문자열
     * @return  [DynamicValueObject]
     * @throws CException
     */
    public static DynamicValueObject getDynamicValueObject(HttpServletRequest p_req, String p_key) throws CException {
        // The attribute is cast to DynamicValueObject, so an attribute of another type stored
        // under p_key throws ClassCastException instead of falling back to a new object.
        DynamicValueObject dvo = (DynamicValueObject) p_req.getAttribute(p_key);
        // A missing attribute gives a new, empty object that is only returned and not set on the
        // request, so a second call with the same key yields another new object unless the caller
        // stores the first.
        if (dvo == null)
            dvo = new DynamicValueObject();

        return dvo;
    }

    /**
     * ResultSet의 Data를 경량화된 전용객체인 DynamicValueObject로 변환한다.
     * <P>
     * <pre>
     * p_rset = pstmt.executeQuery (); 형태로 사용한다. 
     * </pre>
     * @param p_rset [ResultSet] 쿼리에 의한 결과가 들어 있는 ResultSet
     * @param p_dvo [DynamicValueObject] 변환되는 Data 가 들어갈 DynamicVO
     * @return DynamicValueObject
     * @throws CException
     */
    public static DynamicValueObject getDynamicValueObject(ResultSet p_rset, DynamicValueObject p_dvo) throws CException {
        // Every exception in this block, including an IOException from a CLOB reader or a
        // NullPointerException when p_dvo is null and a row exists, reaches one of the two
        // handlers below and leaves as CException.
        try {
            // Metadata is fetched once, and its column count, names and type names are reused for
            // every row.
            ResultSetMetaData rsetmeta = p_rset.getMetaData();
            int colcnt = rsetmeta.getColumnCount();

            String colName = null;
            String colType = null;

            // Each pass builds one child object for one row; with no rows the loop body never runs
            // and p_dvo comes back unchanged. The cursor is read to its end but not closed here.
            while (p_rset.next()) {
                //DynamicValueObject 를 생성한다.
                DynamicValueObject temp_dvo = new DynamicValueObject();
                // JDBC column indexes start at 1, so j runs from 1 to colcnt inclusive; a
                // three-column query reads indexes 1, 2 and 3.
                for (int j = 1; j <= colcnt; j++) {
                    // The metadata column name becomes the key under which this column's value is
                    // set in temp_dvo.
                    colName = rsetmeta.getColumnName(j);
                    colType = rsetmeta.getColumnTypeName(j);

                    // getObject is used only to test for SQL NULL before the typed read; a NULL
                    // column is set as the empty string, so callers read "" for it and not null.
                    if (p_rset.getObject(j) != null) {
                        // Only the exact, case-sensitive type name "CLOB" takes the stream path;
                        // any other name, including another spelling, goes through getString.
                        if (colType.equals("CLOB")) {
                            Reader rd = p_rset.getCharacterStream(j);
                            StringBuffer sb = new StringBuffer();
                            // The reader is drained in chunks of up to 1024 chars, and each chunk
                            // is appended by the count actually read. A 2500-char CLOB may arrive
                            // as 1024, 1024 and 452, and then -1 ends the loop.
                            char[] buf = new char[1024];
                            int readCnt = 0;
                            while ((readCnt = rd.read(buf, 0, 1024)) != -1) {
                            	sb.append(buf, 0, readCnt);
                            }
                            rd.close();
                            // The whole CLOB text is stored as one String, so memory use grows
                            // with the length of the column.
                            temp_dvo.set(colName, sb.toString());
                        } else {
                        	// Every other non-null type, numbers and dates included, is stored as
                        	// the driver's string form from getString.
                        	temp_dvo.set(colName, p_rset.getString(j));
                        }	
                    } else {
                        temp_dvo.set(colName, "");
                    }
                }
                //생성된 DVO를 p_dvo에 담는다.
                p_dvo.add(temp_dvo);
            }
            // The same p_dvo that was passed in is returned after the add calls, so a caller may
            // also ignore the return value and keep its own reference.
            return p_dvo;
        } catch (SQLException sqle) {
            // fillInStackTrace resets the exception's trace to this handler and returns the same
            // object, whose toString is appended to the log line.
            Log.err.println("Mapper SQLException : " + sqle.fillInStackTrace());
            // The driver's message becomes the CException message, and the SQLException is kept as
            // its cause.
            throw new CException(sqle.getMessage(), sqle);
        } catch (Exception e) {
            // Non-SQL failures, such as an IOException while reading a CLOB or a runtime
            // exception, are logged and wrapped in the same way.
            Log.err.println("Mapper Exception : " + e.fillInStackTrace());
            throw new CException(e.getMessage(), e);
        }
    }

    /**
     * ResultSet의 Data를 경량화된 전용객체인 TorrivelValueObject로 변환한다. <br>
     * @param p_rset [ResultSet] 쿼리에 의한 결과가 들어 있는 ResultSet
     * @param p_gvo [TorrivelValueObject] 변환되는 Data 가 들어갈 GVO
     * @return TorrivelValueObject
     * @throws CException
     */
    public static TorrivelValueObject getTorrivelValueObject(ResultSet p_rset, TorrivelValueObject p_gvo) throws CException {
        // Same conversion as the DynamicValueObject variant, producing TorrivelValueObject rows
        // appended to p_gvo, which must not be null.
        try {
            // Metadata is read once, before the cursor moves; a failure here goes straight to the
            // SQLException handler, and no rows are added.
            ResultSetMetaData rsetmeta = p_rset.getMetaData();
            int colcnt = rsetmeta.getColumnCount();
            String colName = null;
            String colType = null;
            int colheader[] = null;

            // Each pass builds one TorrivelValueObject for the current row before the cursor moves
            // on; an empty result leaves p_gvo as it was passed in.
            while (p_rset.next()) {
                //TorrivelValueObject 를 생성한다.
                TorrivelValueObject temp_dvo = new TorrivelValueObject();
                // Indexes run from 1 through colcnt, the JDBC numbering, so each column of the row
                // is visited exactly once.
                for (int j = 1; j <= colcnt; j++) {
                    if (colheader == null) {
                        colheader = new int[colcnt];
                    }
                    rsetmeta.getColumnType(j);
                    colName = rsetmeta.getColumnName(j);
                    colType = rsetmeta.getColumnTypeName(j);

                    // A NULL column is set as "", just as in the DynamicValueObject variant, so
                    // both containers read a NULL back as an empty string.
                    if (p_rset.getObject(j) != null) {
                        // The exact, case-sensitive name "CLOB" selects the character-stream read;
                        // every other type name uses getString.
                        if (colType.equals("CLOB")) {
                            Reader rd = p_rset.getCharacterStream(j);
                            StringBuffer sb = new StringBuffer();
                            char[] buf = new char[1024];
                            int readCnt = 0;
                            
                            // Chunks of up to 1024 chars are appended by their actual count. For
                            // example, a 1024-char CLOB can come back as one full read, and then
                            // -1 stops the loop.
                            while ((readCnt = rd.read(buf, 0, 1024)) != -1) {
                            	sb.append(buf, 0, readCnt);
                            }
                            rd.close();
                            temp_dvo.set(colName, sb.toString());
                        } else {
                        	// Non-CLOB values are kept as their getString text, so numbers and
                        	// dates arrive in the container as strings.
                        	temp_dvo.set(colName, p_rset.getString(j));
                        }	
                    } else {
                        temp_dvo.set(colName, "");
                    }
                }
                //생성된 GVO를 p_gvo에 담는다.
                p_gvo.add(temp_dvo);
            }
            // p_gvo itself is returned, now holding the row objects added by this call.
            return p_gvo;
        } catch (SQLException sqle) {
            // The log line holds the exception's toString after fillInStackTrace has reset its
            // trace to this handler.
            Log.err.println("Mapper SQLException : " + sqle.fillInStackTrace());
            // The SQLException is kept as the cause of the new CException, along with its message.
            throw new CException(sqle.getMessage(), sqle);
        } catch (Exception e) {
            // Reader IOExceptions and runtime failures land here and are wrapped with their
            // message and cause.
            Log.err.println("Mapper Exception : " + e.fillInStackTrace());
            throw new CException(e.getMessage(), e);
        }
    }

    /**
     * SQL의 컬럼 정보에 대해서 출력한다. <br>
     * @param p_rsmd [ResultSetMetaData] 쿼리에 대한 컬럼 정보
     * @throws CException
     */
    public static void printColumnInfo(ResultSetMetaData p_rsmd) throws CException {
        // The whole report is built in one buffer and written by a single Log.debug call at the
        // end; if a metadata call fails partway, nothing reaches the debug log.
        StringBuffer sb = new StringBuffer();

        try {
            sb.append("\n=[ResultSet MetaData Infomation]========================================\n");
            // The total column count heads the report, ahead of the per-column blocks.
            sb.append(" 총 컬럼 갯수 : " + p_rsmd.getColumnCount()).append("\n");
            sb.append("----------------------------------------------------------------------\n");
            // i < getColumnCount() + 1 covers indexes 1 through the count, the same range as i <=
            // count; getColumnCount is called again on each test.
            for (int i = 1; i < p_rsmd.getColumnCount() + 1; i++) {
                sb.append("getCatalogName : " + p_rsmd.getCatalogName(i)).append("\n");
                sb.append("getColumnClassName : " + p_rsmd.getColumnClassName(i)).append("\n");
                sb.append("getColumnDisplaySize : " + p_rsmd.getColumnDisplaySize(i)).append("\n");
                sb.append("getColumnLabel : " + p_rsmd.getColumnLabel(i)).append("\n");
                sb.append("getColumnName : " + p_rsmd.getColumnName(i)).append("\n");
                sb.append("getColumnType : " + p_rsmd.getColumnType(i)).append("\n");
                sb.append("getColumnTypeName : " + p_rsmd.getColumnTypeName(i)).append("\n");
                sb.append("getPrecision : " + p_rsmd.getPrecision(i)).append("\n");
                sb.append("getScale : " + p_rsmd.getScale(i)).append("\n");
                sb.append("getSchemaName : " + p_rsmd.getSchemaName(i)).append("\n");
                sb.append("getTableName : " + p_rsmd.getTableName(i)).append("\n");

                sb.append("isAutoIncrement : " + p_rsmd.isAutoIncrement(i)).append("\n");
                sb.append("isCaseSensitive : " + p_rsmd.isCaseSensitive(i)).append("\n");
                sb.append("isCurrency : " + p_rsmd.isCurrency(i)).append("\n");
                sb.append("isDefinitelyWritable : " + p_rsmd.isDefinitelyWritable(i)).append("\n");
                // isNullable returns a JDBC int: 0 is columnNoNulls, 1 columnNullable and 2
                // columnNullableUnknown. The raw number is printed here, before the text form.
                sb.append("isNullable : " + p_rsmd.isNullable(i)).append("\n");
                // Only 0 prints "Not Null"; both 1 and 2 print "Nullable", so a column of unknown
                // nullability is reported as Nullable.
                if (p_rsmd.isNullable(i) == 0) {
                    sb.append("isNullable : Not Null").append("\n");
                } else {
                    sb.append("isNullable : Nullable").append("\n");
                }
                sb.append("isReadOnly : " + p_rsmd.isReadOnly(i)).append("\n");
                sb.append("isSearchable : " + p_rsmd.isSearchable(i)).append("\n");

                sb.append("isSigned : " + p_rsmd.isSigned(i)).append("\n");
                sb.append("isWritable : " + p_rsmd.isWritable(i)).append("\n");

                // Each column's block ends with a dashed rule and a blank line, which separates
                // the columns in the debug output.
                sb.append("----------------------------------------------------------------------\n\n");

            }
            sb.append("======================================================================");
            // The report goes to the debug log only; nothing is returned.
            Log.debug.println(sb.toString());
        } catch (SQLException sqle) {
            // This handler logs the error to Log.err before rethrowing.
            Log.err.println("Mapper :: MetaData정보 출력중 오류 발생 : " + sqle.fillInStackTrace());
            // Unlike the mappers, this CException carries only the text and not the SQLException
            // as cause, so the driver's stack trace appears only in the error log line.
            throw new CException("Mapper :: MetaData정보 출력중 오류 발생 : 컬럼정보를 출력할 수 없습니다. : " + sqle.getMessage());
        }
    }

    /**
     * ResultSet -> TorrivelDataSet <br>
     * @param p_rset [ResultSet] DS - ResultSet
     * @param p_colProp ColumnProp - Column 정보를 가지고 있는 ColumnProp
     * @return TorrivelDataSet <- ResultSet
     * @throws CException
     */
    public static TorrivelDataSet getDataSet(ResultSet p_rset, ColumnProp p_colProp) throws CException {
        // A new TorrivelDataSet is made on each call; it stays null only until the metadata read
        // succeeds.
        TorrivelDataSet ds = null;
        try {
            ResultSetMetaData meta = p_rset.getMetaData();

            ds = new TorrivelDataSet();

            // A null p_colProp becomes an empty ColumnProp, so every column then follows the
            // type-name branches; this local replacement is also what makeBlankDataSet receives.
            if (p_colProp == null)
                p_colProp = new ColumnProp();

            // One pass fills one data-set row; the columns are revisited by index for every row.
            while (p_rset.next()) {                //데이터가 있는지 점검
                // 실제 쿼리된 데이터에에 대해 컬럼 갯수만큼 [META DATA의 컬럼명]을 비교해서 가져오기 위해 사용한다.
                for (int j = 1; j <= meta.getColumnCount(); j++) {
                    // A ColumnProp entry keyed by the exact metadata column name overrides the
                    // database type for that column, and its size and constraint go into the put
                    // call instead of the metadata precision.
                    if (p_colProp.containsKey(meta.getColumnName(j))) {
                        ColumnVO col = p_colProp.get(meta.getColumnName(j));                        //메타정보 데이터에 담는다.

                        // Only codes 1, 2, 4 and 10 are handled; any other code in a matching
                        // entry ends the whole conversion with CException at the first row that
                        // reaches it.
                        switch (col.getColumnType()) {
                        case 1:
                            // Values are fetched by column name, not by index j; under JDBC, a
                            // name that occurs twice in one query returns the first matching
                            // column's value.
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), col.getColumnSize(), col.getColumnConstraint());
                            break;
                        case 2:
                            // getInt returns 0 for SQL NULL, so a NULL in an integer-mapped column
                            // is put as 0 and not as an empty value.
                            ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), col.getColumnSize(), col.getColumnConstraint());
                            break;
                        case 4:
                            // getDouble likewise turns NULL into 0.0. The size comes from the
                            // ColumnProp unchanged and may hold a fraction such as 8.2, which
                            // makeBlankDataSet splits into size 8 and 2 decimals.
                            ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), col.getColumnSize(), col.getColumnConstraint());
                            break;
                        case 10:
                            // Code 10 puts a URL built from protocol "http" with an empty host and
                            // file.
                            ds.put(meta.getColumnName(j), new URL("http", "", ""), col.getColumnSize(), col.getColumnConstraint());
                            break;
                        default:
                            throw new CException("[컬럼 타입]은 [COLUMN_TYPE_INTEGER, COLUMN_TYPE_DECIMAL, COLUMN_TYPE_FLOAT, COLUMN_TYPE_STRING, COLUMN_TYPE_URL]만 사용 하실 수 있습니다.");
                        }
                    } else {                        // ColumnProp에 지정되지 않은 항목은 META정보를 그대로 따름

                        // Type names are upper-cased before each test, so "varchar2" and
                        // "VARCHAR2" take the same branch. Character types keep the metadata
                        // precision as size and 0 as constraint. A name with no branch, such as
                        // CLOB or BLOB, puts nothing for that column.
                        if (meta.getColumnTypeName(j).toUpperCase().equals("CHAR")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("VARCHAR2")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("VARCHAR")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("NUMBER")) {
                            // This numeric rule is shared by NUMBER, DECIMAL and DOUBLE. Precision
                            // 10 or more, or 0 (an unconstrained number), without a positive scale
                            // is read as double. A positive scale is read as a fractional double
                            // sized "precision.scale". Anything else below precision 10 is read as
                            // int.
                            if ((meta.getPrecision(j) >= 10 || meta.getPrecision(j) == 0) && meta.getScale(j) <= 0) {
                                // Example: NUMBER(12,0) has precision 12, which is at least 10,
                                // and scale 0, so it is read with getDouble and sized 12.
                                // Precision 10 is the cut because ten digits can exceed
                                // 2147483647, the largest int.
                                ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                            } else if (meta.getScale(j) > 0) {
                                // Example: NUMBER(8,2) fails the first test because 8 is below 10,
                                // but scale 2 is positive. length becomes "8.2", and the size
                                // passed is the double 8.2.
                                String length = String.valueOf(meta.getPrecision(j)) + "." + String.valueOf(meta.getScale(j));
                                ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), Double.parseDouble(length), 0);
                            } else {
                                // Example: NUMBER(5,0) has precision 5 under 10 and scale 0, so it
                                // is read with getInt and sized 5; nine digits at most, 999999999,
                                // still fits in an int.
                                ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                            }
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("DECIMAL")) {
                            // Example: DECIMAL(10,0) meets the >= 10 test on precision, so it is
                            // read as a double and sized 10.
                            if ((meta.getPrecision(j) >= 10 || meta.getPrecision(j) == 0) && meta.getScale(j) <= 0) {
                                ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                            } else if (meta.getScale(j) > 0) {
                                // Example: DECIMAL(7,3) builds length "7.3", which parses to the
                                // size 7.3 for the put.
                                String length = String.valueOf(meta.getPrecision(j)) + "." + String.valueOf(meta.getScale(j));
                                ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), Double.parseDouble(length), 0);
                            } else {
                                // Example: DECIMAL(4,0) falls to the int read with size 4.
                                ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                            }
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("DOUBLE")) {
                            // The metadata precision and scale decide DOUBLE columns too, so a
                            // DOUBLE reported with precision under 10 and scale 0 is read with
                            // getInt.
                            if ((meta.getPrecision(j) >= 10 || meta.getPrecision(j) == 0) && meta.getScale(j) <= 0) {
                                ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                            } else if (meta.getScale(j) > 0) {
                                String length = String.valueOf(meta.getPrecision(j)) + "." + String.valueOf(meta.getScale(j));
                                ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), Double.parseDouble(length), 0);
                            } else {
                                ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                            }
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("DATE")) {
                            // DATE and TIME values are kept as the driver's strings, sized by the
                            // metadata precision, so their text form follows the driver.
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("TIME")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        }
                        // These are MSSQL, Sysbase Columnn Types..
                        else if (meta.getColumnTypeName(j).toUpperCase().equals("INTEGER")) {
                            // INTEGER is read with getInt whatever its reported precision, and
                            // NULL becomes 0.
                            ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("REAL")) {
                            // REAL is read with getFloat here, so its value has float precision in
                            // the data set.
                            ds.put(meta.getColumnName(j), p_rset.getFloat(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("BIGINT")) {
                            // BIGINT uses getLong, because its range goes past int.
                            ds.put(meta.getColumnName(j), p_rset.getLong(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("BINARY")) {
                            // BINARY is put as its getString form, sized by precision.
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("BIT")) {
                            // BIT is read with getInt, so true and false become 1 and 0, and NULL
                            // becomes 0.
                            ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("DATETIME")) {
                            // DATETIME is kept as a string, like DATE and TIMESTAMP.
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("DECIMAL")) {
                            ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("FLOAT")) {
                            ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("INT")) {
                            ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("MONEY")) {
                            // MONEY is read with getDouble and sized by its plain precision, with
                            // no scale split.
                            ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("NCHAR")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("NTEXT")) {
                            // 매핑하지 않음
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("NUMERIC")) {
                            // NUMERIC takes no scale split: NUMERIC(8,2) is read with getDouble
                            // and sized 8, not 8.2.
                            ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("NVARCHAR")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("XML")) {
                            // 매핑하지 않음
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("TINYINT")) {
                            // TINYINT and SMALLINT both go through getInt.
                            ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("TIMESTAMP")) {
                            // TIMESTAMP is kept as the driver's string form.
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("TEXT")) {
                            // 매핑하지 않음
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("SQL_VARIANT")) {
                            // 매핑하지 않음
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("SMALLMONEY")) {
                            // SMALLMONEY is read as a double, like MONEY.
                            ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("SMALLINT")) {
                            ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("SMALLDATETIME")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("REAL")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        }
                    }
                }
                // heap is called once per result row, after all of that row's columns are put and
                // before the cursor moves.
                ds.heap();
            }
            // A row count of 0 means the cursor had no rows, so the column layout must come from
            // the metadata instead.
            if (ds.getDataRowCnt() == 0) {
                // The return value is not needed, because makeBlankDataSet adds columns to the
                // same ds it receives.
                makeBlankDataSet(meta, ds, p_colProp);
            }
            // The data set is returned with its rows, or with only the blank column layout when
            // the query was empty.
            return ds;
        } catch (SQLException sqle) {
            // The SQLException is logged and then kept as cause of the CException.
            Log.err.println("Mapper SQLException : " + sqle.fillInStackTrace());
            throw new CException(sqle.getMessage(), sqle);
        } catch (Exception e) {
            // Failures from URL construction, from a CException raised for an unknown code, or
            // from a runtime error are logged and wrapped here with their message.
            Log.err.println("Mapper Exception : " + e.fillInStackTrace());
            throw new CException(e.getMessage(), e);
        }
    }

    /**
     * 비어있는 구조의 Dataset을 만든다
     * @param p_meta ResultSetMetaData
     * @return TorrivelDataSet
     */
    private static TorrivelDataSet makeBlankDataSet(ResultSetMetaData p_meta, TorrivelDataSet p_ds, ColumnProp p_colProp) throws CException {
        // Called by the getDataSet overloads only when no row was read. It adds one
        // TorrivelDataColumn per metadata column, except the types left out below, and returns the
        // same p_ds.
        try {
            int colcnt = p_meta.getColumnCount();
            for (int k = 1; k <= colcnt; k++) {
                // ColumnProp entries take precedence here as in the row path, supplying the type
                // code, size and constraint.
                if (p_colProp.containsKey(p_meta.getColumnName(k))) {
                    ColumnVO col = p_colProp.get(p_meta.getColumnName(k));
                    // The double size is split at its decimal point: 8.2 prints as "8.2", giving
                    // size 8 and 2 decimals, and 10.0 prints as "10.0", giving size 10 and 0
                    // decimals.
                    String temp = Double.toString(col.getColumnSize());
                    if (temp.indexOf(".") != -1) {
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), col.getColumnType(), Integer.parseInt(temp.trim().substring(0, temp.trim().indexOf("."))),
                                Integer.parseInt(temp.trim().substring(temp.indexOf(".") + 1)), col.getColumnConstraint()));
                    } else {
                        // Without a point in the text, the size is cast to int and the column gets
                        // 0 decimals.
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), col.getColumnType(), (int) col.getColumnSize(), 0, col.getColumnConstraint()));
                    }
                } else {
                    // These two names are compared without upper-casing, unlike the later tests.
                    // Only the upper-case forms VARCHAR2 and CHAR match here, and other spellings,
                    // along with VARCHAR, fall to the final else, which also makes a code 1
                    // column.
                    if (p_meta.getColumnTypeName(k).equals("VARCHAR2") || p_meta.getColumnTypeName(k).equals("CHAR")) {
                        // Code 1 is the type that getDataSetInfo labels STRING; this constructor
                        // takes only a name, a type and the precision as size.
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 1, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("NUMBER")) {
                        // Example: NUMBER(12,0) gives a code 4 column (labelled DECIMAL in
                        // getDataSetInfo), size 12 and 0 decimals. Precision 0 is not tested here,
                        // so NUMBER with precision 0 and scale 0 goes to the last branch.
                        if (p_meta.getPrecision(k) >= 10 && p_meta.getScale(k) == 0) {
                            p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 4, p_meta.getPrecision(k), 0));
                        } else if (p_meta.getPrecision(k) >= 10 && p_meta.getScale(k) > 0) {
                            // Example: NUMBER(12,2) gives code 4, size 12 and 2 decimals.
                            p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 4, p_meta.getPrecision(k), p_meta.getScale(k)));
                        } else {
                            // Everything else lands here, NUMBER(8,2) included: precision 8 fails
                            // both tests, so the column becomes code 2 with size 8, and the scale
                            // is not passed on.
                            p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 2, p_meta.getPrecision(k), 0));
                        }
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("DECIMAL")) {
                        // DECIMAL uses the same three-way split on precision 10 and scale as
                        // NUMBER.
                        if (p_meta.getPrecision(k) >= 10 && p_meta.getScale(k) == 0) {
                            p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 4, p_meta.getPrecision(k), 0));
                        } else if (p_meta.getPrecision(k) >= 10 && p_meta.getScale(k) > 0) {
                            p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 4, p_meta.getPrecision(k), p_meta.getScale(k)));
                        } else {
                            p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 2, p_meta.getPrecision(k), 0));
                        }
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("DOUBLE")) {
                        // DOUBLE follows the same split, so DOUBLE(15,0) becomes code 4 with size
                        // 15.
                        if (p_meta.getPrecision(k) >= 10 && p_meta.getScale(k) == 0) {
                            p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 4, p_meta.getPrecision(k), 0));
                        } else if (p_meta.getPrecision(k) >= 10 && p_meta.getScale(k) > 0) {
                            p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 4, p_meta.getPrecision(k), p_meta.getScale(k)));
                        } else {
                            p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 2, p_meta.getPrecision(k), 0));
                        }
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("DATE")) {
                        // DATE and TIME become code 1 columns, which matches the string reads in
                        // the row path.
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 1, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("TIME")) {
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 1, p_meta.getPrecision(k)));
                    }
                    // These are MSSQL, Sysbase Columnn Types..
                    else if (p_meta.getColumnTypeName(k).toUpperCase().equals("INTEGER")) {
                        // INTEGER, REAL, BIGINT, DECIMAL, FLOAT, MONEY, NUMERIC and SMALLMONEY get
                        // code 4, with the precision as size.
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 4, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("REAL")) {
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 4, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("BIGINT")) {
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 4, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("BINARY")) {
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 1, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("BIT")) {
                        // BIT, INT, TINYINT and SMALLINT get code 2.
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 2, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("DATETIME")) {
                        // DATETIME, TIMESTAMP and SMALLDATETIME get code 1, like the other date
                        // types.
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 1, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("DECIMAL")) {
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 4, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("FLOAT")) {
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 4, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("INT")) {
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 2, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("MONEY")) {
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 4, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("NCHAR")) {
                        // NCHAR and NVARCHAR are code 1 columns sized by precision.
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 1, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("NTEXT")) {
                        // 컬럼을 추가하지 않음
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("NUMERIC")) {
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 4, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("NVARCHAR")) {
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 1, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("XML")) {
                        // 컬럼을 추가하지 않음
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("TINYINT")) {
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 2, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("TIMESTAMP")) {
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 1, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("TEXT")) {
                        // 컬럼을 추가하지 않음
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("SQL_VARIANT")) {
                        // 컬럼을 추가하지 않음
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("SMALLMONEY")) {
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 4, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("SMALLINT")) {
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 2, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("SMALLDATETIME")) {
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 1, p_meta.getPrecision(k)));
                    } else if (p_meta.getColumnTypeName(k).toUpperCase().equals("REAL")) {
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 1, p_meta.getPrecision(k)));
                    } else {
                        // Any type name not matched above, for example CLOB or lower-case
                        // varchar2, becomes a code 1 column sized by precision; only NTEXT, XML,
                        // TEXT and SQL_VARIANT get no column.
                        p_ds.addDataColumn(new TorrivelDataColumn(p_meta.getColumnName(k), 1, p_meta.getPrecision(k)));
                    }
                }
            }
            // The same object the caller passed in is returned.
            return p_ds;
        } catch (SQLException sqle) {
            // A metadata failure here becomes a CException that carries only the driver's message,
            // with no cause and no log line from this method.
            throw new CException(sqle.getMessage());
        }
    }

    /**
     * Prints the column layout of ds to standard output, not through Log: name, type label, size
     * and key type for each column.
     */
    private static void getDataSetInfo(TorrivelDataSet ds) {
        System.out.println("==[TorrivelDataSet Infomation]=====================");

        // Columns are visited from 0 to getDataColCnt() - 1, so the array from getDataColumns is
        // indexed by that count.
        TorrivelDataColumn[] gdc = ds.getDataColumns();
        ds.getDataRows();

        for (int i = 0; i < ds.getDataColCnt(); i++) {
            System.out.println("컬럼명 : " + gdc[i].getColName());
            // Only codes 1, 2, 4, 9 and 13 print a type line; any other code prints nothing for
            // the type.
            switch (gdc[i].getColType()) {
            case 1:
                System.out.println("컬럼 타입 : STRING");
                break;
            case 2:
                System.out.println("컬럼 타입 : INTEGER");
                break;
            case 4:
                System.out.println("컬럼 타입 : DECIMAL");
                break;
            case 9:
                System.out.println("컬럼 타입 : BLOB");
                break;
            case 13:
                System.out.println("컬럼 타입 : TB_BIGINT");
                break;
            }

            // A positive getDec prints size and decimals joined by a point, so size 8 with 2
            // decimals shows "8.2", the same form getDataSet builds from precision and scale; 0 or
            // less prints the size alone.
            int k = gdc[i].getDec();
            if (k > 0) {
                System.out.println("컬럼 SIZE : " + gdc[i].getSize() + "." + gdc[i].getDec());
            } else
                System.out.println("컬럼 SIZE : " + String.valueOf(gdc[i].getSize()));

            // Key types 0, 1 and 3 have labels; 2 or any other value prints no constraint line.
            switch (gdc[i].getKeyType()) {
            case 0:
                System.out.println("CONSTANT 정보 : TB_NORMAL");
                break;
            case 1:
                System.out.println("CONSTANT 정보 : TB_NOTNULL");
                break;
            case 3:
                System.out.println("CONSTANT 정보 : TB_KEY");
                break;
            }

            // println of "\n" ends each column's block with an empty line plus println's own line
            // break.
            System.out.println("\n");
        }
    }

    /**
     * ResultSet -> TorrivelDataSet, TorrivelOutputStream으로 출력한다. <br>
     * @param p_req [HttpTorrivelRequest] ServletRequest
     * @param p_rset [ResultSet] DS - ResultSet
     * @param p_colProp ColumnProp - Column 정보를 가지고 있는 ColumnProp
     * @param p_gos [TorrivelOutputStream] - DataSet을 출력할 Stream
     * @throws CException
     */
    public static void getDataSet(HttpTorrivelRequest p_req, ResultSet p_rset, ColumnProp p_colProp, TorrivelOutputStream p_gos) throws CException {
        // A single data set is filled and handed to p_gos.write once, after the cursor is
        // exhausted.
        TorrivelDataSet ds = null;
        // The shared Configuration instance supplies only the first-fragment size used below.
        Configuration conf = Configuration.getInstance();

        try {
            ResultSetMetaData meta = p_rset.getMetaData();

            ds = new TorrivelDataSet();

            // A null p_colProp becomes an empty map, so every column is typed from the metadata
            // alone.
            if (p_colProp == null)
                p_colProp = new ColumnProp();

            // The stream is switched to fragmented output before any row is put. The first
            // fragment size is read from the framework.torrivel.firstrow.size setting.
            p_gos.fragment(ds, conf.getInt("framework.torrivel.firstrow.size"));

            // dsCnt counts the rows read in this call, and a count of zero triggers the blank
            // column layout before the write.
            int dsCnt = 0;
            // Each pass puts one row's columns and then calls heap; with an empty cursor, the loop
            // body never runs.
            while (p_rset.next()) {                //데이터가 있는지 점검
                // 실제 쿼리된 데이터에에 대해 컬럼 갯수만큼 [META DATA의 컬럼명]을 비교해서 가져오기 위해 사용한다.
                for (int j = 1; j <= meta.getColumnCount(); j++) {
                    // A matching ColumnProp entry, found by exact column name, replaces the
                    // type-name rules for this column.
                    if (p_colProp.containsKey(meta.getColumnName(j))) {
                        ColumnVO col = p_colProp.get(meta.getColumnName(j));                        //메타정보 데이터에 담는다.

                        // Codes outside 1, 2, 4 and 10 throw CException, which stops the output
                        // before write is called.
                        switch (col.getColumnType()) {
                        case 1:
                            // getString returns null for SQL NULL, so the put receives null here,
                            // unlike the value-object mappers, which store "".
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), col.getColumnSize(), col.getColumnConstraint());
                            break;
                        case 2:
                            // getInt and getDouble turn SQL NULL into 0 and 0.0 for the mapped
                            // numeric codes.
                            ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), col.getColumnSize(), col.getColumnConstraint());
                            break;
                        case 4:
                            ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), col.getColumnSize(), col.getColumnConstraint());
                            break;
                        case 10:
                            ds.put(meta.getColumnName(j), new URL("http", "", ""), col.getColumnSize(), col.getColumnConstraint());
                            break;
                        default:
                            throw new CException("[컬럼 타입]은 [COLUMN_TYPE_INTEGER, COLUMN_TYPE_DECIMAL, COLUMN_TYPE_FLOAT, COLUMN_TYPE_STRING, COLUMN_TYPE_URL]만 사용 하실 수 있습니다.");
                        }
                    } else {                        // ColumnProp에 지정되지 않은 항목은 META정보를 그대로 따름

                        // Type names are upper-cased before comparing; an unmatched name puts
                        // nothing for that column in the row.
                        if (meta.getColumnTypeName(j).toUpperCase().equals("CHAR")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("VARCHAR2")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("VARCHAR")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("NUMBER")) {
                            if ((meta.getPrecision(j) >= 10 || meta.getPrecision(j) == 0) && meta.getScale(j) <= 0) {
                                // Example: a NUMBER with precision 0 and scale 0 passes the first
                                // test through its == 0 clause, so it is read as a double and
                                // sized 0.
                                ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                            } else if (meta.getScale(j) > 0) {
                                String length = String.valueOf(meta.getPrecision(j)) + "." + String.valueOf(meta.getScale(j));
                                // Example: NUMBER(15,3) gives length "15.3", so the value is a
                                // double sized 15.3.
                                ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), Double.parseDouble(length), 0);
                            } else {
                                // Example: NUMBER(9,0) stays under 10 with scale 0, so getInt
                                // reads it and the size is 9.
                                ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                            }
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("DECIMAL")) {
                            if ((meta.getPrecision(j) >= 10 || meta.getPrecision(j) == 0) && meta.getScale(j) <= 0) {
                                ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                            } else if (meta.getScale(j) > 0) {
                                String length = String.valueOf(meta.getPrecision(j)) + "." + String.valueOf(meta.getScale(j));
                                ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), Double.parseDouble(length), 0);
                            } else {
                                ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                            }
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("DOUBLE")) {
                            if ((meta.getPrecision(j) >= 10 || meta.getPrecision(j) == 0) && meta.getScale(j) <= 0) {
                                ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                            } else if (meta.getScale(j) > 0) {
                                String length = String.valueOf(meta.getPrecision(j)) + "." + String.valueOf(meta.getScale(j));
                                ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), Double.parseDouble(length), 0);
                            } else {
                                ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                            }
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("DATE")) {
                            // Date and time types are passed as the driver's string text.
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("TIME")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        }
                        // These are MSSQL, Sysbase Columnn Types..
                        else if (meta.getColumnTypeName(j).toUpperCase().equals("INTEGER")) {
                            // INTEGER, BIT, INT, TINYINT and SMALLINT are read through getInt in
                            // this chain.
                            ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("REAL")) {
                            // REAL uses getFloat and BIGINT uses getLong, the same as in the
                            // non-stream overload.
                            ds.put(meta.getColumnName(j), p_rset.getFloat(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("BIGINT")) {
                            ds.put(meta.getColumnName(j), p_rset.getLong(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("BINARY")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("BIT")) {
                            ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("DATETIME")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("DECIMAL")) {
                            ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("FLOAT")) {
                            ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("INT")) {
                            // NUMERIC, MONEY, FLOAT and SMALLMONEY use getDouble with the plain
                            // precision as size.
                            ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("MONEY")) {
                            ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("NCHAR")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("NTEXT")) {
                            // 매핑하지 않음
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("NUMERIC")) {
                            ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("NVARCHAR")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("XML")) {
                            // 매핑하지 않음
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("TINYINT")) {
                            ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("TIMESTAMP")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("TEXT")) {
                            // 매핑하지 않음
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("SQL_VARIANT")) {
                            // 매핑하지 않음
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("SMALLMONEY")) {
                            ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("SMALLINT")) {
                            ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("SMALLDATETIME")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("REAL")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        }
                    }
                }
                // heap marks the end of one row's puts, and then dsCnt advances by one.
                ds.heap();
                dsCnt++;
            }
            // Zero rows read means the column layout has to be built from metadata before anything
            // is written.
            if (dsCnt == 0) {
                makeBlankDataSet(meta, ds, p_colProp);
            }
            // write sends the data set once, whether it holds rows or only the blank layout; an
            // I/O failure here is wrapped by the handlers below.
            p_gos.write(ds);
        } catch (SQLException sqle) {
            // The SQLException is logged and kept as cause, as in the other overloads.
            Log.err.println("Mapper SQLException : " + sqle.fillInStackTrace());
            throw new CException(sqle.getMessage(), sqle);
        } catch (Exception e) {
            // Other failures, from the stream or from an unknown ColumnProp code, are logged and
            // rethrown as CException.
            Log.err.println("Mapper Exception : " + e.fillInStackTrace());
            throw new CException(e.getMessage(), e);
        }
    }

    /**
     * ResultSet -> TorrivelDataSet, TorrivelOutputStream으로 출력한다. <br>
     * @param p_rset [ResultSet] DS - ResultSet
     * @param p_colProp ColumnProp - Column 정보를 가지고 있는 ColumnProp
     * @param p_gos [TorrivelOutputStream] - DataSet을 출력할 Stream
     * @throws CException
     */
    public static void getDataSet(ResultSet p_rset, ColumnProp p_colProp, TorrivelOutputStream p_gos) throws CException {
        // Same flow as the request-taking overload: fragment, fill rows, add a blank layout if
        // empty, then write once.
        TorrivelDataSet ds = null;
        // Configuration provides the first-fragment size used below.
        Configuration conf = Configuration.getInstance();

        try {
            ResultSetMetaData meta = p_rset.getMetaData();

            ds = new TorrivelDataSet();

            // A null p_colProp is replaced by an empty ColumnProp so that the containsKey tests
            // below can run.
            if (p_colProp == null)
                p_colProp = new ColumnProp();

            // As in the request-taking overload, fragmentation is set up on p_gos with the same
            // setting before any row is put.
            p_gos.fragment(ds, conf.getInt("framework.torrivel.firstrow.size"));

            // dsCnt, not the data set's row count, decides whether the blank layout is added.
            int dsCnt = 0;
            while (p_rset.next()) {                //데이터가 있는지 점검

                // 실제 쿼리된 데이터에에 대해 컬럼 갯수만큼 [META DATA의 컬럼명]을 비교해서 가져오기 위해 사용한다.
                for (int j = 1; j <= meta.getColumnCount(); j++) {
                    // A column name found in p_colProp takes the ColumnProp branch; all others
                    // fall to the type-name chain.
                    if (p_colProp.containsKey(meta.getColumnName(j))) {
                        ColumnVO col = p_colProp.get(meta.getColumnName(j));                        //메타정보 데이터에 담는다.

                        // The codes are those of ColumnProp, as in the other overloads: 1 string,
                        // 2 integer, 4 decimal (read as double) and 10 URL.
                        switch (col.getColumnType()) {
                        case 1:
                            // The put uses the ColumnProp size and constraint; a SQL NULL string
                            // arrives here as null.
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), col.getColumnSize(), col.getColumnConstraint());
                            break;
                        case 2:
                            // A NULL integer is put as 0, since getInt returns 0 for SQL NULL.
                            ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), col.getColumnSize(), col.getColumnConstraint());
                            break;
                        case 4:
                            ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), col.getColumnSize(), col.getColumnConstraint());
                            break;
                        case 10:
                            ds.put(meta.getColumnName(j), new URL("http", "", ""), col.getColumnSize(), col.getColumnConstraint());
                            break;
                        default:
                            throw new CException("[컬럼 타입]은 [COLUMN_TYPE_INTEGER, COLUMN_TYPE_DECIMAL, COLUMN_TYPE_FLOAT, COLUMN_TYPE_STRING, COLUMN_TYPE_URL]만 사용 하실 수 있습니다.");
                        }
                    } else {                        // ColumnProp에 지정되지 않은 항목은 META정보를 그대로 따름

                        // Comparisons are made on the upper-cased type name; names without a
                        // branch add nothing for that column.
                        if (meta.getColumnTypeName(j).toUpperCase().equals("CHAR")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("VARCHAR2")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("VARCHAR")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("NUMBER")) {
                            if ((meta.getPrecision(j) >= 10 || meta.getPrecision(j) == 0) && meta.getScale(j) <= 0) {
                                // Example: NUMBER(18) has precision 18 and scale 0, so it is read
                                // as a double and sized 18.
                                ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                            } else if (meta.getScale(j) > 0) {
                                String length = String.valueOf(meta.getPrecision(j)) + "." + String.valueOf(meta.getScale(j));
                                // Example: NUMBER(6,2) gives length "6.2" and a double value.
                                ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), Double.parseDouble(length), 0);
                            } else {
                                // Example: NUMBER(3,0) is read with getInt and sized 3.
                                ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                            }
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("DOUBLE")) {
                            // DOUBLE is tested before DECIMAL in this overload; the names differ,
                            // so the order does not change which branch runs.
                            if ((meta.getPrecision(j) >= 10 || meta.getPrecision(j) == 0) && meta.getScale(j) <= 0) {
                                ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                            } else if (meta.getScale(j) > 0) {
                                String length = String.valueOf(meta.getPrecision(j)) + "." + String.valueOf(meta.getScale(j));
                                ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), Double.parseDouble(length), 0);
                            } else {
                                ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                            }
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("DECIMAL")) {
                            // DECIMAL uses the same precision 10 and scale rule as NUMBER and
                            // DOUBLE.
                            if ((meta.getPrecision(j) >= 10 || meta.getPrecision(j) == 0) && meta.getScale(j) <= 0) {
                                ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                            } else if (meta.getScale(j) > 0) {
                                String length = String.valueOf(meta.getPrecision(j)) + "." + String.valueOf(meta.getScale(j));
                                ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), Double.parseDouble(length), 0);
                            } else {
                                ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                            }
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("DATE")) {
                            // DATE and TIME values are passed as the driver's strings.
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("TIME")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        }
                        // These are MSSQL, Sysbase Columnn Types..
                        else if (meta.getColumnTypeName(j).toUpperCase().equals("INTEGER")) {
                            // INTEGER is read with getInt, REAL with getFloat and BIGINT with
                            // getLong, as in the other overloads.
                            ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("REAL")) {
                            ds.put(meta.getColumnName(j), p_rset.getFloat(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("BIGINT")) {
                            ds.put(meta.getColumnName(j), p_rset.getLong(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("BINARY")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("BIT")) {
                            ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("DATETIME")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("DECIMAL")) {
                            ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("FLOAT")) {
                            ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("INT")) {
                            ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("MONEY")) {
                            ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("NCHAR")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("NTEXT")) {
                            // 매핑하지 않음
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("NUMERIC")) {
                            ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("NVARCHAR")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("XML")) {
                            // 매핑하지 않음
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("TINYINT")) {
                            ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("TIMESTAMP")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("TEXT")) {
                            // 매핑하지 않음
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("SQL_VARIANT")) {
                            // 매핑하지 않음
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("SMALLMONEY")) {
                            ds.put(meta.getColumnName(j), p_rset.getDouble(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("SMALLINT")) {
                            ds.put(meta.getColumnName(j), p_rset.getInt(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("SMALLDATETIME")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        } else if (meta.getColumnTypeName(j).toUpperCase().equals("REAL")) {
                            ds.put(meta.getColumnName(j), p_rset.getString(meta.getColumnName(j)), meta.getPrecision(j), 0);
                        }
                    }
                }
                // heap closes out each row's puts before the next cursor move.
                ds.heap();
                dsCnt++;
            }
            // An empty cursor leaves dsCnt at 0, so the metadata layout is added before the write.
            if (dsCnt == 0) {
                makeBlankDataSet(meta, ds, p_colProp);
            }
            // A single write call sends the whole data set, after fragmentation was set up at the
            // start.
            p_gos.write(ds);
        } catch (SQLException sqle) {
            // SQL failures are logged and rethrown with the SQLException as cause.
            Log.err.println("Mapper SQLException : " + sqle.fillInStackTrace());
            throw new CException(sqle.getMessage(), sqle);
        } catch (Exception e) {
            // Any other failure, including a stream error on write, is logged and wrapped the same
            // way.
            Log.err.println("Mapper Exception : " + e.fillInStackTrace());
            throw new CException(e.getMessage(), e);
        }
    }

    /**
     * 
     * <p>Title: CodeDataSet</p>
     * <p>Description: Code Common 데이터셋 (첫 행에 p_Option 항목을 추가)</p>
     */
    public static TorrivelDataSet getDataSet(CodeVO p_voList, String p_Option) throws CException {
        // p_voList serves as the list of codes (size, get), and each element it returns is cast
        // back to CodeVO.
        CodeVO voList = p_voList;
        // A new data set is made on each call and filled in code-list order.
        TorrivelDataSet gds = new TorrivelDataSet();

        // Both columns are code 1 and are added before any row; values are added to rows without
        // names, so each row supplies CODE and then CODE_NAME.
        gds.addDataColumn(new TorrivelDataColumn("CODE", 1));
        gds.addDataColumn(new TorrivelDataColumn("CODE_NAME", 1));

        // The first row is the option row: an empty code with p_Option as its name. Example: two
        // codes with p_Option "All" give three rows, ("", "All") first.
        TorrivelDataRow row = gds.newDataRow();
        row.addColumnValue("");
        row.addColumnValue(p_Option);

        gds.addDataRow(row);

        // A null p_voList throws NullPointerException here, which this method does not wrap in
        // CException.
        for (int i = 0; i < voList.size(); i++) {
            CodeVO vo = (CodeVO) voList.get(i);

            // Each row is created from gds, given both values, and then added, so row order
            // follows the list index.
            row = gds.newDataRow();
            row.addColumnValue(vo.getCode());
            row.addColumnValue(vo.getCodeName());

            gds.addDataRow(row);
        }
        // The returned set always has the option row, even when p_voList is empty.
        return gds;
    }

    /**
     * 
     * <p>Title: CodeDataSet</p>
     * <p>Description: Code Common 데이터셋</p>
     */
    public static TorrivelDataSet getDataSet(CodeVO p_voList) throws CException {
        // Same layout as the option overload, but without the leading option row.
        CodeVO voList = p_voList;
        TorrivelDataSet gds = new TorrivelDataSet();

        // CODE and CODE_NAME are both code 1 columns with no size given.
        gds.addDataColumn(new TorrivelDataColumn("CODE", 1));
        gds.addDataColumn(new TorrivelDataColumn("CODE_NAME", 1));

        // An empty p_voList gives a data set with the two columns and zero rows.
        for (int i = 0; i < voList.size(); i++) {
            CodeVO vo = (CodeVO) voList.get(i);

            // Each element becomes one row holding its code and its name, in that order.
            TorrivelDataRow row = gds.newDataRow();
            row.addColumnValue(vo.getCode());
            row.addColumnValue(vo.getCodeName());

            gds.addDataRow(row);
        }
        // The data set is returned with one row per list entry.
        return gds;
    }
}
