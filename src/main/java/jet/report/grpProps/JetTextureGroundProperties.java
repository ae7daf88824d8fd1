/*
 * Creates the pattern style and its two colors on an owner under prefixed names. fillIndecialMap
 * numbers the same prefixed names consecutively in NAMES order.
 */
package jet.report.grpProps;

import java.util.HashMap;

import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.naming.EnumerationConstant;

/**
 * Texture (pattern) fill of a background: pattern style with foreground and background colors;
 * the property names start with the given prefix.
 */
public class JetTextureGroundProperties {
	private static final String[] NAMES = { "TextureStyle", "TextureForeground", "TextureBackground" };

	public JetEnumeration style;
	public JetColor foreground, background;

	public JetTextureGroundProperties(JetObject owner, String prefix) {
		style = new JetEnumeration(owner, prefix + NAMES[0]);
		String[] keys = EnumerationConstant.TEXTURESTYLE_STR_NAMES;
		for (int i = 0; i < keys.length; i++)
			style.add(keys[i], Integer.valueOf(i));
		style.set(Integer.valueOf(0));
		// The foreground defaults to black; no default is given here for the background.
		foreground = new JetColor(owner, prefix + NAMES[1], java.awt.Color.black);
		background = new JetColor(owner, prefix + NAMES[2]);
	}

	public static int fillIndecialMap(String prefix, HashMap<String, Integer> map) {
		// Example: an empty map gives the three names indexes 0 to 2 and returns 3.
		int index = map.size();
		for (String n : NAMES)
			map.put(prefix + n, Integer.valueOf(index++));
		return index;
	}
}
