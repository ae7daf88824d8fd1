package com.mirevo.web.util;

import java.net.URL;

/**
 * Resources of the web renderer, read from the class path under RESOURCE_PATH.
 */
public class Tools {
	public static final String RESOURCE_PATH = "/com/mirevo/web/templates/";

	/** The resource of that name, or null when there is none. */
	public static URL getResource(String name) {
		// The leading slash makes the path absolute on the class path, not relative to this
		// package.
		return Tools.class.getResource(RESOURCE_PATH + name);
	}
}
