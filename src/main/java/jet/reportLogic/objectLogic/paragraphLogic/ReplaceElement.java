package jet.reportLogic.objectLogic.paragraphLogic;

import jet.report.JetRptObject;

/**
 * An element of a paragraph that shows an object in place of text.
 */
public interface ReplaceElement {

	/**
	 * Returns the object that takes this element's place in the text.
	 */
	JetRptObject getObject();
}
