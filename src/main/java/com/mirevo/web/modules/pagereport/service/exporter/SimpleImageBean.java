/*
 * Holds one image's rectangle, source, alternate text and actions as plain strings. Each is stored
 * exactly as set and is null until its setter runs.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

public class SimpleImageBean {
	private String imgRect;
	private String imgSrc;
	private String imgAlt;
	private String imgActions;

	public String getImgRect() {
		return imgRect;
	}

	public void setImgRect(String imgRect) {
		this.imgRect = imgRect;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public String getImgAlt() {
		return imgAlt;
	}

	public void setImgAlt(String imgAlt) {
		this.imgAlt = imgAlt;
	}

	public String getImgActions() {
		return imgActions;
	}

	public void setImgActions(String imgActions) {
		this.imgActions = imgActions;
	}
}
