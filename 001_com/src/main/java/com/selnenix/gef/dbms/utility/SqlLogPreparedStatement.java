/*
 * Wraps a real PreparedStatement, prepared from the connection and SQL given to the constructor,
 * and forwards every JDBC call to it. Each parameter setter first records its value in an
 * index-ordered map and then passes the call on, so the recorded values mirror what the driver was
 * handed. getSqlLog and getNormalSqlLog read that map back to print the SQL with each unquoted ?
 * replaced by its value. The map lives as long as the wrapper: only clearParameters empties it,
 * while executing, batching or closing leave it as it was.
 */
package com.selnenix.gef.dbms.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TreeMap;

/**
 * SQL 로그용 PreparedStatement. 실제 PreparedStatement 에 모든 호출을 넘기면서
 * 바인드된 값을 인덱스별로 기록하여, ? 자리에 값을 채운 SQL 을 돌려준다.
 * (framework.sql.debug=true 일 때 DAO 들이 사용한다.)
 */
public class SqlLogPreparedStatement implements PreparedStatement {

	/**
	 * The wrapped driver statement; every JDBC call ends here, and unwrap and isWrapperFor also
	 * answer for it rather than for this class.
	 */
	private PreparedStatement stmt = null;
	/**
	 * The SQL text as given; only the logging methods scan it, while the driver gets it through
	 * prepareStatement.
	 */
	private String sql = null;
	/**
	 * Maps a 1-based parameter index (Integer) to the last value set there; a later set at the
	 * same index replaces the earlier value, and a null entry stands for setNull.
	 */
	private TreeMap binds = new TreeMap();

	public SqlLogPreparedStatement(Connection p_conn, String p_sql) throws SQLException {
		// sql is stored before prepareStatement runs, but if that call throws, the constructor
		// fails and no wrapper exists to log from.
		this.sql = p_sql;
		this.stmt = p_conn.prepareStatement(p_sql);
	}

	/**
	 * 바인드 값을 채운 SQL 을 로그 형식으로 돌려준다.
	 * @return String
	 */
	public String getSqlLog() {
		// Puts the filled-in SQL between a header line and a footer line, each starting on a new
		// line, so it stands apart in a log.
		return new StringBuffer("\n-[SQL]------------------------------------------------------------------------\n")
			.append(getNormalSqlLog())
			.append("\n------------------------------------------------------------------------------").toString();
	}

	/**
	 * ? 자리에 바인드 값을 채운 SQL (문자열 상수 안의 ? 는 그대로 둔다).
	 * @return String
	 */
	public String getNormalSqlLog() {
		// Scans the SQL one character at a time, tracking whether it sits inside a single-quoted
		// literal; only a ? outside a literal counts as a parameter.
		StringBuffer sb = new StringBuffer();
		boolean lb_quoted = false;
		int li_index = 0;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			// A doubled '' inside a literal toggles the state twice and leaves it unchanged, so an
			// escaped quote does not end the literal.
			if (c == '\'') {
				lb_quoted = !lb_quoted;
			}
			if (c == '?' && !lb_quoted) {
				// Parameters are counted from 1, matching JDBC indexes. Example: for "A = ? AND B
				// = '?' AND C = ?" with 1 bound to 5 and 2 bound to O'K, the result is "A = 5 AND
				// B = '?' AND C = 'O''K'", since the quoted ? is neither replaced nor counted.
				li_index++;
				Object value = binds.get(Integer.valueOf(li_index));
				// An index that was never set and one set through setNull both give null from the
				// map, so both print NULL.
				if (value == null) {
					sb.append("NULL");
				} else if (value instanceof Number) {
					// Numbers print bare; Boolean, dates and every other object go through
					// String.valueOf and are quoted, so true prints as 'true'.
					sb.append(value);
				} else {
					// Single quotes inside the value are doubled so the printed literal reads as
					// valid SQL text.
					sb.append('\'').append(String.valueOf(value).replace("'", "''")).append('\'');
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Each setter calls this before the driver call, so the value is recorded even when the driver
	 * then rejects it.
	 */
	private void bind(int p_index, Object p_value) {
		binds.put(Integer.valueOf(p_index), p_value);
	}

	/**
	 * Reads the Reader to its end in 1024-char chunks and returns the whole text; the Reader is
	 * not closed here. An IOException becomes an SQLException that carries it as the cause.
	 */
	private static String readAll(Reader p_reader) throws SQLException {
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[1024];
		try {
			int len;
			while ((len = p_reader.read(buf)) != -1) {
				sb.append(buf, 0, len);
			}
		} catch (IOException ioe) {
			throw new SQLException(ioe.getMessage(), ioe);
		}
		return sb.toString();
	}

	public ResultSet executeQuery() throws SQLException {
		return stmt.executeQuery();
	}

	public int executeUpdate() throws SQLException {
		return stmt.executeUpdate();
	}

	public void setNull(int p_index, int p_value) throws SQLException {
		// Records null whatever SQL type code is passed, so the log shows NULL for this index.
		bind(p_index, null);
		stmt.setNull(p_index, p_value);
	}

	public void setBoolean(int p_index, boolean p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setBoolean(p_index, p_value);
	}

	public void setByte(int p_index, byte p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setByte(p_index, p_value);
	}

	public void setShort(int p_index, short p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setShort(p_index, p_value);
	}

	public void setInt(int p_index, int p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setInt(p_index, p_value);
	}

	public void setLong(int p_index, long p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setLong(p_index, p_value);
	}

	public void setFloat(int p_index, float p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setFloat(p_index, p_value);
	}

	public void setDouble(int p_index, double p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setDouble(p_index, p_value);
	}

	public void setBigDecimal(int p_index, BigDecimal p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setBigDecimal(p_index, p_value);
	}

	public void setString(int p_index, String p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setString(p_index, p_value);
	}

	public void setBytes(int p_index, byte[] p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setBytes(p_index, p_value);
	}

	public void setDate(int p_index, Date p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setDate(p_index, p_value);
	}

	public void setTime(int p_index, Time p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setTime(p_index, p_value);
	}

	public void setTimestamp(int p_index, Timestamp p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setTimestamp(p_index, p_value);
	}

	/**
	 * Streams are recorded as the stream object, not its content, because reading it here would
	 * consume what the driver needs; the log shows String.valueOf of the stream.
	 */
	public void setAsciiStream(int p_index, InputStream p_value, int p_2) throws SQLException {
		bind(p_index, p_value);
		stmt.setAsciiStream(p_index, p_value, p_2);
	}

	public void setUnicodeStream(int p_index, InputStream p_value, int p_2) throws SQLException {
		bind(p_index, p_value);
		stmt.setUnicodeStream(p_index, p_value, p_2);
	}

	public void setBinaryStream(int p_index, InputStream p_value, int p_2) throws SQLException {
		bind(p_index, p_value);
		stmt.setBinaryStream(p_index, p_value, p_2);
	}

	/**
	 * Empties the recorded values together with the driver's parameters; without it, values from
	 * an earlier use of this statement stay in the log until each index is set again.
	 */
	public void clearParameters() throws SQLException {
		binds.clear();
		stmt.clearParameters();
	}

	public void setObject(int p_index, Object p_value, int p_2) throws SQLException {
		bind(p_index, p_value);
		stmt.setObject(p_index, p_value, p_2);
	}

	public void setObject(int p_index, Object p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setObject(p_index, p_value);
	}

	public boolean execute() throws SQLException {
		return stmt.execute();
	}

	/**
	 * The recorded values are left in place, so after several batch rows the log shows only the
	 * values set last.
	 */
	public void addBatch() throws SQLException {
		stmt.addBatch();
	}

	/**
	 * A Reader can be read only once, so its whole text is read here and logged as a String, and
	 * the driver gets a fresh StringReader over the same text with the caller's length.
	 */
	public void setCharacterStream(int p_index, Reader p_value, int p_2) throws SQLException {
		String ls_value = readAll(p_value);
		bind(p_index, ls_value);
		stmt.setCharacterStream(p_index, new StringReader(ls_value), p_2);
	}

	public void setRef(int p_index, Ref p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setRef(p_index, p_value);
	}

	public void setBlob(int p_index, Blob p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setBlob(p_index, p_value);
	}

	public void setClob(int p_index, Clob p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setClob(p_index, p_value);
	}

	public void setArray(int p_index, Array p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setArray(p_index, p_value);
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		return stmt.getMetaData();
	}

	public void setDate(int p_index, Date p_value, Calendar p_2) throws SQLException {
		bind(p_index, p_value);
		stmt.setDate(p_index, p_value, p_2);
	}

	public void setTime(int p_index, Time p_value, Calendar p_2) throws SQLException {
		bind(p_index, p_value);
		stmt.setTime(p_index, p_value, p_2);
	}

	public void setTimestamp(int p_index, Timestamp p_value, Calendar p_2) throws SQLException {
		bind(p_index, p_value);
		stmt.setTimestamp(p_index, p_value, p_2);
	}

	public void setNull(int p_index, int p_value, String p_2) throws SQLException {
		bind(p_index, null);
		stmt.setNull(p_index, p_value, p_2);
	}

	public void setURL(int p_index, URL p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setURL(p_index, p_value);
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		return stmt.getParameterMetaData();
	}

	public void setRowId(int p_index, RowId p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setRowId(p_index, p_value);
	}

	public void setNString(int p_index, String p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setNString(p_index, p_value);
	}

	/**
	 * Same read-once handling as setCharacterStream: the text is logged and the driver receives a
	 * new StringReader with the caller's length.
	 */
	public void setNCharacterStream(int p_index, Reader p_value, long p_2) throws SQLException {
		String ls_value = readAll(p_value);
		bind(p_index, ls_value);
		stmt.setNCharacterStream(p_index, new StringReader(ls_value), p_2);
	}

	public void setNClob(int p_index, NClob p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setNClob(p_index, p_value);
	}

	/**
	 * This Reader is passed through unread, unlike in the character-stream setters, so the log
	 * shows String.valueOf of the Reader object.
	 */
	public void setClob(int p_index, Reader p_value, long p_2) throws SQLException {
		bind(p_index, p_value);
		stmt.setClob(p_index, p_value, p_2);
	}

	public void setBlob(int p_index, InputStream p_value, long p_2) throws SQLException {
		bind(p_index, p_value);
		stmt.setBlob(p_index, p_value, p_2);
	}

	public void setNClob(int p_index, Reader p_value, long p_2) throws SQLException {
		bind(p_index, p_value);
		stmt.setNClob(p_index, p_value, p_2);
	}

	public void setSQLXML(int p_index, SQLXML p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setSQLXML(p_index, p_value);
	}

	public void setObject(int p_index, Object p_value, int p_2, int p_3) throws SQLException {
		bind(p_index, p_value);
		stmt.setObject(p_index, p_value, p_2, p_3);
	}

	public void setAsciiStream(int p_index, InputStream p_value, long p_2) throws SQLException {
		bind(p_index, p_value);
		stmt.setAsciiStream(p_index, p_value, p_2);
	}

	public void setBinaryStream(int p_index, InputStream p_value, long p_2) throws SQLException {
		bind(p_index, p_value);
		stmt.setBinaryStream(p_index, p_value, p_2);
	}

	public void setCharacterStream(int p_index, Reader p_value, long p_2) throws SQLException {
		String ls_value = readAll(p_value);
		bind(p_index, ls_value);
		stmt.setCharacterStream(p_index, new StringReader(ls_value), p_2);
	}

	public void setAsciiStream(int p_index, InputStream p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setAsciiStream(p_index, p_value);
	}

	public void setBinaryStream(int p_index, InputStream p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setBinaryStream(p_index, p_value);
	}

	/**
	 * The length-less form reads the text the same way and passes the StringReader without a
	 * length.
	 */
	public void setCharacterStream(int p_index, Reader p_value) throws SQLException {
		String ls_value = readAll(p_value);
		bind(p_index, ls_value);
		stmt.setCharacterStream(p_index, new StringReader(ls_value));
	}

	public void setNCharacterStream(int p_index, Reader p_value) throws SQLException {
		String ls_value = readAll(p_value);
		bind(p_index, ls_value);
		stmt.setNCharacterStream(p_index, new StringReader(ls_value));
	}

	public void setClob(int p_index, Reader p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setClob(p_index, p_value);
	}

	public void setBlob(int p_index, InputStream p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setBlob(p_index, p_value);
	}

	public void setNClob(int p_index, Reader p_value) throws SQLException {
		bind(p_index, p_value);
		stmt.setNClob(p_index, p_value);
	}

	/**
	 * Runs the given SQL directly on the wrapped statement; it neither uses nor changes the
	 * recorded values, and getSqlLog still prints the prepared SQL.
	 */
	public ResultSet executeQuery(String p_0) throws SQLException {
		return stmt.executeQuery(p_0);
	}

	public int executeUpdate(String p_0) throws SQLException {
		return stmt.executeUpdate(p_0);
	}

	/**
	 * Closes only the wrapped statement; the SQL and recorded values stay readable through
	 * getSqlLog afterwards.
	 */
	public void close() throws SQLException {
		stmt.close();
	}

	public int getMaxFieldSize() throws SQLException {
		return stmt.getMaxFieldSize();
	}

	public void setMaxFieldSize(int p_0) throws SQLException {
		stmt.setMaxFieldSize(p_0);
	}

	public int getMaxRows() throws SQLException {
		return stmt.getMaxRows();
	}

	public void setMaxRows(int p_0) throws SQLException {
		stmt.setMaxRows(p_0);
	}

	public void setEscapeProcessing(boolean p_0) throws SQLException {
		stmt.setEscapeProcessing(p_0);
	}

	public int getQueryTimeout() throws SQLException {
		return stmt.getQueryTimeout();
	}

	public void setQueryTimeout(int p_0) throws SQLException {
		stmt.setQueryTimeout(p_0);
	}

	public void cancel() throws SQLException {
		stmt.cancel();
	}

	public SQLWarning getWarnings() throws SQLException {
		return stmt.getWarnings();
	}

	public void clearWarnings() throws SQLException {
		stmt.clearWarnings();
	}

	public void setCursorName(String p_0) throws SQLException {
		stmt.setCursorName(p_0);
	}

	public boolean execute(String p_0) throws SQLException {
		return stmt.execute(p_0);
	}

	public ResultSet getResultSet() throws SQLException {
		return stmt.getResultSet();
	}

	public int getUpdateCount() throws SQLException {
		return stmt.getUpdateCount();
	}

	public boolean getMoreResults() throws SQLException {
		return stmt.getMoreResults();
	}

	public void setFetchDirection(int p_0) throws SQLException {
		stmt.setFetchDirection(p_0);
	}

	public int getFetchDirection() throws SQLException {
		return stmt.getFetchDirection();
	}

	public void setFetchSize(int p_0) throws SQLException {
		stmt.setFetchSize(p_0);
	}

	public int getFetchSize() throws SQLException {
		return stmt.getFetchSize();
	}

	public int getResultSetConcurrency() throws SQLException {
		return stmt.getResultSetConcurrency();
	}

	public int getResultSetType() throws SQLException {
		return stmt.getResultSetType();
	}

	public void addBatch(String p_0) throws SQLException {
		stmt.addBatch(p_0);
	}

	public void clearBatch() throws SQLException {
		stmt.clearBatch();
	}

	/**
	 * Returns the driver's per-row counts; the wrapper keeps only the last value per index, so
	 * individual batch rows cannot be logged.
	 */
	public int[] executeBatch() throws SQLException {
		return stmt.executeBatch();
	}

	/**
	 * Returns whatever connection the wrapped statement reports.
	 */
	public Connection getConnection() throws SQLException {
		return stmt.getConnection();
	}

	public boolean getMoreResults(int p_0) throws SQLException {
		return stmt.getMoreResults(p_0);
	}

	public ResultSet getGeneratedKeys() throws SQLException {
		return stmt.getGeneratedKeys();
	}

	public int executeUpdate(String p_0, int p_1) throws SQLException {
		return stmt.executeUpdate(p_0, p_1);
	}

	public int executeUpdate(String p_0, int[] p_1) throws SQLException {
		return stmt.executeUpdate(p_0, p_1);
	}

	public int executeUpdate(String p_0, String[] p_1) throws SQLException {
		return stmt.executeUpdate(p_0, p_1);
	}

	public boolean execute(String p_0, int p_1) throws SQLException {
		return stmt.execute(p_0, p_1);
	}

	public boolean execute(String p_0, int[] p_1) throws SQLException {
		return stmt.execute(p_0, p_1);
	}

	public boolean execute(String p_0, String[] p_1) throws SQLException {
		return stmt.execute(p_0, p_1);
	}

	public int getResultSetHoldability() throws SQLException {
		return stmt.getResultSetHoldability();
	}

	public boolean isClosed() throws SQLException {
		return stmt.isClosed();
	}

	public void setPoolable(boolean p_0) throws SQLException {
		stmt.setPoolable(p_0);
	}

	public boolean isPoolable() throws SQLException {
		return stmt.isPoolable();
	}

	public void closeOnCompletion() throws SQLException {
		stmt.closeOnCompletion();
	}

	public boolean isCloseOnCompletion() throws SQLException {
		return stmt.isCloseOnCompletion();
	}

	/**
	 * The result comes from the driver's statement, which knows nothing of this wrapper, so
	 * unwrapping never hands back this logging layer.
	 */
	public <T> T unwrap(Class<T> p_0) throws SQLException {
		return stmt.unwrap(p_0);
	}

	public boolean isWrapperFor(Class<?> p_0) throws SQLException {
		return stmt.isWrapperFor(p_0);
	}
}
