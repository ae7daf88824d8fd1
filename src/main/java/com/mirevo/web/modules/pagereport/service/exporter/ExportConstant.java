package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * Names the exported HTML uses.
 */
public class ExportConstant {
	/** The HTML area shape of each area shape type: 1 rectangle, 2 circle, 3 polygon, 4 group of polygons. */
	public static String[] SHAPETYPES() {
		// Index 0 matches no shape type, so each type is its own index; 3 and 4 both give poly.
		return new String[] { "default", "rect", "circle", "poly", "poly" };
	}

	/** The script event properties of a picture, each written as the handler of its HTML event. */
	public static String[] EVENTS() {
		// A new array is returned on each call, so callers may change it freely.
		return new String[] { "onfocus", "onblur", "onclick", "ondblclick", "onmousedown", "onmouseup",
				"onmouseover", "onmousemove", "onmouseout", "onkeypress", "onkeydown", "onkeyup" };
	}
}
