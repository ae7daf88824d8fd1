/*
 * Collects the category range settings of a chart from the range function of its category axis and
 * carries them through a result stream and to the chart renderer. createRangeInfo fills the fields
 * from the design objects. writeDS, readDS and propLength share one field order and byte layout,
 * and getAppletProperties hands over the same values as a table keyed by name.
 */
package jet.datastream;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartRangeFunction;
import jet.util.Propertiable;

/**
 * The category ranges of a chart: the fill of each range by its name, the fill of values in no
 * range, and the grid lines between ranges.
 */
public class DSChartRangeInfo {
	/** the key of the range settings among the chart renderer's properties. */
	public static final int DSRangeKey = 0x52414e47;

	private boolean enable;
	/**
	 * This maps a range instance name to its fill pattern text; ranges without a fill pattern are
	 * absent.
	 */
	private Hashtable<String, String> fills = new Hashtable<String, String>();
	private String otherFill = "";
	private Color gridLineColor;
	private int gridLineLineStyle;
	private int gridLineThick;
	private int gridLineTransp;

	private static Object prop(Object o, String name) {
		// The result is null when the object is not a JetObject or has no such property, so each
		// setting below falls back to a default.
		Propertiable p = o instanceof JetObject ? ((JetObject) o).getPropertyByName(name) : null;
		return p == null ? null : p.getObject();
	}

	private static int intProp(Object o, String name) {
		Object v = prop(o, name);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** Takes the settings of the range function of the paper's category axis. */
	public void createRangeInfo(JetRptChartPaper paper, DSChartPlatform platform) {
		// Without a range function every field keeps its default: disabled, no fills, an empty
		// other fill, no grid line color and zero line settings.
		JetRptChartRangeFunction f = paper.getRptAxisRangeFunctionInst(true, false);
		if (f == null) {
			return;
		}
		enable = f.isEnabled();
		Vector children = f.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object c = children.elementAt(i);
			Object fill = prop(c, "FillPattern");
			if (c instanceof JetObject && fill != null) {
				// Entries are added to the current table, so a second call keeps the fills from
				// the first unless a name repeats.
				fills.put(((JetObject) c).getInstName(), fill.toString());
			}
		}
		Object other = prop(f, "OtherFillPattern");
		otherFill = other == null ? "" : other.toString();
		Object gc = prop(f, "GridLineColor");
		gridLineColor = gc instanceof Color ? (Color) gc : null;
		gridLineLineStyle = intProp(f, "GridLineStyle");
		gridLineThick = intProp(f, "GridLineThickness");
		gridLineTransp = intProp(f, "GridLineTransparency");
	}

	public boolean isEnable() {
		return enable;
	}

	public Hashtable<String, String> getRangeFills() {
		return fills;
	}

	public String getFill(String rangeName) {
		return fills.get(rangeName);
	}

	public String getOtherFill() {
		return otherFill;
	}

	public Color getGridLineColor() {
		return gridLineColor;
	}

	public int getGridLineLineStyle() {
		return gridLineLineStyle;
	}

	public int getGridLineThick() {
		return gridLineThick;
	}

	public int getGridLineTransp() {
		return gridLineTransp;
	}

	public Hashtable<String, Object> getAppletProperties() {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("Enable", Boolean.valueOf(enable));
		h.put("RangeFills", fills);
		h.put("OtherFill", otherFill);
		// The color is left out when there is none, since a Hashtable cannot hold a null value.
		if (gridLineColor != null) {
			h.put("GridLineColor", gridLineColor);
		}
		h.put("GridLineLineStyle", Integer.valueOf(gridLineLineStyle));
		h.put("GridLineThick", Integer.valueOf(gridLineThick));
		h.put("GridLineTransp", Integer.valueOf(gridLineTransp));
		return h;
	}

	public void writeDS(DataOutput out) throws IOException {
		out.writeBoolean(enable);
		out.writeInt(fills.size());
		for (Enumeration<String> e = fills.keys(); e.hasMoreElements();) {
			String k = e.nextElement();
			out.writeUTF(k);
			out.writeUTF(fills.get(k));
		}
		out.writeUTF(otherFill);
		out.writeBoolean(gridLineColor != null);
		// An RGB value is written even without a color, so the layout has a fixed size; readDS
		// keeps the alpha through Color(rgb, true).
		out.writeInt(gridLineColor == null ? 0 : gridLineColor.getRGB());
		out.writeInt(gridLineLineStyle);
		out.writeInt(gridLineThick);
		out.writeInt(gridLineTransp);
	}

	public void readDS(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		enable = in.readBoolean();
		int n = in.readInt();
		fills = new Hashtable<String, String>();
		for (int i = 0; i < n; i++) {
			String k = in.readUTF();
			fills.put(k, in.readUTF());
		}
		otherFill = in.readUTF();
		boolean hasColor = in.readBoolean();
		int rgb = in.readInt();
		gridLineColor = hasColor ? new Color(rgb, true) : null;
		gridLineLineStyle = in.readInt();
		gridLineThick = in.readInt();
		gridLineTransp = in.readInt();
	}

	public int propLength() {
		// The base is 1 for enable, 4 for the fill count, 2 plus the UTF length of the other fill,
		// 1 for the color flag and 16 for four ints. With no fills and an empty other fill this
		// gives 24, and a fill with a 3-byte name and a 9-byte pattern adds 4 + 3 + 9 = 16.
		int len = 1 + 4 + 2 + JRObjectResult.UTFLength(otherFill) + 1 + 16;
		for (Enumeration<String> e = fills.keys(); e.hasMoreElements();) {
			String k = e.nextElement();
			len += 4 + JRObjectResult.UTFLength(k) + JRObjectResult.UTFLength(fills.get(k));
		}
		return len;
	}
}
