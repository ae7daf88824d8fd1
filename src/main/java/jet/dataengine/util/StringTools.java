package jet.dataengine.util;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * String helpers of the data engine.
 */
public class StringTools {
	public static boolean isEmptyStringWithTrim(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Replaces the first occurrence of token at or after fromIndex, ignoring case.
	 */
	public static String replaceIngnoreCase(String s, String token, String replacement, int fromIndex) {
		// A null string, null token or empty token returns s unchanged.
		if (s == null || token == null || token.length() == 0)
			return s;
		int i = s.toUpperCase().indexOf(token.toUpperCase(), fromIndex);
		if (i < 0)
			return s;
		return s.substring(0, i) + replacement + s.substring(i + token.length());
	}

	/**
	 * Replaces every occurrence of token, ignoring case.
	 */
	public static String replaceAllIngnoreCase(String s, String token, String replacement) {
		if (s == null || token == null || token.length() == 0)
			return s;
		StringBuffer sb = new StringBuffer();
		String us = s.toUpperCase(), ut = token.toUpperCase();
		int from = 0, i;
		while ((i = us.indexOf(ut, from)) >= 0) {
			sb.append(s, from, i).append(replacement);
			// Search resumes after each match, so matches never overlap: aa in aaa is replaced
			// once.
			from = i + token.length();
		}
		return sb.append(s.substring(from)).toString();
	}

	/**
	 * Reads "NAME=value" pairs separated by ';' or '&' into a table keyed by the upper-cased name.
	 */
	public static Hashtable parseStringConnectionInfo(String param) {
		Hashtable ret = new Hashtable();
		if (param == null)
			return ret;
		// Tokens without '=', or starting with it, are skipped, and a later duplicate name
		// overwrites an earlier one. Example: user=a;PWD=b&x gives USER a and PWD b.
		StringTokenizer st = new StringTokenizer(param, ";&");
		while (st.hasMoreTokens()) {
			String pair = st.nextToken();
			int eq = pair.indexOf('=');
			if (eq > 0)
				ret.put(pair.substring(0, eq).trim().toUpperCase(), pair.substring(eq + 1).trim());
		}
		return ret;
	}
}
