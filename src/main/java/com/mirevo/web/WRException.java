package com.mirevo.web;

import jet.JResource;

/**
 * Failure of the web renderer: a message number with its arguments (the message texts are not
 * part of the product) and the cause.
 */
public class WRException extends RuntimeException {
	private final int id;
	private final String[] args;

	public WRException(int id, Throwable cause, String[] args) {
		// The message is looked up by "#" plus the number, e.g. "#12", with the arguments filled
		// in.
		super(JResource.getMessage("#" + id, (Object[]) args), cause);
		this.id = id;
		this.args = args;
	}

	public WRException(int id, String[] args) {
		this(id, null, args);
	}

	public int getId() {
		return id;
	}

	public String[] getArgs() {
		return args;
	}
}
