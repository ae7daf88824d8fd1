package jet.rptengine.webbanded;

import jet.rptengine.JDSSection;

/**
 * A section of a web banded object: laid out block by block, it carries the group level of the
 * group it was made in.
 */
public class WebJDSSection extends JDSSection {
	public void setGroupLevel(int level) {
		groupLevel = level;
	}

	@Override
	public Object clone() {
		// Hands dup a new WebJDSSection rather than a plain section, so a clone keeps this
		// subclass.
		return dup(new WebJDSSection());
	}
}
