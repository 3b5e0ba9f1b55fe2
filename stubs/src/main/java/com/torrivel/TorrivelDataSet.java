package com.torrivel;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;

/**
 * Stand-in for the rich-client data library com.torrivel (not served anywhere): columns and rows.
 * Rows are built either with newDataRow/addColumnValue/addDataRow, or with put(...) per column and
 * heap() to close the row; the first put of a name defines the column, its type given by the overload.
 */
public class TorrivelDataSet {
	private String alias;
	private ArrayList columns = new ArrayList();
	private ArrayList rows = new ArrayList();
	private TorrivelDataRow heapRow = null;

	public TorrivelDataSet() {
	}

	public TorrivelDataSet(String p_alias) {
		this.alias = p_alias;
	}

	/** The name the data set was sent under; null for a data set made on the server. */
	public String getAlias() {
		return alias;
	}

	public void addDataColumn(TorrivelDataColumn p_col) {
		columns.add(p_col);
	}

	public void addDataColumns(TorrivelDataColumn[] p_cols) {
		for (int i = 0; i < p_cols.length; i++) {
			addDataColumn(p_cols[i]);
		}
	}

	public TorrivelDataColumn[] getDataColumns() {
		return (TorrivelDataColumn[]) columns.toArray(new TorrivelDataColumn[columns.size()]);
	}

	public int getDataColCnt() {
		return columns.size();
	}

	public int indexOfColumn(String p_colName) {
		for (int i = 0; i < columns.size(); i++) {
			if (((TorrivelDataColumn) columns.get(i)).getColName().equalsIgnoreCase(p_colName)) {
				return i;
			}
		}
		return -1;
	}

	public TorrivelDataRow newDataRow() {
		return new TorrivelDataRow();
	}

	public void addDataRow(TorrivelDataRow p_row) {
		rows.add(p_row);
	}

	public void addDataRows(TorrivelDataRow[] p_rows) {
		for (int i = 0; i < p_rows.length; i++) {
			addDataRow(p_rows[i]);
		}
	}

	public TorrivelDataRow[] getDataRows() {
		return (TorrivelDataRow[]) rows.toArray(new TorrivelDataRow[rows.size()]);
	}

	public int getDataRowCnt() {
		return rows.size();
	}

	public void put(String p_colName, String p_value, double p_size, int p_keyType) {
		putValue(p_colName, 1, p_value, p_size, p_keyType);
	}

	public void put(String p_colName, int p_value, double p_size, int p_keyType) {
		putValue(p_colName, 2, Integer.valueOf(p_value), p_size, p_keyType);
	}

	public void put(String p_colName, long p_value, double p_size, int p_keyType) {
		putValue(p_colName, 13, Long.valueOf(p_value), p_size, p_keyType);
	}

	public void put(String p_colName, float p_value, double p_size, int p_keyType) {
		putValue(p_colName, 4, Double.valueOf(p_value), p_size, p_keyType);
	}

	public void put(String p_colName, double p_value, double p_size, int p_keyType) {
		putValue(p_colName, 4, Double.valueOf(p_value), p_size, p_keyType);
	}

	public void put(String p_colName, URL p_value, double p_size, int p_keyType) {
		putValue(p_colName, 10, p_value, p_size, p_keyType);
	}

	/** Closes the row built by put(...) and adds it to the data set. */
	public void heap() {
		if (heapRow == null) {
			heapRow = newDataRow();
		}
		addDataRow(heapRow);
		heapRow = null;
	}

	/** p_size is "precision.scale": 10.2 is size 10 with 2 decimals. */
	private void putValue(String p_colName, int p_type, Object p_value, double p_size, int p_keyType) {
		int idx = indexOfColumn(p_colName);
		if (idx == -1) {
			String size = BigDecimal.valueOf(p_size).toPlainString();
			int dot = size.indexOf('.');
			int dec = dot == -1 ? 0 : Integer.parseInt(size.substring(dot + 1));
			addDataColumn(new TorrivelDataColumn(p_colName, p_type, (int) p_size, dec, p_keyType));
			idx = columns.size() - 1;
		}
		if (heapRow == null) {
			heapRow = newDataRow();
		}
		heapRow.setColumnValue(idx, p_value);
	}
}
