package jet.report;

import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * Link property of a field: the target report, filter, URL, mail or content as SubReportLinks,
 * kept in its unit string form.
 */
public class JetLink extends JetProperty {
	private SubReportLinks links = new SubReportLinks(this);

	public JetLink() {
		super();
	}

	public JetLink(JetObject parent, String name) {
		super(parent, name);
	}

	public SubReportLinks getLink() {
		return links;
	}

	public void setLink(SubReportLinks l) {
		// A null link becomes an empty one. The owner is set again, so a link taken from another
		// property now belongs to this one.
		links = l == null ? new SubReportLinks(this) : l;
		links.setOwner(this);
		propertyChanged();
	}

	public int getLinkType() {
		return links.getLinkType();
	}

	public String getFileName() {
		return links.getFileName();
	}

	public Object getNormalObject() {
		return links;
	}

	public void set(String s) {
		setUnitValue(s);
	}

	public String toUnitString() {
		return links.getAsUnitString();
	}

	/**
	 * Null is stored as an empty string. The property stops counting as null through the flag, but
	 * isNull still follows the link.
	 */
	public void setUnitValue(String s) {
		links.setAsUnitString(s == null ? "" : s);
		isnull = false;
		propertyChanged();
	}

	public String toString() {
		return toUnitString();
	}

	/**
	 * Both null and empty depend only on whether the link has an empty URN, not on the isnull
	 * flag.
	 */
	public boolean isNull() {
		return links.isEmptyLinkURN();
	}

	public boolean isEmpty() {
		return links.isEmptyLinkURN();
	}

	/**
	 * Stores a normal link: type 0/2/6 with the report name and parameter links, or type 1/3
	 * with the URL patterns; -1 clears it.
	 */
	public void setNormalLink(int type, String file, String inst, String view, java.util.List<? extends JetRptSubLink> paramLinks,
			java.util.List<jet.report.link.URLPattern> patterns) {
		// Always starts from a fresh link of the given type. Types other than those listed keep no
		// report name, parameter links or URL patterns.
		links = new SubReportLinks(this, type);
		if (type == 0 || type == 2 || type == 6) {
			links.setRptName(file, inst, view);
			// Null parameter links leave the new link with none.
			if (paramLinks != null)
				links.setLinks(paramLinks);
		} else if (type == 1 || type == 3) {
			links.setURLPatternList(patterns);
		}
		isnull = false;
		propertyChanged();
	}
}
