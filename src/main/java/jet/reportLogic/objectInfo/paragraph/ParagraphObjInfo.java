/*
 * Holds a paragraph's properties as unit strings, its per-property formula marks and integer
 * flags, and its ordered list of text and replaced-object elements. The three maps are replaced
 * together through setProperties.
 */
package jet.reportLogic.objectInfo.paragraph;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * A paragraph: its properties as unit strings, the marks of those changed by formulas, their
 * flags, and its elements.
 */
public class ParagraphObjInfo {

	private Hashtable<String,String> properties = new Hashtable<String,String>();
	private Hashtable<String,Boolean> marks = new Hashtable<String,Boolean>();
	private Hashtable<String,Integer> flags = new Hashtable<String,Integer>();
	private List<ElementInfo> elementList = new Vector<ElementInfo>();

	public Hashtable<String,String> getProperties() {
		return properties;
	}

	public Hashtable<String,Boolean> getMarks() {
		return marks;
	}

	public Hashtable<String,Integer> getFlags() {
		return flags;
	}

	public List<ElementInfo> getElementList() {
		return elementList;
	}

	public void setElementList(List<ElementInfo> elementList) {
		// Stored as given with no null check, unlike the maps in setProperties.
		this.elementList = elementList;
	}

	public void setProperties(Hashtable<String, String> properties, Hashtable<String, Boolean> marks,
			Hashtable<String, Integer> flags) {
		// Each null map becomes a new empty one, so getProperties, getMarks and getFlags never
		// return null. Non-null maps are kept, not copied, so later changes the caller makes to
		// them show here.
		this.properties = properties == null ? new Hashtable<String, String>() : properties;
		this.marks = marks == null ? new Hashtable<String, Boolean>() : marks;
		this.flags = flags == null ? new Hashtable<String, Integer>() : flags;
	}
}
