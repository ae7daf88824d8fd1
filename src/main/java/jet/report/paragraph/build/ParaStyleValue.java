/*
 * Holds one style setting as a string plus a numeric value type, and checks and rewrites the
 * string for that type whenever it is set. The type is passed in directly or derived from a style
 * index through styleValueType. normalizeValue then turns booleans into "true" or "false", checks
 * colours and plain numbers by parsing them, and converts pixel sizes to units.
 */
package jet.report.paragraph.build;

import java.awt.Color;

import jet.report.paragraph.com.NStyleValue;
import jet.util.ValueToUnit;

public class ParaStyleValue implements NStyleValue {
	private String stringValue = null;
	private int valueType = 0;

	public ParaStyleValue(String val, int valType) {
		this.stringValue = val;
		this.valueType = valType;
		normalizeValue(val);
	}

	public ParaStyleValue(String val, int valType, int stlIndex) {
		this.stringValue = val;		
		this.valueType = styleValueType(stlIndex);
		normalizeValue(val);
	}

	// validates the value for the current value type and stores its normalized form
	private void normalizeValue(String val) {
		if (this.valueType == 9001) {
			// Only "true" or "1" count as true; anything else, such as "yes", is stored as
			// "false".
			Boolean bVal = new Boolean(val.equals("true") || val.equals("1"));
			this.stringValue = bVal.toString();
		} else if (this.valueType == 9000) {
			if (val.equals("Transparent"))
				this.stringValue = val;
			else {
				// The Color is built only as a check: a string that Integer.decode rejects, such
				// as "red", throws NumberFormatException, while "0xFF0000" passes and is stored
				// unchanged.
				new Color(Integer.decode(val.toString())
						.intValue());
				this.stringValue = val;
			}
		} else if (this.valueType == 4) {
			Float.parseFloat(val);
			this.stringValue = val;
		}else if (this.valueType == 9004) {
			// Type 9004 is stored converted: the pixel string is parsed to float, passed through
			// ValueToUnit, and written back in Java float format.
			float uVal=Float.parseFloat(val);
			uVal=ValueToUnit.convertPixelToUnit(uVal);
			this.stringValue=uVal+"";
		}
	}

	@Override
	public int getValueType() {
		return valueType;
	}

	/**
	 * Index 0 holds the value type boxed as an Integer, and index 1 holds the string.
	 */
	public Object[] getValue() {
		Object[] ret = new Object[2];
		ret[1] = stringValue;
		ret[0] = valueType;
		return ret;
	}

	public void setValue(int stlIndex, String val) {
		this.stringValue = val;
		this.valueType=styleValueType(stlIndex);
		normalizeValue(stringValue);
	}

	@Override
	public void setValue(int stlIndex, String val, int type) {
		this.stringValue = val;
		valueType=styleValueType(stlIndex);
		normalizeValue(stringValue);
	}

	@Override
	public String getStringValue() {
		return stringValue;
	}

	/**
	 * Both the value types and the strings must match, with case ignored, so "TRUE" and "true" of
	 * the same type are equal.
	 */
	@Override
	public boolean equal(NStyleValue value) {
		int flag = 0;
		if (value.getValueType() == getValueType())
			flag++;
		String val1 = this.stringValue.toLowerCase();
		String val2 = value.getStringValue().toLowerCase();

		if (val1.compareTo(val2) == 0)
			flag++;

		if (flag == 2)
			return true;
		else
			return false;
	}
	
	/**
	 * Indexes 1, 2, 8, 10 and any other unlisted index fall through to the boolean type 9001; this
	 * mapping never yields 9004.
	 */
	public int styleValueType(int stlIndex){
		switch(stlIndex){
			case 0:
				return 9003;
			case 3:
				return 4;
			case 4:
			case 5:
			case 6:
			case 7:
				return 9000;
			case 9:
			case 11:
			case 12:
			case 13:
				return 9002;

			default:
				return 9001;
			
		}
		
	}
	@Override
	public String toString() {
		return stringValue;
	}
}
