/*
 * Holds strings only, with no parsing, so a value must already carry its unit. For example, a
 * width is "120px", not 120. Every field is null until its setter is called, and setters accept
 * null.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * Style values of a box, each kept as CSS text with its unit.
 */
public class CSSStyleBean {
	private String left;
	private String top;
	private String width;
	private String height;
	/**
	 * The z index is kept as text here, while Component exposes it as an int, so the caller
	 * converts between the two.
	 */
	private String zIndex;
	/**
	 * Colours are stored as any CSS colour text the caller gives. No format is enforced.
	 */
	private String backgroundColor;
	private String color;
	/**
	 * Like width and height, this must include its unit, such as "10pt".
	 */
	private String fontSize;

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

	public void setZIndex(String zIndex) {
		this.zIndex = zIndex;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}
}
