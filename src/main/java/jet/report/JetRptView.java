package jet.report;

import jet.controls.JetString;

/**
 * A view of a report: its style sheet, page mode and the property values it overrides, held by
 * its view components.
 */
public class JetRptView extends JetRptContainer {
	/**
	 * The style sheet name and page mode are held as plain strings, and the setters store any
	 * value without checking it.
	 */
	public JetString css = new JetString(this, "CSSFile");
	public JetString pageMode = new JetString(this, "PageMode");

	public void setCSS(String name) {
		css.set(name);
	}

	public String getCSS() {
		return css.get();
	}

	public void setPageMode(String mode) {
		pageMode.set(mode);
	}

	public String getPageMode() {
		return pageMode.get();
	}

	public String getInstancePrefix() {
		return "View";
	}
}
