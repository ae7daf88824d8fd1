/*
 * Builds a URL link (type 1) or a mail link (type 3), fixed at construction, from an ordered list
 * of patterns that may be null.
 */
package jet.report.link;

import java.util.List;
import java.util.Vector;

/**
 * Link to a URL (type 1) or a mail address (type 3) built from patterns.
 */
public class ToURLValue extends NormalLinkValue {
	private List<URLPattern> patterns;

	public ToURLValue(boolean mail, List<URLPattern> patterns) {
		super(mail ? 3 : 1);
		this.patterns = patterns;
	}

	public List<URLPattern> getURLPatterns() {
		return patterns;
	}

	public void setURLPatterns(List<URLPattern> patterns) {
		this.patterns = patterns;
	}

	/**
	 * The link is non-empty as soon as one non-null pattern has content; a null list or only empty
	 * patterns give true.
	 */
	public boolean isEmpty() {
		if (patterns != null)
			for (URLPattern p : patterns)
				if (p != null && !p.isEmpty())
					return false;
		return true;
	}

	public NormalLinkValue cloneIt() {
		List<URLPattern> l = null;
		if (patterns != null) {
			// Each pattern is cloned, so edits to the copy's patterns leave this link unchanged.
			l = new Vector<URLPattern>(patterns.size());
			for (URLPattern p : patterns)
				l.add(p.cloneIt());
		}
		return copyFrameTo(new ToURLValue(linkType == 3, l));
	}
}
