/*
 * Holds a mutable pair of integer offsets, x and y, which stay at zero until their setters are
 * called.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

public class OffsetPoint {
	private int offsetx;
	private int offsety;

	public int getOffsetx() {
		return offsetx;
	}

	public void setOffsetx(int offsetx) {
		this.offsetx = offsetx;
	}

	public int getOffsety() {
		return offsety;
	}

	public void setOffsety(int offsety) {
		this.offsety = offsety;
	}
}
