package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSON;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * A link definition in its JSON form: {"report": name of the linked report, "isResourcePath":
 * true when that name is a path of the resource tree rather than a report of the same set}.
 */
public class LinkDef {
	private String linkedReportName;
	private boolean resourcePath;

	public static LinkDef parse(String json) throws JSONException {
		Object o = JSON.parse(json);
		// Arrays and plain values are refused with JSONException.
		if (!(o instanceof JSONObject))
			throw new JSONException("LinkDef");
		JSONObject j = (JSONObject) o;
		LinkDef d = new LinkDef();
		// A missing "report" gives null; any other value, a number included, becomes its text.
		d.linkedReportName = j.get("report") == null ? null : j.get("report").toString();
		// Only a Boolean true counts. The string "true" or a missing key gives false.
		d.resourcePath = Boolean.TRUE.equals(j.get("isResourcePath"));
		return d;
	}

	public String getLinkedReportName() {
		return linkedReportName;
	}

	public boolean isResourcePath() {
		return resourcePath;
	}
}
