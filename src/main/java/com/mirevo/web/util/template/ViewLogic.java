package com.mirevo.web.util.template;

import java.util.Hashtable;

/**
 * What one writing of a template shows: the value of each view, which views are visible, how
 * often each block repeats, and the context values the ${key.field} views read. Its views form
 * the tree of the template's views and are reached by name, or by path ("block/name").
 */
public class ViewLogic {
	private ViewLogic parent;
	private String value;
	private boolean visible = true;
	/**
	 * A view starts out visible and written once.
	 */
	private int iterations = 1;
	private Hashtable<String, ViewLogic> views = new Hashtable<String, ViewLogic>();
	private Hashtable<String, Object> context = new Hashtable<String, Object>();

	ViewLogic(ViewLogic parent) {
		this.parent = parent;
	}

	/** the view under this one, creating it for the template when it is new */
	ViewLogic child(String name) {
		ViewLogic v = views.get(name);
		if (v == null) {
			v = new ViewLogic(this);
			views.put(name, v);
		}
		return v;
	}

	/** The view of that name or path below this one, or null when the template has none. */
	public ViewLogic getViewLogic(String path) {
		ViewLogic v = this;
		int start = 0;
		// "a/b" looks up a, then b, and stops once start is 4, past the length of 3. A trailing
		// slash looks up the empty name.
		while (v != null && start <= path.length()) {
			int end = path.indexOf('/', start);
			if (end < 0)
				end = path.length();
			v = v.views.get(path.substring(start, end));
			start = end + 1;
		}
		return v;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/** How often a block is written; 1 unless set. */
	public void setIterations(int iterations) {
		// Zero or less writes the block not at all.
		this.iterations = iterations;
	}

	public int getIterations() {
		return iterations;
	}

	public void putContextValue(String key, Object value) {
		// Hashtable rejects null keys and values, so a null throws NullPointerException.
		context.put(key, value);
	}

	/** The context value of that key put on this view or on one of the views above it. */
	public Object getContextValue(String key) {
		for (ViewLogic v = this; v != null; v = v.parent) {
			Object o = v.context.get(key);
			// No null is stored, so null here means the key was not put at this level.
			if (o != null)
				return o;
		}
		return null;
	}
}
