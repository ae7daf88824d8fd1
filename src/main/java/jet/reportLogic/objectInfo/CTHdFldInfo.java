package jet.reportLogic.objectInfo;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A dimension of a crosstab (a header field): its column, business logic column and dimension
 * name, order, background, title and, when read from a crosstab, the properties and links of
 * its field, title field and total field.
 */
public class CTHdFldInfo extends CTInfo {

	/**
	 * Public, and set directly by CrosstableInfo when it reads a crosstab.
	 */
	public Color bgColor;
	public int sortOrder;
	private final String fldname;
	private boolean isXheader;
	private String blColumnName;
	private String dimensionName;
	private String title;
	private boolean showDynamicLabel;
	private boolean replaced;
	/**
	 * Package-private. CrosstableInfo replaces these when it reads a crosstab, and a new dimension
	 * keeps the empty tables.
	 */
	Hashtable properties = new Hashtable();
	Hashtable titleFieldProperties = new Hashtable();
	Hashtable totalFieldProperties = new Hashtable();
	/**
	 * Null for a new dimension. The title and total ones also stay null when the read crosstab has
	 * no such field at this dimension's depth.
	 */
	CTObjectPropertyInfo fieldPropertyInfos, titlePropertyInfos, totalPropertyInfos;
	/**
	 * A Boolean when the property is fixed, and the name of the formula that changes it otherwise.
	 * It stays FALSE when no total field was read.
	 */
	Object totalFieldSuppressAggValue = Boolean.FALSE;
	Vector conditionalFormatInfos = new Vector();

	public CTHdFldInfo(String fldname, boolean isXheader) {
		this.fldname = fldname;
		this.isXheader = isXheader;
	}

	/**
	 * A dimension's resource is its column name.
	 */
	public String getResourceName() {
		return fldname;
	}

	public String get_fldname() {
		return fldname;
	}

	public boolean get_isXheader() {
		return isXheader;
	}

	public void set_isXheader(boolean b) {
		isXheader = b;
	}

	public String get_blColumnName() {
		return blColumnName;
	}

	public void set_blColumnName(String name) {
		blColumnName = name;
	}

	public String get_dimensionName() {
		return dimensionName;
	}

	public void set_dimensionName(String name) {
		dimensionName = name;
	}

	public int get_sortOrder() {
		return sortOrder;
	}

	public Color get_bgColor() {
		return bgColor;
	}

	public String get_title() {
		return title;
	}

	public void set_title(String title) {
		this.title = title;
	}

	public boolean isShowDynamicLabel() {
		return showDynamicLabel;
	}

	public void setShowDynamicLabel(boolean b) {
		showDynamicLabel = b;
	}

	/**
	 * Whether the dimension takes the place of another one in the crosstab.
	 */
	public boolean isReplaced() {
		return replaced;
	}

	public void setReplaced(boolean b) {
		replaced = b;
	}

	public Hashtable getProperties() {
		return properties;
	}

	public Hashtable getTitleFieldProperties() {
		return titleFieldProperties;
	}

	public Hashtable getTotalFieldProperties() {
		return totalFieldProperties;
	}

	public CTObjectPropertyInfo getFieldPropertyInfos() {
		return fieldPropertyInfos;
	}

	public CTObjectPropertyInfo getTitlePropertyInfos() {
		return titlePropertyInfos;
	}

	public CTObjectPropertyInfo getTotalPropertyInfos() {
		return totalPropertyInfos;
	}

	/**
	 * The value of the total field's SuppressAggreate property (a formula name when changed).
	 */
	public Object getTotalFieldSuppressAggValue() {
		return totalFieldSuppressAggValue;
	}

	public Vector getConditionalFormatInfoVector() {
		return conditionalFormatInfos;
	}
}
