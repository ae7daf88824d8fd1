/*
 * Creates the page's paper, margin and auto-fit properties on an owner under fixed unprefixed
 * names, and converts them to and from a PageSetting. fillIndecialMap numbers the same names in
 * NAMES order, and addToPropGrpsDesc sorts them into a "Paper" and a "Margin" group. All three
 * rely on the positions in NAMES.
 */
package jet.report.grpProps;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import guitools.toolkit.Unit;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.reportLogic.objectInfo.PageSetting;
import jet.util.HashVector;

/**
 * Paper of a page: paper type and orientation, size and margins in units, and whether width and
 * height fit the content.
 */
public class JetPaperProperties {
	/**
	 * Positions 0–3 and 8–9 form the Paper group, and 4–7 are the margins in top, right, bottom,
	 * left order.
	 */
	private static final String[] NAMES = { "PaperType", "PaperOrient", "PaperWidth", "PaperHeight", "TopMargin", "RightMargin",
			"BottomMargin", "LeftMargin", "WidthAutoFit", "HeightAutoFit" };

	public JetEnumeration pageType, pageOrient;
	public JetUnitNumber width, height;
	public JetUnitNumber topMargin, rightMargin, bottomMargin, leftMargin;
	public JetBoolean widthAutoFit, heightAutoFit;

	public JetPaperProperties(JetObject owner) {
		pageType = new JetEnumeration(owner, NAMES[0]);
		String[] papers = Unit.getPaperNames();
		// If Unit returns a null name list, the enumeration gets no entries, yet index 0 is still
		// selected.
		for (int i = 0; papers != null && i < papers.length; i++)
			pageType.add(papers[i], Integer.valueOf(i));
		pageType.set(Integer.valueOf(0));
		pageOrient = new JetEnumeration(owner, NAMES[1]);
		String[] orients = Unit.getOrientNames();
		for (int i = 0; orients != null && i < orients.length; i++)
			pageOrient.add(orients[i], Integer.valueOf(i));
		pageOrient.set(Integer.valueOf(0));
		// Default width and height come from the paper size for index 0 and orientation 0; when
		// that size is null, both default to 0.
		Dimension size = Unit.getUnitPaperSize(0, 0);
		width = new JetUnitNumber(owner, NAMES[2], size == null ? 0 : size.width);
		height = new JetUnitNumber(owner, NAMES[3], size == null ? 0 : size.height);
		// Each margin defaults to half an inch, converted to units.
		int m = Unit.convertInchToUnit(0.5);
		topMargin = new JetUnitNumber(owner, NAMES[4], m);
		rightMargin = new JetUnitNumber(owner, NAMES[5], m);
		bottomMargin = new JetUnitNumber(owner, NAMES[6], m);
		leftMargin = new JetUnitNumber(owner, NAMES[7], m);
		widthAutoFit = new JetBoolean(owner, NAMES[8], false);
		heightAutoFit = new JetBoolean(owner, NAMES[9], false);
	}

	public static int fillIndecialMap(HashMap<String, Integer> map) {
		int index = map.size();
		for (String n : NAMES)
			map.put(n, Integer.valueOf(index++));
		return index;
	}

	public static void addToPropGrpsDesc(HashVector<String, List<String>> groups) {
		// The list grows past its initial capacity of 4 to hold the six paper-group names.
		List<String> paper = new Vector<String>(4);
		for (int i = 0; i < 4; i++)
			paper.add(NAMES[i]);
		paper.add(NAMES[8]);
		paper.add(NAMES[9]);
		groups.put("Paper", paper);
		List<String> margin = new Vector<String>(4);
		for (int i = 4; i < 8; i++)
			margin.add(NAMES[i]);
		groups.put("Margin", margin);
	}

	public PageSetting convertToPageSettingInfo() {
		// Margins go into the array in top, right, bottom, left order, and setFromPageSettingInfo
		// reads them back by the same positions.
		return new PageSetting(pageType.intValue(), pageOrient.intValue(), width.getUnit(), height.getUnit(), new int[] {
				topMargin.getUnit(), rightMargin.getUnit(), bottomMargin.getUnit(), leftMargin.getUnit() }, widthAutoFit.get(),
				heightAutoFit.get());
	}

	public void setFromPageSettingInfo(PageSetting s) {
		// A null setting changes nothing.
		if (s == null)
			return;
		pageType.set(Integer.valueOf(s.getPageType()));
		pageOrient.set(Integer.valueOf(s.getPageOrient()));
		width.setUnitValue(s.getWidthInUnit());
		height.setUnitValue(s.getHeightInUnit());
		int[] m = s.getMargins();
		// A null margin array, or one of any length other than 4, leaves the current margins
		// unchanged while the other fields are still set.
		if (m != null && m.length == 4) {
			topMargin.setUnitValue(m[0]);
			rightMargin.setUnitValue(m[1]);
			bottomMargin.setUnitValue(m[2]);
			leftMargin.setUnitValue(m[3]);
		}
		widthAutoFit.set(s.isWidthAutoFit());
		heightAutoFit.set(s.isHeightAutoFit());
	}
}
