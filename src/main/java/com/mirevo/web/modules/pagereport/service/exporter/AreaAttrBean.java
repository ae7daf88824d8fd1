/*
 * Holds plain string values with no checks or conversions. Each setter stores its value as given,
 * null included, and each getter returns the last value set, or null before any set.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * One area of an image map: its shape and coordinates, title, result id, link and click action.
 */
public class AreaAttrBean {
	private String shape;
	private String coords;
	private String title;
	/**
	 * This is the same result id string elsewhere used to find the result object.
	 */
	private String dsid;
	private String href;
	private String target;
	/**
	 * The script text is kept exactly as set. Nothing here escapes it.
	 */
	private String onClick;

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	public String getCoords() {
		return coords;
	}

	public void setCoords(String coords) {
		this.coords = coords;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDsid() {
		return dsid;
	}

	public void setDsid(String dsid) {
		this.dsid = dsid;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getOnClick() {
		return onClick;
	}

	public void setOnClick(String onClick) {
		this.onClick = onClick;
	}
}
