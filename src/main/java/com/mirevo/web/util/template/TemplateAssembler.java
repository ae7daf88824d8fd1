/*
 * Turns template text into a tree of strings and Nodes, builds a matching ViewLogic tree for
 * callers to fill, and writes the template by walking both trees together. load caches each parsed
 * resource under its URL; parse keeps a stack of enclosing node lists while scanning for markers;
 * write resolves each Node through the ViewLogic passed in and passes the iteration index down.
 * That ViewLogic must come from createViewLogic for the same template, because write uses each
 * looked-up view without a null check.
 */
package com.mirevo.web.util.template;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Loads templates (UTF-8, parsed once per resource), makes their view logic and writes them.
 */
public class TemplateAssembler {
	private static final Hashtable<String, Templates> cache = new Hashtable<String, Templates>();

	public static Templates load(URL url) throws IOException, ParseException {
		if (url == null)
			throw new FileNotFoundException("template");
		// The key is the URL's text, so a resource changed after its first load keeps its first
		// parsed form.
		Templates t = cache.get(url.toString());
		if (t == null) {
			InputStream in = url.openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0;)
					out.write(b, 0, n);
			} finally {
				in.close();
			}
			t = parse(out.toString("UTF-8"));
			cache.put(url.toString(), t);
		}
		return t;
	}

	public static Templates parse(String text) throws ParseException {
		Vector<Vector<Object>> stack = new Vector<Vector<Object>>();
		Vector<String> open = new Vector<String>();
		Vector<Object> cur = new Vector<Object>();
		int pos = 0;
		while (pos < text.length()) {
			int v = text.indexOf("${", pos);
			int b = text.indexOf("<!--{", pos);
			// Take whichever marker comes first; -1 means that marker is absent, so v=3 and b=-1
			// give next=3.
			int next = v < 0 ? b : b < 0 ? v : Math.min(v, b);
			if (next < 0) {
				cur.add(text.substring(pos));
				break;
			}
			if (next > pos)
				cur.add(text.substring(pos, next));
			if (next == v) {
				int end = text.indexOf('}', v);
				if (end < 0)
					throw new ParseException("${", v);
				// Split at the first dot: "user.name" gives name user and field name, "title"
				// gives name title and no field.
				String name = text.substring(v + 2, end).trim();
				Templates.Node n = new Templates.Node();
				int dot = name.indexOf('.');
				n.name = dot < 0 ? name : name.substring(0, dot);
				n.field = dot < 0 ? null : name.substring(dot + 1);
				cur.add(n);
				pos = end + 1;
			} else {
				int end = text.indexOf("}-->", b);
				if (end < 0)
					throw new ParseException("<!--{", b);
				String name = text.substring(b + 5, end).trim();
				pos = end + 4;
				// A closing marker must match the innermost open block, so <!--{a}--><!--{/b}-->
				// fails; a match makes the enclosing list current again.
				if (name.startsWith("/")) {
					if (open.isEmpty() || !open.lastElement().equals(name.substring(1)))
						throw new ParseException(name, b);
					open.remove(open.size() - 1);
					cur = stack.remove(stack.size() - 1);
				} else {
					Templates.Node n = new Templates.Node();
					n.name = name;
					n.nodes = new Vector<Object>();
					cur.add(n);
					stack.add(cur);
					open.add(name);
					cur = n.nodes;
				}
			}
		}
		// An unclosed block is reported at the end of the text, naming the innermost one.
		if (!open.isEmpty())
			throw new ParseException(open.lastElement(), text.length());
		return new Templates(cur);
	}

	public static ViewLogic createViewLogic(Templates template) {
		ViewLogic root = new ViewLogic(null);
		addViews(root, template.nodes);
		return root;
	}

	private static void addViews(ViewLogic v, Vector<Object> nodes) {
		for (int i = 0; i < nodes.size(); i++) {
			Object o = nodes.get(i);
			if (o instanceof Templates.Node) {
				Templates.Node n = (Templates.Node) o;
				// Field views read context values and get no ViewLogic; equal names on one level
				// share a single view through child.
				if (n.field != null)
					continue;
				ViewLogic c = v.child(n.name);
				if (n.nodes != null)
					addViews(c, n.nodes);
			}
		}
	}

	public static void write(Writer out, Templates template, ViewLogic view) throws IOException {
		write(out, template.nodes, view, -1);
	}

	private static void write(Writer out, Vector<Object> nodes, ViewLogic view, int index) throws IOException {
		for (int i = 0; i < nodes.size(); i++) {
			Object o = nodes.get(i);
			if (!(o instanceof Templates.Node)) {
				out.write((String) o);
				continue;
			}
			Templates.Node n = (Templates.Node) o;
			if (n.field != null) {
				Object item = view.getContextValue(n.name);
				// Outside any iteration the index is -1, so a List here gives null and nothing is
				// written.
				if (item instanceof List)
					item = index >= 0 && index < ((List) item).size() ? ((List) item).get(index) : null;
				Object f = field(item, n.field);
				if (f != null)
					out.write(f.toString());
				continue;
			}
			ViewLogic v = view.getViewLogic(n.name);
			if (!v.isVisible())
				continue;
			// A plain value view, or a block given a value, writes that value instead of a body; a
			// null value writes nothing.
			if (n.nodes == null || v.getValue() != null) {
				if (v.getValue() != null)
					out.write(v.getValue());
			} else {
				// A block written once keeps the index of the iteration it sits in.
				for (int k = 0; k < v.getIterations(); k++)
					write(out, n.nodes, v, v.getIterations() == 1 && index >= 0 ? index : k);
			}
		}
	}

	/** the getter, is-getter or public field of that name of a bean; null for none */
	private static Object field(Object bean, String name) {
		if (bean == null)
			return null;
		// A field "name" is looked up as getName, then isName, then a public field name; any
		// failure in lookup or call gives null.
		String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		try {
			Method m;
			try {
				m = bean.getClass().getMethod("get" + cap);
			} catch (NoSuchMethodException e) {
				m = bean.getClass().getMethod("is" + cap);
			}
			return m.invoke(bean);
		} catch (NoSuchMethodException e) {
			try {
				return bean.getClass().getField(name).get(bean);
			} catch (Exception e1) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}
}
