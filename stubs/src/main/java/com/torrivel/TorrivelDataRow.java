package com.torrivel;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Stand-in for the rich-client data library com.torrivel (not served anywhere): one row of a data set.
 * Job types: 1 normal, 2 inserted, 3 updated, 4 deleted.
 */
public class TorrivelDataRow {
	private ArrayList values = new ArrayList();
	private int jobType = 1;

	public TorrivelDataRow() {
	}

	public TorrivelDataRow(int p_jobType) {
		this.jobType = p_jobType;
	}

	public int getJobType() {
		return jobType;
	}

	public void addColumnValue(Object p_value) {
		values.add(p_value);
	}

	/** Sets the value at the column index, filling the columns before it with null. */
	void setColumnValue(int p_idx, Object p_value) {
		while (values.size() <= p_idx) {
			values.add(null);
		}
		values.set(p_idx, p_value);
	}

	public Object getColumnValue(int p_idx) {
		return p_idx < values.size() ? values.get(p_idx) : null;
	}

	/** The value as text; "" for null or file data. */
	public String getString(int p_idx) {
		Object value = getColumnValue(p_idx);
		if (value == null || value instanceof byte[] || value instanceof InputStream) {
			return "";
		}
		return String.valueOf(value);
	}

	public double getDouble(int p_idx) {
		Object value = getColumnValue(p_idx);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		String text = getString(p_idx).trim();
		return text.length() == 0 ? 0 : Double.parseDouble(text);
	}

	/** The file data of a BLOB column; an empty stream when the row carries none. */
	public InputStream getInputStream(int p_idx) {
		Object value = getColumnValue(p_idx);
		if (value instanceof InputStream) {
			return (InputStream) value;
		}
		return new ByteArrayInputStream(value instanceof byte[] ? (byte[]) value : new byte[0]);
	}
}
