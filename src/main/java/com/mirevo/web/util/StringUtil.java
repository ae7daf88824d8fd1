package com.mirevo.web.util;

/**
 * HTML text of strings: the reserved characters as entities, and back.
 */
public class StringUtil {
	/**
	 * Escapes the characters HTML reserves; with flags[0] true the text is shown as is, so spaces
	 * become non-breaking spaces and line breaks br tags. A null string gives "".
	 */
	public static String toHTMLString(String s, boolean[] flags) {
		if (s == null)
			return "";
		// A null or empty flags array means plain escaping.
		boolean asText = flags != null && flags.length > 0 && flags[0];
		StringBuilder b = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&#39;"); break;
			case ' ': b.append(asText ? "&nbsp;" : " "); break;
			case '\n': b.append(asText ? "<br>" : "\n"); break;
			// As text a CR is dropped, so a CRLF pair gives a single br tag.
			case '\r': if (!asText) b.append(c); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	/**
	 * The text of an HTML string: named entities of toHTMLString, numeric references and br tags
	 * decoded. Null stays null.
	 */
	public static String decodeHTMLString(String s) {
		if (s == null)
			return null;
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int end = s.indexOf(';', i);
			// Only a short name between & and ; counts, at most 8 characters: "&nbsp;" has end - i
			// = 5. Otherwise the & is kept as text.
			if (c == '&' && end > i + 1 && end - i < 10) {
				String e = s.substring(i + 1, end);
				String r = null;
				// &nbsp; decodes to a plain space, so the spaces and line feeds of toHTMLString
				// round-trip.
				if (e.equals("amp")) r = "&";
				else if (e.equals("lt")) r = "<";
				else if (e.equals("gt")) r = ">";
				else if (e.equals("quot")) r = "\"";
				else if (e.equals("apos")) r = "'";
				else if (e.equals("nbsp")) r = " ";
				else if (e.charAt(0) == '#') {
					try {
						// The code is hex after x or X, else decimal. A bad number or an invalid
						// code point throws IllegalArgumentException, and the text is then kept as
						// is.
						int cp = e.length() > 1 && (e.charAt(1) == 'x' || e.charAt(1) == 'X') ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1));
						r = new String(Character.toChars(cp));
					} catch (IllegalArgumentException ex) {
						r = null;
					}
				}
				if (r != null) {
					b.append(r);
					i = end;
					continue;
				}
			} else if (c == '<' && s.regionMatches(true, i, "<br>", 0, 4)) {
				b.append('\n');
				// Skips three of the four characters; the loop's i++ skips the last one. "<BR>"
				// matches in any case.
				i += 3;
				continue;
			}
			b.append(c);
		}
		return b.toString();
	}
}
