/*
 * Describes one aggregate of a crosstab summary area. CrosstableInfo.readArea creates it, or the
 * CTSpecialFldInfo subclass, marks it as read, and then fills the package-visible tables directly:
 * the properties, links and conditional formats of its fields keyed by AggFieldKey, and the
 * properties of its labels keyed by a title string or by dimension. The table and vector getters
 * return a new empty table or vector for a missing key. The CTObjectPropertyInfo lookups return
 * null instead.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An aggregate of a crosstab: the field aggregated (or its business logic column), the function,
 * the label and, when read from a crosstab, the properties, links and conditional formats of its
 * fields (by AggFieldKey) and of its labels (by index and depth, or GRAND_TOTAL).
 */
public class CTSumFldInfo extends CTInfo {

	private final String relativeField;
	private final String aggFunc;
	private String label;
	private String blColumnName;
	private String mdmName;
	private String crosstabFormulaName;
	private int useType;
	private boolean showDynamicLabel;
	Hashtable properties = new Hashtable();
	/**
	 * The key holds the area indexes, the dimension names down to the field's depths, the use
	 * type, the column and the function name, so one aggregate can keep different settings for
	 * each crossing of depths.
	 */
	final Hashtable<AggFieldKey, Hashtable> aggFieldProperties = new Hashtable<AggFieldKey, Hashtable>();
	final Hashtable<AggFieldKey, CTObjectPropertyInfo> aggFieldPropertyInfos = new Hashtable<AggFieldKey, CTObjectPropertyInfo>();
	final Hashtable<AggFieldKey, Vector> conditionalFormats = new Hashtable<AggFieldKey, Vector>();
	/**
	 * Keys are index_depth strings, for example 0_2 for aggregate 0 at depth 2, or GRAND_TOTAL for
	 * depth 0.
	 */
	final Hashtable<String, Hashtable> titleFieldProperties = new Hashtable<String, Hashtable>();
	/**
	 * Keys are the CTHdFldInfo at position depth-1 on the label's axis, or the string GRAND_TOTAL.
	 * CTHdFldInfo does not override equals, so a lookup needs the same dimension instance that was
	 * read into the groups.
	 */
	final Hashtable<Object, CTObjectPropertyInfo> labelPropertyInfos = new Hashtable<Object, CTObjectPropertyInfo>();

	public CTSumFldInfo(String relativeField, String aggFunc) {
		this.relativeField = relativeField;
		this.aggFunc = aggFunc;
	}

	public String getResourceName() {
		return relativeField;
	}

	public String get_relativeField() {
		return relativeField;
	}

	public String get_aggFunc() {
		return aggFunc;
	}

	public String get_label() {
		return label;
	}

	public void set_label(String label) {
		this.label = label;
	}

	public String get_blColumnName() {
		return blColumnName;
	}

	public void set_blColumnName(String name) {
		blColumnName = name;
	}

	public String get_MDMName() {
		return mdmName;
	}

	public void set_MDMName(String name) {
		mdmName = name;
	}

	/**
	 * The crosstab formula the aggregate is over, if any.
	 */
	public String getCrosstabFormulaName() {
		return crosstabFormulaName;
	}

	public void setCrosstabFormulaName(String name) {
		crosstabFormulaName = name;
	}

	public int getUseType() {
		return useType;
	}

	public void setUseType(int useType) {
		this.useType = useType;
	}

	public boolean isShowDynamicLabel() {
		return showDynamicLabel;
	}

	public void setShowDynamicLabel(boolean b) {
		showDynamicLabel = b;
	}

	public Hashtable getProperties() {
		return properties;
	}

	public Object getProperty(String name) {
		// A null name gives null without reaching Hashtable.get, which throws on a null key.
		return name == null ? null : properties.get(name);
	}

	public Hashtable getAggFieldProperties(AggFieldKey key) {
		Hashtable t = aggFieldProperties.get(key);
		// For a missing key, the new empty table is not stored, so anything put into it is not
		// kept by this aggregate.
		return t == null ? new Hashtable() : t;
	}

	public CTObjectPropertyInfo getAggFldPropertyInfos(AggFieldKey key) {
		return aggFieldPropertyInfos.get(key);
	}

	public Vector getConditionalFormatInfoVector(AggFieldKey key) {
		Vector v = conditionalFormats.get(key);
		return v == null ? new Vector() : v;
	}

	public Hashtable getTitleFieldProperties(String titleKey) {
		Hashtable t = titleFieldProperties.get(titleKey);
		return t == null ? new Hashtable() : t;
	}

	public CTObjectPropertyInfo getLabelPropertyInfos(Object key) {
		return labelPropertyInfos.get(key);
	}
}
