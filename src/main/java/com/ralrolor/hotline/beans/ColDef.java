/*
 * Holds one column definition, fixed at construction: name, type text, nullability, a version
 * number and optional trailing conditions, also rendered as a single string by toString.
 */
package com.ralrolor.hotline.beans;

public class ColDef {
	
	private String columnName;
	private String columnType;
	private boolean nullable;
	private int versionNumber;
	/**
	 * Left empty by the four-argument constructor; a null passed to the five-argument one prints
	 * as null in toString.
	 */
	private String conditions = "";
	
	public ColDef(String columnName, String columnType, boolean nullable, int versionNumber, String conditions){
		this.columnName = columnName;
		this.columnType = columnType;
		this.nullable = nullable;
		this.versionNumber = versionNumber;
		this.conditions = conditions;
	}
	
	public ColDef( String columnName, String columnType, boolean nullable, int versionNumber){
		this.columnName = columnName;
		this.columnType = columnType;
		this.nullable = nullable;
		this.versionNumber = versionNumber;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getColumnType() {
		return columnType;
	}

	public boolean isNullable() {
		return nullable;
	}

	public int getVersionNumber() {
		return versionNumber;
	}
	
	public String getConditions(){
		return conditions;
	}
	
	@Override
	public String toString(){
		// For ("id","INTEGER",false,3,"") this gives "id INTEGER NOT NULL 3"; nullable columns get
		// two spaces before the number, and conditions follow it unspaced.
		StringBuilder sb = new StringBuilder(this.columnName)
		.append(" ").append(this.columnType).append(" ")
		.append(!this.nullable ? "NOT NULL " : " ")
		.append(String.valueOf(versionNumber))
		.append(this.conditions);
		return sb.toString();
	}
}
