/*
 * Parses JSON text by recursive descent over one string and a shared read position, and writes
 * Java values back as JSON text. parse sets up an instance whose value method picks objects,
 * arrays, strings, literals or numbers by the next non-blank character; comma drives the object
 * and array loops. Each parse failure is a JSONException naming the position reached.
 */
package com.mirevo.web.util.json;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Reads JSON text into values (JSONObject for objects, Vector for arrays, String, Long or Double,
 * Boolean, null) and writes values as JSON text.
 */
public class JSON {
	private String s;
	private int pos;

	public static Object parse(String text) throws JSONException {
		JSON p = new JSON();
		p.s = text;
		Object v = p.value();
		p.skip();
		// Trailing text is an error, so "1 2" fails at position 2 rather than returning 1.
		if (p.pos < p.s.length())
			throw p.error();
		return v;
	}

	private JSONException error() {
		return new JSONException("JSON " + pos);
	}

	private void skip() {
		while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
			pos++;
	}

	private char next() throws JSONException {
		skip();
		// Running out of input where a token is expected fails here, so empty or blank text is
		// rejected.
		if (pos >= s.length())
			throw error();
		return s.charAt(pos);
	}

	private void expect(char c) throws JSONException {
		if (next() != c)
			throw error();
		pos++;
	}

	private Object value() throws JSONException {
		char c = next();
		if (c == '{') {
			JSONObject o = new JSONObject();
			pos++;
			// The empty case is checked first, because the loop below needs a quoted key before
			// each value.
			if (next() == '}') {
				pos++;
				return o;
			}
			do {
				String key = string();
				expect(':');
				o.put(key, value());
			} while (comma('}'));
			return o;
		}
		if (c == '[') {
			Vector<Object> a = new Vector<Object>();
			pos++;
			if (next() == ']') {
				pos++;
				return a;
			}
			do {
				a.add(value());
			} while (comma(']'));
			return a;
		}
		if (c == '"')
			return string();
		if (s.startsWith("true", pos)) {
			pos += 4;
			return Boolean.TRUE;
		}
		if (s.startsWith("false", pos)) {
			pos += 5;
			return Boolean.FALSE;
		}
		if (s.startsWith("null", pos)) {
			pos += 4;
			return null;
		}
		// A number is the longest run of sign, digit, dot and exponent characters; without a dot
		// or exponent it becomes a Long, so "12" gives 12L and "1.5e3" gives 1500.0. An empty run,
		// a malformed one such as "1-2" or a Long overflow lands in the catch.
		int start = pos;
		while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0)
			pos++;
		String num = s.substring(start, pos);
		try {
			if (num.indexOf('.') < 0 && num.indexOf('e') < 0 && num.indexOf('E') < 0)
				return Long.valueOf(num);
			return Double.valueOf(num);
		} catch (NumberFormatException e) {
			pos = start;
			throw error();
		}
	}

	/** true after a comma, false after the closing character */
	private boolean comma(char close) throws JSONException {
		char c = next();
		pos++;
		if (c == ',')
			return true;
		if (c == close)
			return false;
		// Step back so the error points at the unexpected character: "[1 2]" fails at 3.
		pos--;
		throw error();
	}

	private String string() throws JSONException {
		expect('"');
		StringBuilder b = new StringBuilder();
		while (pos < s.length()) {
			char c = s.charAt(pos++);
			if (c == '"')
				return b.toString();
			if (c != '\\') {
				b.append(c);
				continue;
			}
			if (pos >= s.length())
				break;
			c = s.charAt(pos++);
			switch (c) {
			case 'n': b.append('\n'); break;
			case 't': b.append('\t'); break;
			case 'r': b.append('\r'); break;
			case 'b': b.append('\b'); break;
			case 'f': b.append('\f'); break;
			case 'u':
				if (pos + 4 > s.length())
					throw error();
				try {
					b.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
				} catch (NumberFormatException e) {
					throw error();
				}
				pos += 4;
				break;
			// Other escaped characters, such as quote, backslash and slash, stand for themselves.
			default: b.append(c);
			}
		}
		// Reached when the closing quote is missing.
		throw error();
	}

	public static String toJSONString(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		// Numbers, booleans and null go out through their string form, giving 42, true or null.
		if (v == null || v instanceof Number || v instanceof Boolean) {
			b.append(v);
		} else if (v instanceof Map) {
			b.append('{');
			Iterator it = ((Map) v).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry e = (Map.Entry) it.next();
				write(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				if (it.hasNext())
					b.append(',');
			}
			b.append('}');
		} else if (v instanceof Collection || v instanceof Object[]) {
			b.append('[');
			Iterator it = v instanceof Collection ? ((Collection) v).iterator() : java.util.Arrays.asList((Object[]) v).iterator();
			while (it.hasNext()) {
				write(b, it.next());
				if (it.hasNext())
					b.append(',');
			}
			b.append(']');
		} else {
			String s = v.toString();
			b.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
				case '"': b.append("\\\""); break;
				case '\\': b.append("\\\\"); break;
				case '\n': b.append("\\n"); break;
				case '\r': b.append("\\r"); break;
				case '\t': b.append("\\t"); break;
				default:
					if (c < 0x20)
						b.append(String.format("\\u%04x", (int) c));
					else
						b.append(c);
				}
			}
			b.append('"');
		}
	}
}
