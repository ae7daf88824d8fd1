package com.mirevo.web.util;

/**
 * The browser of a request, read from its User-Agent header: whether it is Internet Explorer and
 * which version ("MSIE 7.0", or "Trident/7.0; rv:11.0" from version 11 on).
 */
public class UserAgent {
	private final boolean ie;
	private final int ieVersion;

	public UserAgent(String header) {
		String h = header == null ? "" : header;
		int v = version(h, "MSIE ");
		// Version 11 has no "MSIE " token, so the number after "rv:" in a Trident header is taken.
		if (v < 0 && h.indexOf("Trident/") >= 0)
			v = version(h, "rv:");
		ie = v >= 0;
		ieVersion = v;
	}

	private static int version(String h, String mark) {
		int i = h.indexOf(mark);
		if (i < 0)
			return -1;
		int s = i + mark.length(), e = s;
		while (e < h.length() && Character.isDigit(h.charAt(e)))
			e++;
		// Only the digits right after the mark count: "MSIE 7.0" gives 7.
		return e > s ? Integer.parseInt(h.substring(s, e)) : -1;
	}

	public boolean isIE() {
		return ie;
	}

	/** The major version of Internet Explorer, -1 for other browsers. */
	public int getIEVersion() {
		return ieVersion;
	}
}
