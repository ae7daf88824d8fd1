/*
 * A mutable holder of strings for one label area. Nothing here parses or validates its values, so
 * position, size and image are stored exactly as the caller formats them. Every field is null
 * until set.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * A label area over a chart image: its object type and instance name attributes, place, size, blank image and result id.
 */
public class ChartLabelAreaBean {
	private String objtype;
	private String chartlabelIName;
	/**
	 * The position is one string, not separate x and y values, so its format is left entirely to
	 * whoever writes and reads it.
	 */
	private String labelpos;
	/**
	 * Width and height are text. Any unit must be part of the value.
	 */
	private String labelW;
	private String labelH;
	private String labelImg;
	/**
	 * This is the result id string that links the label area back to its result object.
	 */
	private String dsid;

	public String getObjtype() {
		return objtype;
	}

	public void setObjtype(String objtype) {
		this.objtype = objtype;
	}

	public String getChartlabelIName() {
		return chartlabelIName;
	}

	public void setChartlabelIName(String chartlabelIName) {
		this.chartlabelIName = chartlabelIName;
	}

	public String getLabelpos() {
		return labelpos;
	}

	public void setLabelpos(String labelpos) {
		this.labelpos = labelpos;
	}

	public String getLabelW() {
		return labelW;
	}

	public void setLabelW(String labelW) {
		this.labelW = labelW;
	}

	public String getLabelH() {
		return labelH;
	}

	public void setLabelH(String labelH) {
		this.labelH = labelH;
	}

	public String getLabelImg() {
		return labelImg;
	}

	public void setLabelImg(String labelImg) {
		this.labelImg = labelImg;
	}

	public String getDsid() {
		return dsid;
	}

	public void setDsid(String dsid) {
		this.dsid = dsid;
	}
}
