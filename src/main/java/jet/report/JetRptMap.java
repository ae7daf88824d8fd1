/*
 * Holds an image map: its image source, area formulas, and the grouping, sorting, special-group
 * and selection properties. The areas, labels, polylines, group filters and special function are
 * all children, and each getter filters the children list by type in child order.
 * setSpecialFunction swaps the single special-function child through the basic component logic.
 * getActualWidth and getActualHeight fall back to the map's own size when no positive actual size
 * is set.
 */
package jet.report;

import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetMappingTable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.naming.PropertyNames;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Image map: an image with areas (JetRptArea children) that show the records grouped by the
 * group-by column; isData marks a map whose image comes from the data.
 */
public class JetRptMap extends JetRptDataContainer {
	public JetString name = new JetString(this, "MapName");
	public JetImgProperty src = new JetImgProperty(this, "Src");
	public JetBoolean isData = new JetBoolean(this, "IsData", false);
	public JetMappingTable areaFml = new JetMappingTable(this, "AreaFormula");
	public JetEnumeration altContentType = new JetEnumeration(this, "AltContentType");
	public JetUnitNumber actWidth = new JetUnitNumber(this, "ActualWidth", 0);
	public JetUnitNumber actHeight = new JetUnitNumber(this, "ActualHeight", 0);

	public JetNumber groupType = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.GroupType), 0);
	public JetColumnName groupBy = new JetColumnName(this, PropertyNames.getDefinitionName(PropertyNames.GroupBy));
	public JetString groupOrder = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.GroupOrder));
	public JetBoolean keepOthers = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.KeepOthers), false);
	public JetString othersName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.OthersName), "Others");
	public JetColumnVector sortBy = new JetColumnVector(this, PropertyNames.getDefinitionName(PropertyNames.SortBy));
	public JetBLColumnVector blSortBy = new JetBLColumnVector(this, PropertyNames.getDefinitionName(PropertyNames.BLSortBy));
	public JetVector sortOrder = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.SortOrder));
	public JetVector branch = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.Branch));
	public JetVector specNames = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.SpecialNames));
	public JetVector specOperators = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.SpecialOperators));
	public JetVector specOprands = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.SpecialOperands));
	public JetVector specOpNum = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.SpecialOpNum));
	public JetEnumeration selectType = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.SelectType), 87);
	public JetNumber selectN = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.SelectN), -1);
	public JetNumber selectStartPosition = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.SelectStartPosition), 1);

	public JetRptMap() {
		setObjectType(DSTemplatible.MAP);
		// Value 0 shows the area name and 1 the summary; the default is the area name.
		altContentType.add("AreaName", Integer.valueOf(0));
		altContentType.add("Summary", Integer.valueOf(1));
		altContentType.set(Integer.valueOf(0));
	}

	public boolean isEmbed() {
		return src.isEmbed();
	}

	/**
	 * The width the image is shown with; the map's width when no actual width is set.
	 */
	public int getActualWidth() {
		// A value of 0 or less falls back to the map width. For example, actWidth 0 with width 300
		// gives 300, and actWidth 150 gives 150.
		return actWidth.getUnit() > 0 ? actWidth.getUnit() : width.getUnit();
	}

	public int getActualHeight() {
		// Same fallback as the width, using the map height.
		return actHeight.getUnit() > 0 ? actHeight.getUnit() : height.getUnit();
	}

	/**
	 * The areas of the map; the default area is left out unless includeDefault is set.
	 */
	public JetRptArea[] getAreas(boolean includeDefault) {
		Vector<JetRptArea> v = new Vector<JetRptArea>();
		// Areas keep their child order; when includeDefault is false, areas whose
		// isDefaultTypeArea is true are skipped.
		for (JetObject o : children)
			if (o instanceof JetRptArea && (includeDefault || !((JetRptArea) o).isDefaultTypeArea()))
				v.add((JetRptArea) o);
		return v.toArray(new JetRptArea[v.size()]);
	}

	public JetRptTextField[] getMapLabels() {
		Vector<JetRptTextField> v = new Vector<JetRptTextField>();
		// The instanceof test also takes subclasses, so JetRptMapTextField and
		// JetRptMapAddTextField children are included.
		for (JetObject o : children)
			if (o instanceof JetRptTextField)
				v.add((JetRptTextField) o);
		return v.toArray(new JetRptTextField[v.size()]);
	}

	public JetRptPolyLine[] getMapPolyline() {
		Vector<JetRptPolyLine> v = new Vector<JetRptPolyLine>();
		for (JetObject o : children)
			if (o instanceof JetRptPolyLine)
				v.add((JetRptPolyLine) o);
		return v.toArray(new JetRptPolyLine[v.size()]);
	}

	public Vector<JetRptGroupFilter> getGroupFilters() {
		// Unlike the other getters, this returns a new Vector rather than an array.
		Vector<JetRptGroupFilter> v = new Vector<JetRptGroupFilter>();
		for (JetObject o : children)
			if (o instanceof JetRptGroupFilter)
				v.add((JetRptGroupFilter) o);
		return v;
	}

	public SpecialFunction getSpecialFunction() {
		// Returns the first special-function child, or null if the map has none.
		for (JetObject o : children)
			if (o instanceof SpecialFunction)
				return (SpecialFunction) o;
		return null;
	}

	/**
	 * Replaces the special function child; returns the old one.
	 */
	public SpecialFunction setSpecialFunction(SpecialFunction func) {
		SpecialFunction old = getSpecialFunction();
		// The current function is detached from this map first, so the map never holds two.
		if (old != null)
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) old);
		if (func != null) {
			// The new function is first removed from wherever it is, so that it has a single
			// parent after the add.
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) func);
			ObjectLogicFactory.getBasicComponentLogic().add(this, (JetObject) func);
		}
		// May return null; passing a null func only removes the current function.
		return old;
	}

	public String getInstancePrefix() {
		return "Map";
	}

	public String getPrefix() {
		return JResource.getMessage("Map");
	}
}
