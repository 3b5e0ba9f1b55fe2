/*
 * Holds a column's type, constraint and size as a plain bean whose setters store values unchecked
 * and whose getters return them unchanged.
 */
package com.selnenix.gef.support.vo;

/**
 * 컬럼 정보를 보관하는 클래스
 */
public class ColumnVO{
	/**
	 * All three fields stay zero until their setters run, since no constructor assigns them.
	 */
	private int columnType;
	private int columnConstraint;
	private double columnSize;
	
	public int getColumnConstraint() {
		return columnConstraint;
	}

	public void setColumnConstraint(int columnConstraint) {
		this.columnConstraint = columnConstraint;
	}

	public int getColumnType() {
		return columnType;
	}

	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}

	public double getColumnSize() {
		return columnSize;
	}

	public void setColumnSize(double columnSize) {
		this.columnSize = columnSize;
	}

}
