package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;

/**
 * An info that is written to and read from XML: a tag, its properties as strings with a mark
 * for those that are formulas, and its children.
 */
public interface FormattedInfo {

	String getXMLTagName();

	Hashtable<String, String> getToXMLProperties();

	/**
	 * Keyed by the same names as the properties. True marks a formula.
	 */
	Hashtable<String, Boolean> getToXMLPropMarks();

	List getToXMLChildren();

	/**
	 * The mark flags the value as a formula.
	 */
	void setXMLProperty(String name, String value, boolean mark);

	void setXMLChildren(List children);
}
