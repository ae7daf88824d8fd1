/*
 * Typed reads go through value for the property's current object and convert leniently. When the
 * property is missing or the value does not fit, they fall back to 0, false or null instead of
 * throwing. Image and binary reads use the object's own lookups instead.
 */
package jet.export.util;

import java.awt.Color;

import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.datastream.JRObjectResult;
import jet.util.Propertiable;
import jet.util.image.ImageResource;

/**
 * Typed reads of the properties of a result object, with the value its formulas give it.
 */
public class CCUtil {

	public static Propertiable getPropertiablePropertyByName(JRObjectResult obj, String name) {
		// The raw property, for callers that need more than its value.
		return obj.getPropertyByName(name);
	}

	private static Object value(JRObjectResult obj, String name) {
		// Null when the object has no property of that name; every typed getter starts here.
		Propertiable p = obj.getPropertyByName(name);
		return p == null ? null : p.getObject();
	}

	public static int getIntPropertyByName(JRObjectResult obj, String name) {
		Object v = value(obj, name);
		if (v instanceof Number)
			return ((Number) v).intValue();
		if (v instanceof Boolean)
			return ((Boolean) v).booleanValue() ? 1 : 0;
		if (v != null) {
			try {
				// Text is parsed as a double and cut to int, for example " 12.7 " gives 12.
				// Unparsable text or a null value gives 0, so a failed read cannot be told from a
				// real zero.
				return (int) Double.parseDouble(v.toString().trim());
			} catch (NumberFormatException e) {
			}
		}
		return 0;
	}

	public static float getFloatPropertyByName(JRObjectResult obj, String name) {
		Object v = value(obj, name);
		if (v instanceof Number)
			return ((Number) v).floatValue();
		// There is no Boolean case here: a Boolean goes through text parsing, fails and gives 0.
		if (v != null) {
			try {
				return Float.parseFloat(v.toString().trim());
			} catch (NumberFormatException e) {
			}
		}
		return 0;
	}

	public static boolean getBooleanPropertyByName(JRObjectResult obj, String name) {
		Object v = value(obj, name);
		if (v instanceof Boolean)
			return ((Boolean) v).booleanValue();
		if (v instanceof Number)
			return ((Number) v).intValue() != 0;
		// A number counts as true when nonzero, for example 2. Text counts only as "true" in any
		// case with spaces trimmed, so the text "1" gives false.
		return v != null && "true".equalsIgnoreCase(v.toString().trim());
	}

	public static String getStringPropertyByName(JRObjectResult obj, String name) {
		Object v = value(obj, name);
		return v == null ? null : v.toString();
	}

	public static Color getColorPropertyByName(JRObjectResult obj, String name) {
		Object v = value(obj, name);
		// Only a stored Color is returned; text or numbers are not converted.
		return v instanceof Color ? (Color) v : null;
	}

	public static ImageResource getImagePropertyByName(JRObjectResult obj, String name) {
		return obj.getImgResourceByPropertyName(name);
	}

	/** the binary value of the column the property names, in the object's record */
	public static DbBinary getDbBinaryPropertyByName(JRObjectResult obj, String name) {
		// The property's string value names the record's column. A null cell passes the cast, and
		// a cell of another type makes it throw ClassCastException.
		DbValue v = obj.getRecord().getCell(getStringPropertyByName(obj, name));
		return (DbBinary) v;
	}

	/** true when a formula, business logic or another field gives the property its value */
	public static boolean isChangeByFormularProperty(JRObjectResult obj, String name) {
		// The property is looked up on the template, not on the result object.
		return obj.isChangeByF(obj.getTemplate().getPropertyByName(name));
	}
}
