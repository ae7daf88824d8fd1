/*
 * Immutable: all four pixel values are fixed at construction, so a moved or resized component
 * needs a new instance.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * Where a component is drawn, in pixels.
 */
public class ComponentPosition {
	private final int top;
	private final int left;
	private final int width;
	private final int height;

	/**
	 * The arguments run top, left, width, height, with the vertical value before the horizontal
	 * one, so swapping the first two misplaces the component.
	 */
	public ComponentPosition(int top, int left, int width, int height) {
		this.top = top;
		this.left = left;
		this.width = width;
		this.height = height;
	}

	public int getTop() {
		return top;
	}

	public int getLeft() {
		return left;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
