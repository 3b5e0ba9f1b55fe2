/*
 * Converts JDBC ResultSet rows into the framework's value objects, one object per row, with each
 * column stored as a string under its metadata column name. It also fetches a DynamicValueObject
 * kept as a request attribute. The two ResultSet overloads differ only in the object type they
 * build and append. Both read CLOBs through a character stream, turn SQL NULL into an empty
 * string, and log any failure before wrapping it in CException. printColumnInfo writes every
 * metadata property of each column to standard output.
 */
package com.selnenix.gef.support.utility;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.log.Log;
import com.selnenix.gef.support.vo.DynamicValueObject;
import com.selnenix.gef.support.vo.TorrivelValueObject;

import java.io.Reader;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

/**
 * <p/>
 * <b>DvoUtil
 * </b>
 * </p>
 * <p/>
 * DB에서 조회된 ResultSet 정보를 DynamicValueObject 형태로 변환하기 위해 사용하는
 * {@link DynamicValueObject}에 대한 유틸리티 클래스이다.
 * </p>
 */
public class DvoUtil implements Cloneable, Serializable {
    /**
     * <p/>
     * <b>getDynamicValueObject
     * </b>
     * </p>
     * <p/>
     * request 속성에 저장된 DynamicValueObject 를 반환한다. 없으면 빈 객체를 반환한다.
     * </p>
     */
    public static DynamicValueObject getDynamicValueObject(HttpServletRequest p_req, String p_Id) throws CException {
        // Returns what was stored under p_Id with setAttribute, and an attribute of another type
        // fails the cast with ClassCastException; a missing attribute gives a fresh empty object
        // that is not put back into the request.
        DynamicValueObject dvo = (DynamicValueObject) p_req.getAttribute(p_Id);
        if (dvo == null) {
            dvo = new DynamicValueObject();
        }
        return dvo;
    }

    /**
     * <p/>
     * <b>getDynamicValueObject
     * </b>
     * </p>
     * <p/>
     * 주어진 resultSet 의 각 행을 DynamicValueObject 로 만들어 p_dvo 에 추가한다.
     * </p>
     *
     * @param p_rset resultSet
     * @param p_dvo  target DynamicValueObject
     * @return DynamicValueObject
     * @throws CException
     */
    public static DynamicValueObject getDynamicValueObject(ResultSet p_rset, DynamicValueObject p_dvo)
            throws CException {
        try {
            DynamicValueObject temp_dvo = null;
            ResultSetMetaData rsetmeta = p_rset.getMetaData();

            int colcnt = rsetmeta.getColumnCount();
            String colName = null;
            String colType = null;

            // The cursor advances from its current position, so rows the caller already consumed
            // are skipped, and the ResultSet is not closed here; an empty result returns p_dvo
            // unchanged.
            while (p_rset.next()) {
                temp_dvo = new DynamicValueObject();
                for (int j = 1; j <= colcnt; j++) {
                    colName = rsetmeta.getColumnName(j);
                    colType = rsetmeta.getColumnTypeName(j);
                    // getObject is called first to test for SQL NULL, and a null column is stored
                    // as an empty string, so callers cannot tell NULL from an empty value.
                    if (p_rset.getObject(j) != null) {
                        // CLOB is matched exactly on the database type name, so a driver that
                        // reports another name for the type falls through to getString.
                        if (colType.equals("CLOB")) {
                            Reader rd = p_rset.getCharacterStream(j);
                            StringBuffer sb = new StringBuffer();
                            char buf[] = new char[1024];
                            int readCnt;
                            // Reads in 1024-char chunks and appends only readCnt chars each time,
                            // because the last chunk is usually shorter; a 2500-char CLOB gives
                            // reads of 1024, 1024 and 452, then -1.
                            while ((readCnt = rd.read(buf, 0, 1024)) != -1) {
                                sb.append(buf, 0, readCnt);
                            }
                            rd.close();
                            temp_dvo.set(colName, sb.toString());
                        } else {
                            temp_dvo.set(colName, p_rset.getString(j));
                        }
                    } else {
                        temp_dvo.set(colName, "");
                    }
                }
                // Each row object is appended in result order after the existing contents of
                // p_dvo, which is both modified and returned.
                p_dvo.add(temp_dvo);
            }
            return p_dvo;

        } catch (SQLException sqle) {
            // fillInStackTrace returns the exception itself, whose toString supplies the logged
            // text, and the original is kept as the cause of the CException.
            Log.err.println("VoMapper SQLException : " + sqle.fillInStackTrace());
            throw new CException(sqle.getMessage(), sqle);
        } catch (Exception e) {
            Log.err.println("VoMapper Exception : " + e.fillInStackTrace());
            throw new CException(e.getMessage(), e);
        }
    }

    /**
     * <p/>
     * <b>getDynamicValueObject
     * </b>
     * </p>
     * <p/>
     * 주어진 resultSet 을 TorrivelValueObject 형태로 mapping 한다. 처리로직에서는
     * resultSet 형태의 데이터를 보다 쉽게 조작할 수 있도록 제공되는 메서드이다.
     * </p>
     *
     * @param p_rset resultSet
     * @param p_dvo  target TorrivelValueObject
     * @return TorrivelValueObject
     * @throws CException
     */
    public static TorrivelValueObject getDynamicValueObject(ResultSet p_rset, TorrivelValueObject p_dvo) throws CException {
        // This is the same mapping as the DynamicValueObject overload, building TorrivelValueObject
        // rows instead.
        try {
            TorrivelValueObject temp_dvo = null;
            ResultSetMetaData rsetmeta = p_rset.getMetaData();
            int colcnt = rsetmeta.getColumnCount();
            String colName = null;
            String colType = null;
            int[] colheader = null;

            // Like the other overload, this continues from the cursor's current row and leaves the
            // ResultSet open.
            while (p_rset.next()) {
                temp_dvo = new TorrivelValueObject();
                for (int j = 1; j <= colcnt; j++) {
                    if (colheader == null) {
                        colheader = new int[colcnt];
                    }
                    rsetmeta.getColumnType(j);

                    colName = rsetmeta.getColumnName(j);
                    colType = rsetmeta.getColumnTypeName(j);
                    if (p_rset.getObject(j) != null) {
                        if (colType.equals("CLOB")) {
                            Reader rd = p_rset.getCharacterStream(j);
                            StringBuffer sb = new StringBuffer();
                            char buf[] = new char[1024];
                            int readCnt;
                            while ((readCnt = rd.read(buf, 0, 1024)) != -1) {
                                sb.append(buf, 0, readCnt);
                            }
                            rd.close();
                            temp_dvo.set(colName, sb.toString());
                        } else {
                            temp_dvo.set(colName, p_rset.getString(j));
                        }
                    } else {
                        temp_dvo.set(colName, "");
                    }
                }
                p_dvo.add(temp_dvo);
            }
            return p_dvo;

        } catch (SQLException sqle) {
            Log.err.println("VoMapper SQLException : " + sqle.fillInStackTrace());
            throw new CException(sqle.getMessage(), sqle);
        } catch (Exception e) {
            Log.err.println("VoMapper Exception : " + e.fillInStackTrace());
            throw new CException(e.getMessage(), e);
        }
    }

    /**
     * <p/>
     * <b>printColumnInfo
     * </b>
     * </p>
     * <p/>
     * resultSetMetaData 에서 알 수 있는 정보들을 출력해주는 메서드
     * </p>
     *
     * @param p_rsetmeta resultSetMetaData
     * @throws CException
     */
    public static void printColumnInfo(ResultSetMetaData p_rsetmeta) throws CException {
        // One buffer gathers the properties of all columns and is printed once after the loop,
        // with no separator between properties or between columns.
        StringBuffer sb = new StringBuffer();
        try {
            System.out.println("####################START########################");
            System.out.println("getColumnCount : " + p_rsetmeta.getColumnCount());
            // The bound getColumnCount() + 1 makes i run from 1 to the count inclusive, matching
            // JDBC's 1-based indexes; with zero columns only the header lines and an empty line
            // are printed.
            for (int i = 1; i < p_rsetmeta.getColumnCount() + 1; i++) {
                sb.append("getCatalogName : ").append(p_rsetmeta.getCatalogName(i));
                sb.append("getColumnClassName : ").append(p_rsetmeta.getColumnClassName(i));
                sb.append("getColumnDisplaySize : ").append(p_rsetmeta.getColumnDisplaySize(i));
                sb.append("getColumnLabel : ").append(p_rsetmeta.getColumnLabel(i));
                sb.append("getColumnName : ").append(p_rsetmeta.getColumnName(i));
                sb.append("getColumnType : ").append(p_rsetmeta.getColumnType(i));
                sb.append("getColumnTypeName : ").append(p_rsetmeta.getColumnTypeName(i));
                sb.append("getPrecision : ").append(p_rsetmeta.getPrecision(i));
                sb.append("getScale : ").append(p_rsetmeta.getScale(i));
                sb.append("getSchemaName : ").append(p_rsetmeta.getSchemaName(i));
                sb.append("getTableName : ").append(p_rsetmeta.getTableName(i));
                sb.append("isAutoIncrement : ").append(p_rsetmeta.isAutoIncrement(i));
                sb.append("isCaseSensitive : ").append(p_rsetmeta.isCaseSensitive(i));
                sb.append("isCurrency : ").append(p_rsetmeta.isCurrency(i));
                sb.append("isDefinitelyWritable : ").append(p_rsetmeta.isDefinitelyWritable(i));
                sb.append("isNullable : ").append(p_rsetmeta.isNullable(i));
                // The raw int is appended first and then a text form; columnNullableUnknown is
                // reported as Nullable, since only columnNoNulls is tested.
                if (p_rsetmeta.isNullable(i) == ResultSetMetaData.columnNoNulls)
                    sb.append("isNullable : Not Null");
                else
                    sb.append("isNullable : Nullable");
                sb.append("isReadOnly : ").append(p_rsetmeta.isReadOnly(i));
                sb.append("isSearchable : ").append(p_rsetmeta.isSearchable(i));
                sb.append("isSigned : ").append(p_rsetmeta.isSigned(i));
                sb.append("isWritable : ").append(p_rsetmeta.isWritable(i));
            }
            System.out.println(sb.toString());
            System.out.println("####################END########################");
        } catch (SQLException sqle) {
            // On failure, anything already gathered in the buffer is not printed, and the thrown
            // CException carries only the message text, not the SQLException.
            System.out
                    .println("SQLException occurred in VoMapper.printColumnInfo() : 컬럼정보를 출력할 수 없습니다. : " + sqle.getMessage());
            throw new CException("SQLException occurred in VoMapper.printColumnInfo() : 컬럼정보를 출력할 수 없습니다. : "
                    + sqle.getMessage());
        }
    }
}
