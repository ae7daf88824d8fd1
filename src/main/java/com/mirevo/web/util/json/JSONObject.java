package com.mirevo.web.util.json;

import java.util.LinkedHashMap;

/**
 * A JSON object: names to values (String, Number, Boolean, JSONObject, java.util.List or null),
 * kept in the order they were put; toString gives its JSON text.
 */
public class JSONObject extends LinkedHashMap<String, Object> {
	@Override
	public String toString() {
		// Writes the whole nested value as JSON, with keys in insertion order.
		return JSON.toJSONString(this);
	}
}
