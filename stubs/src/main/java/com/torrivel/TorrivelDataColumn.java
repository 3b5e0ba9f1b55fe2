package com.torrivel;

/**
 * Stand-in for the rich-client data library com.torrivel (not served anywhere): a data set column.
 * Types: 1 STRING, 2 INTEGER, 4 DECIMAL, 9 BLOB, 10 URL, 13 BIGINT; key types: 0 normal, 1 not null, 3 key.
 */
public class TorrivelDataColumn {
	private String colName;
	private int colType;
	private int size;
	private int dec;
	private int keyType;

	public TorrivelDataColumn(String p_colName, int p_colType) {
		this(p_colName, p_colType, 0, 0, 0);
	}

	public TorrivelDataColumn(String p_colName, int p_colType, int p_size) {
		this(p_colName, p_colType, p_size, 0, 0);
	}

	public TorrivelDataColumn(String p_colName, int p_colType, int p_size, int p_dec) {
		this(p_colName, p_colType, p_size, p_dec, 0);
	}

	public TorrivelDataColumn(String p_colName, int p_colType, int p_size, int p_dec, int p_keyType) {
		this.colName = p_colName;
		this.colType = p_colType;
		this.size = p_size;
		this.dec = p_dec;
		this.keyType = p_keyType;
	}

	public String getColName() {
		return colName;
	}

	public int getColType() {
		return colType;
	}

	public int getSize() {
		return size;
	}

	public int getDec() {
		return dec;
	}

	public int getKeyType() {
		return keyType;
	}
}
