package com.mirevo.web.modules.pagereport.service.exporter;

import com.mirevo.web.WRException;

/**
 * A part of the page report's HTML made from one result object.
 */
public interface Component {
	/**
	 * Appends this component's HTML to buf; failures come as WRException.
	 */
	void render(RenderBuffer buf) throws WRException;

	String getCompName();

	String getCompType();

	String getDSID();

	String getCssName();

	String getStyle();

	/** The object type written into the HTML, or null when the component writes none. */
	String getObjcType();

	int getZIndex();

	/**
	 * The drawing order among overlapping components; setZIndex replaces the current value.
	 */
	void setZIndex(int zindex);
}
