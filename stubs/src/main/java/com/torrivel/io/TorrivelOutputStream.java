package com.torrivel.io;

import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.torrivel.TorrivelException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in for the rich-client data library com.torrivel (not served anywhere): writes data sets in the
 * replacement's own plain-text format (UTF-8, one record a line, fields split by tabs, README.md):
 * <pre>
 * DATASET alias
 * COLUMN  name type size dec keyType     (one line a column)
 * ROW     jobType value...                (one line a row; BLOB values in Base64)
 * END
 * EXCEPTION source code message           (after the data sets, on close)
 * </pre>
 * In values a backslash, tab, line feed and carriage return are written as \\ \t \n \r.
 */
public class TorrivelOutputStream {
	private OutputStream out;
	private List exceptions;
	private boolean closed = false;

	/** p_exceptions: the reply's errors, written on close (may be null). */
	public TorrivelOutputStream(OutputStream p_out, List p_exceptions) {
		this.out = p_out;
		this.exceptions = p_exceptions;
	}

	/** The data set is written whole by write(), so there is no first fragment to send apart. */
	public void fragment(TorrivelDataSet p_ds, int p_firstRows) {
	}

	public void write(TorrivelDataSet p_ds) throws IOException {
		if (closed) {
			throw new IOException("TorrivelOutputStream is closed");
		}
		TorrivelDataColumn[] cols = p_ds.getDataColumns();
		TorrivelDataRow[] rows = p_ds.getDataRows();
		StringBuffer sb = new StringBuffer();
		sb.append("DATASET\t").append(escape(p_ds.getAlias() == null ? "" : p_ds.getAlias())).append('\n');
		for (int i = 0; i < cols.length; i++) {
			sb.append("COLUMN\t").append(escape(cols[i].getColName())).append('\t').append(cols[i].getColType())
				.append('\t').append(cols[i].getSize()).append('\t').append(cols[i].getDec())
				.append('\t').append(cols[i].getKeyType()).append('\n');
		}
		for (int j = 0; j < rows.length; j++) {
			sb.append("ROW\t").append(rows[j].getJobType());
			for (int i = 0; i < cols.length; i++) {
				sb.append('\t');
				if (cols[i].getColType() == 9) {
					sb.append(Base64.getEncoder().encodeToString(readAll(rows[j].getInputStream(i))));
				} else {
					sb.append(escape(rows[j].getString(i)));
				}
			}
			sb.append('\n');
		}
		sb.append("END\n");
		out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Writes the errors added to the reply and flushes; a second call does nothing. */
	public void close() throws IOException {
		if (closed) {
			return;
		}
		closed = true;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; exceptions != null && i < exceptions.size(); i++) {
			TorrivelException te = (TorrivelException) exceptions.get(i);
			sb.append("EXCEPTION\t").append(escape(te.getSource())).append('\t').append(escape(te.getCode()))
				.append('\t').append(escape(te.getMessage())).append('\n');
		}
		out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	private static byte[] readAll(InputStream p_in) throws IOException {
		try (InputStream in = p_in) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			in.transferTo(bos);
			return bos.toByteArray();
		}
	}

	static String escape(String p_value) {
		if (p_value == null) {
			return "";
		}
		return p_value.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
	}
}
