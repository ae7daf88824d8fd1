/*
 * Collects the strings needed to render one table cell: ids and component type, panel and instance
 * names, column name, row and column spans, and the CSS class. It also holds three separate style
 * strings (cell, outside, inner) and the cell content. Every property is a plain string stored as
 * given, with no parsing, defaults beyond null or links between fields.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

public class TableCellBean {
	private String cellDsId;
	private String cellCompType;
	private String co;
	private String cellRSZ;
	private String cellDD;
	private String cellPanelInstName;
	private String vghHeader;
	private String vgh;
	/**
	 * Spans are kept as strings, so values such as "" or "0" are not checked and reach the output
	 * unchanged.
	 */
	private String rowSpan;
	private String colSpan;
	private String instName;
	private String cellCssClass;
	private String colName;
	/**
	 * cellCssStyle, outsideStyle and innerStyle are independent, so setting one never changes the
	 * others.
	 */
	private String cellCssStyle;
	private String outsideStyle;
	private String innerStyle;
	/**
	 * The content is stored as given, with no escaping or trimming here.
	 */
	private String cellContent;

	public String getCellDsId() {
		return cellDsId;
	}

	public void setCellDsId(String cellDsId) {
		this.cellDsId = cellDsId;
	}

	public String getCellCompType() {
		return cellCompType;
	}

	public void setCellCompType(String cellCompType) {
		this.cellCompType = cellCompType;
	}

	public String getCo() {
		return co;
	}

	public void setCo(String co) {
		this.co = co;
	}

	public String getCellRSZ() {
		return cellRSZ;
	}

	public void setCellRSZ(String cellRSZ) {
		this.cellRSZ = cellRSZ;
	}

	public String getCellDD() {
		return cellDD;
	}

	public void setCellDD(String cellDD) {
		this.cellDD = cellDD;
	}

	public String getCellPanelInstName() {
		return cellPanelInstName;
	}

	public void setCellPanelInstName(String cellPanelInstName) {
		this.cellPanelInstName = cellPanelInstName;
	}

	public String getVghHeader() {
		return vghHeader;
	}

	public void setVghHeader(String vghHeader) {
		this.vghHeader = vghHeader;
	}

	public String getVgh() {
		return vgh;
	}

	public void setVgh(String vgh) {
		this.vgh = vgh;
	}

	public String getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(String rowSpan) {
		this.rowSpan = rowSpan;
	}

	public String getColSpan() {
		return colSpan;
	}

	public void setColSpan(String colSpan) {
		this.colSpan = colSpan;
	}

	public String getInstName() {
		return instName;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}

	public String getCellCssClass() {
		return cellCssClass;
	}

	public void setCellCssClass(String cellCssClass) {
		this.cellCssClass = cellCssClass;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public String getCellCssStyle() {
		return cellCssStyle;
	}

	public void setCellCssStyle(String cellCssStyle) {
		this.cellCssStyle = cellCssStyle;
	}

	public String getOutsideStyle() {
		return outsideStyle;
	}

	public void setOutsideStyle(String outsideStyle) {
		this.outsideStyle = outsideStyle;
	}

	public String getInnerStyle() {
		return innerStyle;
	}

	public void setInnerStyle(String innerStyle) {
		this.innerStyle = innerStyle;
	}

	public String getCellContent() {
		return cellContent;
	}

	public void setCellContent(String cellContent) {
		this.cellContent = cellContent;
	}

}
