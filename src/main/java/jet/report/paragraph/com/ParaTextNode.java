package jet.report.paragraph.com;

import java.util.Hashtable;

import jet.controls.JetProperty;

/**
 * A run of text.
 */
public interface ParaTextNode extends ParaNode {
	/**
	 * The styles are in a Hashtable, which holds no null keys or values.
	 */
	String getNodeText();

	String substring(int start, int end);

	String substring(int start);

	void setNewText(String text);

	void appendString(String text);

	/**
	 * The styles in force at this text, by style name.
	 */
	Hashtable<String, JetProperty> getNodeStyles();
}
