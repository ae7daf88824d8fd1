package jet.reportLogic.objectInfo;

import jet.icontrols.PropValueInfo;

/**
 * A property value: a plain value (type -1) with its unit string, or the name of what changes
 * the property (0 another object, 1 a format, 2 a business logic column) with its kind.
 */
public class JPropValueInfoImpl implements PropValueInfo {

	private final int valueType;
	private final int resourceType;
	private final Object valueObj;
	private final String unitString;

	protected JPropValueInfoImpl(int valueType, int resourceType, Object valueObj, String unitString) {
		this.valueType = valueType;
		this.resourceType = resourceType;
		this.valueObj = valueObj;
		this.unitString = unitString;
	}

	public static PropValueInfo createNormalValueInfo(Object value) {
		// Only strings, numbers and booleans get a unit string. For any other value it stays null,
		// and toString falls back to String.valueOf.
		boolean simple = value instanceof String || value instanceof Number || value instanceof Boolean;
		return new JPropValueInfoImpl(-1, -1, value, simple ? String.valueOf(value) : null);
	}

	public static PropValueInfo createNormalValueInfo(Object value, String unitString) {
		return new JPropValueInfoImpl(-1, -1, value, unitString);
	}

	/**
	 * A value type of -1 gives a plain value; any other the name of what changes the property.
	 */
	public static PropValueInfo createChangeByValueInfo(int valueType, Object value) {
		if (valueType == -1)
			return createNormalValueInfo(value);
		// Kind 0 is used when none is given.
		return createChangeByValueInfo(valueType, (short) 0, value);
	}

	public static PropValueInfo createChangeByValueInfo(int valueType, short resourceType, Object value) {
		if (valueType == -1)
			return createNormalValueInfo(value);
		// A null value keeps a null unit string rather than the text "null".
		return new JPropValueInfoImpl(valueType, resourceType, value, value == null ? null : String.valueOf(value));
	}

	public int getValueType() {
		return valueType;
	}

	public Object getValueObj() {
		return valueObj;
	}

	public int getResourceType() {
		return resourceType;
	}

	public String toUnitString() {
		return unitString;
	}

	public String toString() {
		return unitString != null ? unitString : String.valueOf(valueObj);
	}
}
