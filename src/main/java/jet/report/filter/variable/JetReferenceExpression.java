/*
 * Describes a column reference in a filter as a set of owned property objects, with getters over
 * them; only the attribute name and the qualify flag have setters. The no-argument constructor
 * uses type 32769, and the int constructor passes any other reference type through unchanged.
 * toExpString prefers the attribute name and falls back to the inherited variable name.
 */
package jet.report.filter.variable;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A reference to a column (type 32769), to a column of another query (32800) or of a data
 * component (32832); the built-in name flag is 0 for catalog column names.
 */
public class JetReferenceExpression extends JetVariableExpression {
	public JetString attributeName = new JetString(this, "AttributeName");
	public JetBoolean qualifyName = new JetBoolean(this, "QualifyName", false);
	public JetNumber buildInNameFlag = new JetNumber(this, "BuildInNameFlag", 0);
	public JetNumber length = new JetNumber(this, "Length", 0);
	public JetNumber precision = new JetNumber(this, "Precision", 0);
	public JetNumber scale = new JetNumber(this, "Scale", 0);
	public JetBoolean caseSensitive = new JetBoolean(this, "CaseSensitive", false);
	public JetBoolean currency = new JetBoolean(this, "Currency", false);
	/**
	 * Nullable is the only flag that defaults to true; the other flags default to false and the
	 * sizes to 0.
	 */
	public JetBoolean nullable = new JetBoolean(this, "Nullable", true);
	/**
	 * getQueryInfoProperty hands out the property object itself, so callers change it in place.
	 */
	public JetFilterQueryInfoProperty queryInfo = new JetFilterQueryInfoProperty(this, "QueryInfo");

	public JetReferenceExpression() {
		super(32769);
	}

	public JetReferenceExpression(int type) {
		super(type);
	}

	public String getAtrributeName() {
		return attributeName.get();
	}

	public void setAttributeName(String n) {
		attributeName.set(n);
	}

	public boolean isQualifyName() {
		return qualifyName.get();
	}

	public void setIsQualifyName(boolean b) {
		qualifyName.set(b);
	}

	public int getBuildInNameFlag() {
		return buildInNameFlag.get();
	}

	public int getLength() {
		return length.get();
	}

	public int getPrecision() {
		return precision.get();
	}

	public int getScale() {
		return scale.get();
	}

	public boolean isCaseSensitive() {
		return caseSensitive.get();
	}

	public boolean isCurrency() {
		return currency.get();
	}

	public boolean isNullable() {
		return nullable.get();
	}

	public JetFilterQueryInfoProperty getQueryInfoProperty() {
		return queryInfo;
	}

	public String toExpString() {
		String n = getAtrributeName();
		// Example: attribute name "ORDER_ID" gives "ORDER_ID"; a null or empty attribute name
		// gives getName(), which may itself be null.
		return n == null || n.length() == 0 ? getName() : n;
	}
}
