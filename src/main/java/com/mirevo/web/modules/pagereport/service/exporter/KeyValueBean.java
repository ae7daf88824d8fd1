package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * A name with its value, as written into repeated template blocks.
 */
public class KeyValueBean {
	private String key;
	private String value;

	/**
	 * Either value may be null; no check is made.
	 */
	public KeyValueBean(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
