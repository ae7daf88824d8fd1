/*
 * Represents one option of a select control as four string properties and serialises it to JSON
 * for the client. Only the content, HTML-decoded through StringUtil, and the value are written to
 * the JSON; selected and allValueStr stay out of it.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONObject;

public class SelectOptionBean {
	private String value;
	private String selected;
	private String content;
	private String allValueStr;

	public String getAllValueStr() {
		return allValueStr;
	}

	public void setAllValueStr(String allValueStr) {
		this.allValueStr = allValueStr;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		// Builds a fresh JSONObject on every call, so later setter changes show up in the next
		// string.
		return toJSON().toString();
	}

	public JSONObject toJSON() {
		JSONObject o = new JSONObject();
		// The display text goes under the key "dname" after HTML decoding; the raw value goes
		// under "value".
		o.put("dname", StringUtil.decodeHTMLString(content));
		o.put("value", value);
		return o;
	}
}
