package jet.report.navigation;

import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.report.JRObjectTemplate;

/**
 * A button of a navigation control: its text and font and the action it performs (first,
 * previous, next, last, go to).
 */
public class JetRptNavigationItem extends JRObjectTemplate {
	public JetString text = new JetString(this, "Text");
	public JetFont fontFace = new JetFont(this, "FontFace");
	/**
	 * Starts at the inherited default font size.
	 */
	public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize", DEFAULT_FONTSIZE);
	public JetNumber action = new JetNumber(this, "NavigateAction", 0);

	public JetRptNavigationItem() {
		// Marks the item as a navigation button.
		setObjectType(DSTemplatible.NAVIGATE_BUTTON);
	}

	/**
	 * These getters return the live properties, so changes through them change the item.
	 */
	public JetString getTextProperty() {
		return text;
	}

	public JetString getFontFaceProperty() {
		return fontFace;
	}

	public JetUnitNumber getFontSizeProperty() {
		return fontSize;
	}

	public String getInstancePrefix() {
		return "NavigationItem";
	}
}
