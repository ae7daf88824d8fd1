/*
 * Holds one positioned text block as plain strings for content, left, top, width, height and
 * stacking order. Nothing is parsed or validated, so units or non-numeric text pass through
 * exactly as set, and every field is null until its setter is called.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

public class ParagraphTextBean {
	private String content;
	private String left;
	private String top;
	private String width;
	private String height;
	private String zIndex;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLeft() {
		return left;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getZIndex() {
		return zIndex;
	}

	/**
	 * The parameter is named index, but it is stored in zIndex and read back through getZIndex.
	 */
	public void setZIndex(String index) {
		this.zIndex = index;
	}
}
