package com.mirevo.web.util.json;

/**
 * Text that is not well-formed JSON, or JSON of another shape than asked for.
 */
public class JSONException extends Exception {
	/**
	 * The parser's messages are "JSON " and the offset where reading stopped.
	 */
	public JSONException(String message) {
		super(message);
	}
}
