package jet.reportLogic.objectInfo;

import jet.icontrols.PropValueInfo;

/**
 * A property value that also keeps the property's original unit string, which is set on the
 * target before the value itself.
 */
public class JPropValueFullInfoImpl extends JPropValueInfoImpl {

	private final String oriString;

	public JPropValueFullInfoImpl(PropValueInfo value, String oriString) {
		// Copies the type, kind, value and unit string of the given value. That value must not be
		// null.
		super(value.getValueType(), value.getResourceType(), value.getValueObj(), value.toUnitString());
		this.oriString = oriString;
	}

	public String getOriString() {
		return oriString;
	}
}
