/*
 * Creates the image background properties on an owner under prefixed names. fillIndecialMap gives
 * the same prefixed names consecutive indexes in NAMES order, so both depend on the positions in
 * NAMES.
 */
package jet.report.grpProps;

import java.util.HashMap;

import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.naming.EnumerationConstant;

/**
 * Image background: the image, its layout and the section of the image used; the property
 * names start with the given prefix.
 */
public class JetImgGroundProperties {
	/**
	 * The constructor looks names up by position here, and the index numbers follow this order.
	 */
	private static final String[] NAMES = { "ImageSrc", "ImageLayout", "ImageSectionX", "ImageSectionY", "ImageSectionWidth",
			"ImageSectionHeight" };

	public JetImgProperty src;
	public JetEnumeration layout;
	public JetNumber sectionX, sectionY, sectionWidth, sectionHeight;

	public JetImgGroundProperties(JetObject owner, String prefix) {
		src = new JetImgProperty(owner, prefix + NAMES[0]);
		layout = new JetEnumeration(owner, prefix + NAMES[1]);
		String[] keys = EnumerationConstant.IMAGELAYOUT_STR_NAMES;
		// Each layout name gets its array position as its value, and position 0 is selected by
		// default.
		for (int i = 0; i < keys.length; i++)
			layout.add(keys[i], Integer.valueOf(i));
		layout.set(Integer.valueOf(0));
		sectionX = new JetNumber(owner, prefix + NAMES[2], 0);
		sectionY = new JetNumber(owner, prefix + NAMES[3], 0);
		// The section width and height default to 0, like the section origin.
		sectionWidth = new JetNumber(owner, prefix + NAMES[4], 0);
		sectionHeight = new JetNumber(owner, prefix + NAMES[5], 0);
	}

	public static int fillIndecialMap(String prefix, HashMap<String, Integer> map) {
		// Example: a map already holding 5 entries gives the six names indexes 5 to 10 and returns
		// 11. A name already present is overwritten, but numbering still starts at the map's size.
		int index = map.size();
		for (String n : NAMES)
			map.put(prefix + n, Integer.valueOf(index++));
		return index;
	}
}
