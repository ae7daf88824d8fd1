package jet.report.grpProps;

import java.util.HashMap;

import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.naming.EnumerationConstant;

/**
 * Gradient fill of a background: style, start and end colors and the start and end points in
 * percent of the area; the property names start with the given prefix.
 */
public class JetGradientGroundProperties {
	/**
	 * This order fixes both the indexes from fillIndecialMap and the name each field uses, so the
	 * two must stay in step.
	 */
	private static final String[] NAMES = { "GradientStyle", "GradientStartColor", "GradientEndColor", "GradientStartX",
			"GradientStartY", "GradientEndX", "GradientEndY" };

	public JetEnumeration style;
	public JetColor startClr, endClr;
	public JetNumber startX, startY, endX, endY;

	public JetGradientGroundProperties(JetObject owner, String prefix) {
		style = new JetEnumeration(owner, prefix + NAMES[0]);
		String[] keys = EnumerationConstant.GRADIENTSTYLE_STR_NAMES;
		// Each style name gets its position as its value, so style 0 is the first name.
		for (int i = 0; i < keys.length; i++)
			style.add(keys[i], Integer.valueOf(i));
		style.set(Integer.valueOf(0));
		startClr = new JetColor(owner, prefix + NAMES[1]);
		endClr = new JetColor(owner, prefix + NAMES[2]);
		startX = new JetNumber(owner, prefix + NAMES[3], 0);
		startY = new JetNumber(owner, prefix + NAMES[4], 0);
		// The end point defaults to 100 percent in each direction, giving a fill from (0,0) to
		// (100,100).
		endX = new JetNumber(owner, prefix + NAMES[5], 100);
		endY = new JetNumber(owner, prefix + NAMES[6], 100);
	}

	/**
	 * Numbers the properties after the entries of map; returns the next free index.
	 */
	public static int fillIndecialMap(String prefix, HashMap<String, Integer> map) {
		// Numbering continues after the existing entries. For example, a map of 5 entries gets 5
		// to 11, and 12 is returned.
		int index = map.size();
		for (String n : NAMES)
			map.put(prefix + n, Integer.valueOf(index++));
		return index;
	}
}
