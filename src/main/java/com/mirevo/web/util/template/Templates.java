package com.mirevo.web.util.template;

import java.util.Vector;

/**
 * A parsed page template. Its text holds three kinds of views:
 * <ul>
 * <li>${name}: a value, written where it stands;</li>
 * <li>${key.field}: the field of a context value put under key (a getter, an is-getter or a
 * public field); when the value is a List, of its item at the index of the enclosing iteration;</li>
 * <li>&lt;!--{name}--&gt; ... &lt;!--{/name}--&gt;: a block that can be hidden or repeated, with
 * the views inside it reached as "name/inner"; a value set on a block is written in place of
 * its body.</li>
 * </ul>
 * A parsed template is not changed by writing, so one can be shared.
 */
public class Templates {
	/** a view of the template: a value, a context field, or a block with its own nodes */
	static class Node {
		/**
		 * For a ${key.field} view this holds the key.
		 */
		String name;
		/**
		 * field is set only for ${key.field} views, and nodes only for blocks.
		 */
		String field;
		Vector<Object> nodes;
	}

	/** Strings of text and Nodes, in order. */
	final Vector<Object> nodes;

	Templates(Vector<Object> nodes) {
		// The list is kept as given; writing only reads it.
		this.nodes = nodes;
	}
}
