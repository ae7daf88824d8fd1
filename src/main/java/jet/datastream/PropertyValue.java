package jet.datastream;

import java.awt.Color;

import jet.util.Propertiable;

/**
 * A property of a result template as read from a data stream: a type tag, its value and the
 * names that change it at run time.
 */
public class PropertyValue implements Propertiable {
	private static final String SEP = "\u0007";

	private int propType;
	private Object value;
	private boolean autoValue;
	private Object changeByObject;
	private String changeByBL;
	private String changeByFmtt;
	private String runtimeChangeBy;

	public PropertyValue() {
	}

	public PropertyValue(int propType) {
		this.propType = propType;
	}

	public int getPropType() {
		return propType;
	}

	public void resetPropertyType(int propType) {
		this.propType = propType;
	}

	/** Sets the value from its text, read by the property's type. */
	public void set(String s) {
		if (s == null) {
			value = null;
			return;
		}
		switch (propType) {
		case 1:
			value = Boolean.valueOf(s.trim());
			break;
		case 2:
			value = new Color(Long.decode(s.trim()).intValue(), true);
			break;
		case 3:
		case 4:
		case 5:
			value = Integer.valueOf((int) Math.round(Double.parseDouble(s.trim())));
			break;
		case 11:
			value = Double.valueOf(s.trim());
			break;
		default:
			value = s;
		}
	}

	public Object getObject() {
		return value;
	}

	public void setObject(Object o) {
		value = o;
		autoValue = false;
	}

	public Object getNormalObject() {
		return value;
	}

	public boolean isCurrentAutoValue() {
		return autoValue;
	}

	public void setAsAutoValue(boolean b) {
		autoValue = b;
	}

	public boolean isChangeByOther() {
		return changeByObject != null;
	}

	public void setChangeByObject(Object o) {
		changeByObject = (o instanceof String && ((String) o).length() == 0) ? null : o;
	}

	public boolean isChangeByBL() {
		return changeByBL != null;
	}

	public String getChangeByBL() {
		return changeByBL;
	}

	public void setChangeByBL(String bl) {
		changeByBL = bl != null && bl.length() == 0 ? null : bl;
	}

	public boolean isChagneByFmtt() {
		return changeByFmtt != null;
	}

	public String getChangeByFmtt() {
		return changeByFmtt;
	}

	public void setChangeByFmtt(String f) {
		changeByFmtt = f != null && f.length() == 0 ? null : f;
	}

	public Object getUnifiedObject() {
		if (changeByFmtt != null) {
			return changeByFmtt;
		}
		return changeByObject != null ? changeByObject : changeByBL;
	}

	public boolean isSetRuntimeChgBy() {
		return runtimeChangeBy != null;
	}

	public Object getRuntimeChangeBy() {
		return runtimeChangeBy != null ? runtimeChangeBy : changeByObject;
	}

	public void setRuntimeChangeBy(String s) {
		runtimeChangeBy = s != null && s.length() == 0 ? null : s;
	}

	/** The change-bys joined by \u0007: other object, business logic, format, run time. */
	public String saveFullChangeBy() {
		return (changeByObject == null ? "" : changeByObject.toString()) + SEP
				+ (changeByBL == null ? "" : changeByBL) + SEP
				+ (changeByFmtt == null ? "" : changeByFmtt) + SEP
				+ (runtimeChangeBy == null ? "" : runtimeChangeBy);
	}

	public void loadFullChangeBy(String s) {
		if (s == null) {
			return;
		}
		String[] f = s.split(SEP, -1);
		setChangeByObject(f[0]);
		if (f.length >= 4) {
			setChangeByBL(f[1]);
			setChangeByFmtt(f[2]);
			setRuntimeChangeBy(f[3]);
		}
	}

	/** Whether the running Java is older than 1.4, which handles time zones differently. */
	public static boolean isJDKLower() {
		String v = System.getProperty("java.specification.version", "1.4");
		return v.startsWith("1.") && v.compareTo("1.4") < 0;
	}

	public String toString() {
		return value == null ? "" : value.toString();
	}
}
