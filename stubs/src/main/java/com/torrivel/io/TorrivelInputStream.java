package com.torrivel.io;

import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;

/**
 * Stand-in for the rich-client data library com.torrivel (not served anywhere): the data sets a
 * request carries, read from the plain-text format that TorrivelOutputStream writes.
 */
public class TorrivelInputStream {
	private LinkedHashMap datasets = new LinkedHashMap();

	public TorrivelInputStream(InputStream p_in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(p_in, StandardCharsets.UTF_8));
		TorrivelDataSet ds = null;
		String line;
		while ((line = reader.readLine()) != null) {
			String[] fields = line.split("\t", -1);
			if (fields[0].equals("DATASET")) {
				ds = new TorrivelDataSet(unescape(fields[1]));
				datasets.put(ds.getAlias(), ds);
			} else if (fields[0].equals("COLUMN")) {
				ds.addDataColumn(new TorrivelDataColumn(unescape(fields[1]), Integer.parseInt(fields[2]),
					Integer.parseInt(fields[3]), Integer.parseInt(fields[4]), Integer.parseInt(fields[5])));
			} else if (fields[0].equals("ROW")) {
				TorrivelDataRow row = new TorrivelDataRow(Integer.parseInt(fields[1]));
				TorrivelDataColumn[] cols = ds.getDataColumns();
				for (int i = 0; i < cols.length; i++) {
					String value = i + 2 < fields.length ? fields[i + 2] : "";
					row.addColumnValue(cols[i].getColType() == 9 ? (Object) Base64.getDecoder().decode(value) : unescape(value));
				}
				ds.addDataRow(row);
			}
		}
	}

	/** The data set sent under that alias, or null. */
	public TorrivelDataSet read(String p_alias) {
		return (TorrivelDataSet) datasets.get(p_alias);
	}

	static String unescape(String p_value) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < p_value.length(); i++) {
			char c = p_value.charAt(i);
			if (c == '\\' && i + 1 < p_value.length()) {
				c = p_value.charAt(++i);
				c = c == 't' ? '\t' : c == 'n' ? '\n' : c == 'r' ? '\r' : c;
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
