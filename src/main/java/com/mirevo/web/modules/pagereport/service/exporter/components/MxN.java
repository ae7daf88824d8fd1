package com.mirevo.web.modules.pagereport.service.exporter.components;

/**
 * The size of a table's cell matrix: m rows by n columns.
 */
public class MxN {
	/**
	 * Rows; n counts columns. These are plain fields, so nothing bounds their values.
	 */
	public int m;
	public int n;
}
