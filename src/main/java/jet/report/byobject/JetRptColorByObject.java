/*
 * Keeps a value-to-colour map and a list of gradient colours as stored properties, converting
 * between plain Java maps and colours and their stored forms.
 */
package jet.report.byobject;

import java.awt.Color;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetMappingTable;
import jet.controls.JetVector;

/**
 * Colors by bound field values: explicit value to color members, or a gradient over the given
 * colors.
 */
public class JetRptColorByObject extends JetRptSettingByObject {
	public JetMappingTable memberMapping = new JetMappingTable(this, "MemberMapping");
	public JetVector gradientColors = new JetVector(this, "GradientColors");

	/**
	 * Replaces all mappings; each colour string is stored as a one-element list, and a null map
	 * leaves the table empty.
	 */
	public void setMemberMapping(Map<String, String> tbl) {
		memberMapping.clearMapping();
		if (tbl != null)
			for (Map.Entry<String, String> e : tbl.entrySet()) {
				List<String> v = new Vector<String>(1);
				v.add(e.getValue());
				memberMapping.addMapping(e.getKey(), v);
			}
	}

	/**
	 * Takes the first element of each stored list and skips keys whose list is empty; the result
	 * is a new Hashtable.
	 */
	public Map<String, String> getMemberMapping() {
		Map<String, String> ret = new Hashtable<String, String>();
		for (Map.Entry<String, List<String>> e : memberMapping.getMappingHash().entrySet())
			if (!e.getValue().isEmpty())
				ret.put(e.getKey(), e.getValue().get(0));
		return ret;
	}

	/**
	 * Each colour is stored as the hex of its ARGB int, so the alpha byte is kept.
	 */
	public void setCustomizedGradientColorList(List<Color> colors) {
		gradientColors.clear();
		if (colors != null)
			for (Color c : colors)
				gradientColors.add(Integer.toHexString(c.getRGB()));
	}

	public List<Color> getCustomizedGradientColorList() {
		List<Color> ret = new Vector<Color>();
		Vector v = gradientColors.get();
		for (int i = 0; v != null && i < v.size(); i++)
			ret.add(new Color((int) Long.parseLong(v.get(i).toString(), 16), true));
		return ret;
	}

	public String getInstancePrefix() {
		return "ColorByObject";
	}
}
