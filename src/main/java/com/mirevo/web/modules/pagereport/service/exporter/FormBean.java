/*
 * A mutable holder of strings for one form. Setters store values as given, null included, and
 * getters return them unchanged, with no checks for a valid method or target.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * One HTML form of a page: its attributes and the fields written inside it.
 */
public class FormBean {
	private String id;
	private String name;
	private String action;
	private String method;
	private String target;
	/**
	 * This is a string rather than a boolean, and nothing here interprets it.
	 */
	private String enable;
	/**
	 * The fields inside the form are held as one ready-made string and are not parsed or escaped
	 * here.
	 */
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
