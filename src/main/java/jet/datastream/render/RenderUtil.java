package jet.datastream.render;

import jet.datastream.JRObjectResult;
import jet.util.Propertiable;

/**
 * Reads the properties of a result object for painting.
 */
public class RenderUtil {
	/** The value of the property, null when the object has none. */
	public static Object getPropertyByName(JRObjectResult obj, String name) {
		Propertiable p = obj.getPropertyByName(name);
		// Null both when the property is missing and when it holds null.
		return p == null ? null : p.getObject();
	}

	public static int getIntPropertyByName(JRObjectResult obj, String name) {
		Object o = getPropertyByName(obj, name);
		// A non-number gives 0. Fractions are cut off.
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}

	public static boolean getBooleanPropertyByName(JRObjectResult obj, String name) {
		Object o = getPropertyByName(obj, name);
		// Only a Boolean true counts. The string "true" does not.
		return o instanceof Boolean && ((Boolean) o).booleanValue();
	}

	/** A padding property; an inline field of a paragraph has none, the paragraph lays out its text. */
	public static int getPaddingByName(JRObjectResult obj, String name) {
		// display 1 with position 0 means an inline field, and its padding reads as 0.
		if (getIntPropertyByName(obj, "display") == 1 && getIntPropertyByName(obj, "position") == 0) {
			return 0;
		}
		return getIntPropertyByName(obj, name);
	}

	public static String getStringPropertyByName(JRObjectResult obj, String name) {
		Object o = getPropertyByName(obj, name);
		return o == null ? null : o.toString();
	}

	/**
	 * The alignment code of a horizontal (0 left, 1 right, 2 center, 3 justify) and a vertical
	 * (0 top, 1 bottom, 2 middle) alignment: 1-3 top, 4-6 middle, 7-9 bottom, each left, center,
	 * right; 10-12 justified top, middle, bottom.
	 */
	public static int parseAlignment(int horizontal, int vertical) {
		// Unknown verticals count as top and unknown horizontals as left. Horizontal 2 with
		// vertical 2 gives 1 * 3 + 2 = 5.
		int row = vertical == 2 ? 1 : (vertical == 1 ? 2 : 0);
		if (horizontal == 3) {
			return 10 + row;
		}
		int col = horizontal == 1 ? 3 : (horizontal == 2 ? 2 : 1);
		return row * 3 + col;
	}
}
