/*
 * Holds the title text and its foreground color as properties of a library component's title bar.
 * The color defaults to black, and the constructor sets the object type.
 */
package jet.report.lc;

import java.awt.Color;

import jet.controls.JetColor;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.report.JRObjectTemplate;

/**
 * The title bar of a library component report.
 */
public class JetRptTitleBar extends JRObjectTemplate {
	public JetString title = new JetString(this, "Title");
	public JetColor foreground = new JetColor(this, "Foreground", Color.black);

	public JetRptTitleBar() {
		setObjectType(DSTemplatible.LC_TITLE_BAR);
	}

	public String getTitleText() {
		return title.get();
	}

	public void setTitleText(String s) {
		title.set(s);
	}

	public String getInstancePrefix() {
		return "TitleBar";
	}
}
