package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.datastream.DSTemplatible;

/**
 * Header panel of a banded object: shown before the records of its group or report.
 */
public class JetRptHeaderPanel extends JetRptSection {

	public JetRptHeaderPanel() {
		super();
		init("HeaderPanel");
	}

	/**
	 * A header of a data component keeps only the label and bottom-line section properties.
	 */
	public JetRptHeaderPanel(boolean isComp) {
		super(isComp);
		init("DataObjectHeaderPanel");
	}

	/**
	 * Makes stl the default style and puts it first in the style list. The list is created when
	 * missing, and stl is never added twice.
	 */
	private void init(String stl) {
		setObjectType(DSTemplatible.REPORT_HEADER_PANEL);
		style.setDefault(stl);
		if (style.getList() == null) {
			Vector<String> stlList = new Vector<String>();
			stlList.add(stl);
			style.setList(stlList);
		} else if (!style.getList().contains(stl)) {
			style.getList().insertElementAt(stl, 0);
		}
	}

	public String getInstancePrefix() {
		return "HeaderPanel";
	}

	public String getPrefix() {
		return JResource.getMessage("HeaderPanel");
	}
}
