/*
 * Draws a line whose colour, style and width are kept both as properties and as plain fields.
 * toPrimitive copies a property into its field by id (411 to 413). The colour may also follow a
 * run-time expression, which getLineColor resolves against the data result. getIndecialMap adds
 * the three property names after the inherited indices.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.Hashtable;

import jet.JResource;
import jet.controls.JetColor;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.naming.PropertyNames;

/**
 * A straight line from its top attach point to its bottom attach point, which may lie in
 * different sections.
 */
public class JetRptLine extends JetRptGeometryObject {
	public JetColor lineColor;
	public JetRptLineStyle lineStyle;
	public JetRptLineWidth lineWidth;
	public Color cNLineColor = Color.black;
	/**
	 * Matches the lineStyle.set(1) in the constructor.
	 */
	public int iNLineStyle = 1;
	public int iNLineWidth = JetRptLineWidth.ONE_POINT;
	public boolean bFLineColor;
	public String cFLineColor;

	private static Hashtable<String, Integer> propIds = new Hashtable<String, Integer>();
	static {
		propIds.put("LineColor", Integer.valueOf(411));
		propIds.put("LineStyle", Integer.valueOf(412));
		propIds.put("LineWidth", Integer.valueOf(413));
	}

	public JetRptLine() {
		super();
		setObjectType(DSTemplatible.LINE);
		lineColor = new JetColor(this, PropertyNames.getDefinitionName(PropertyNames.LineColor), Color.black);
		lineStyle = new JetRptLineStyle(this, PropertyNames.getDefinitionName(PropertyNames.LineStyle));
		lineWidth = new JetRptLineWidth(this, PropertyNames.getDefinitionName(PropertyNames.LineWidth));
		lineStyle.set(Integer.valueOf(1));
	}

	public void toPrimitive(String name) {
		Integer id = propIds.get(name);
		if (id == null) {
			super.toPrimitive(name);
			return;
		}
		switch (id.intValue()) {
		case 411:
			cNLineColor = lineColor.get();
			// A non-null name means the colour changes at run time; it is registered with
			// addPrimByF under id 411.
			cFLineColor = (String) lineColor.getRuntimeChangeBy();
			bFLineColor = cFLineColor != null;
			if (bFLineColor)
				addPrimByF(cFLineColor, 411);
			break;
		case 412:
			iNLineStyle = lineStyle.intValue();
			break;
		case 413:
			iNLineWidth = lineWidth.getUnit();
			break;
		}
	}

	public Color getLineColor(JRObjectResult dso) {
		// With a run-time colour, dso.getColor looks up cFLineColor and falls back to the fixed
		// colour cNLineColor.
		return bFLineColor ? dso.getColor(cFLineColor, cNLineColor) : cNLineColor;
	}

	public int getLineStyle(JRObjectResult dso) {
		return iNLineStyle;
	}

	public int getLineWidth(JRObjectResult dso) {
		return iNLineWidth;
	}

	private static HashMap<String, Integer> indexMap = null;

	public HashMap<String, Integer> getIndecialMap() {
		// The map is static and built once for all lines; with a parent map of n entries,
		// LineColor gets n, LineStyle n+1 and LineWidth n+2.
		if (indexMap == null) {
			synchronized (getClass()) {
				if (indexMap == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>(super.getIndecialMap());
					int index = tempIdx.size();
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.LineColor), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.LineStyle), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.LineWidth), Integer.valueOf(index++));
					// Set only after all three entries are in, so no caller sees a partial map.
					indexMap = tempIdx;
				}
			}
		}
		return indexMap;
	}

	public String getInstancePrefix() {
		return "Line";
	}

	public String getPrefix() {
		return JResource.getMessage("Line");
	}
}
