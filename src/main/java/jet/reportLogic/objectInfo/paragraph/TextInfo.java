package jet.reportLogic.objectInfo.paragraph;

import java.util.Hashtable;

/**
 * A run of paragraph text and the styles it has, by style name.
 */
public class TextInfo extends ElementInfo {

	private final String textStr;
	/**
	 * Starts empty. The getter and setter hand over this same map, so changes through either are
	 * seen by both.
	 */
	private Hashtable<String,String> textStyles = new Hashtable<String,String>();

	public TextInfo(String textStr) {
		this.textStr = textStr;
	}

	public String getTextStr() {
		return textStr;
	}

	public Hashtable<String,String> getTextStyles() {
		return textStyles;
	}

	public void setTextStyles(Hashtable<String,String> textStyles) {
		this.textStyles = textStyles;
	}
}
