/*
 * Models one report section as a data container that keeps two copies of its section-level
 * settings: editable property objects built by setEditable, and plain fields plus formula names
 * filled by toPrimitive, setInt, setPrimUnit and setChangeBy. The runtime getters read those plain
 * fields and, when a formula name has been recorded, ask a JRObjectResult to evaluate it with the
 * plain value as fallback. A no-argument constructor makes a static section with all page-flow
 * flags, while the boolean constructor makes a type-2 section that keeps only Label and
 * ShowBottomLine. The section also owns two lists of body objects, background and border
 * properties, and caches of its property index and property-group layout that all instances share.
 * writePrim serializes the bottom-line, underlay and label values into a shared property-name
 * numbering.
 */
package jet.report;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.report.grpProps.JetGradientGroundProperties;
import jet.report.grpProps.JetImgGroundProperties;
import jet.report.grpProps.JetTextureGroundProperties;
import jet.report.table.JetRptNewTable;
import jet.upgrade.kit.V7XObjectUtil;
import jet.util.HashVector;
import jet.util.ValueToUnit;
import jet.util.image.ImageProvider;

public class JetRptSection extends JetRptDataContainer {
	public static final int DEFH = 15;
	public static final int DEFW = 64;
	
	public static final int CHARTDEFH = 17;
	public static final int CHARTDEFW = 8;
	
	/**
	 * Editable property objects stay null until setEditable runs; onNewPage, underlay,
	 * canCrossPage, suppressBlankSection and fillWholePage are created only when sectionType is 1.
	 */
	public JetString label;
	public JetBoolean botLine;
	public JetBoolean onNewPage;
	public JetBoolean underlay;
	public JetBoolean canCrossPage;
	public JetBoolean suppressBlankSection;
	public JetBoolean fillWholePage;
	/**
	 * A true bF flag means the matching property is driven by the formula named in the cF field,
	 * and the runtime getters then evaluate that formula instead of returning the bN value.
	 */
	public boolean bFOnNewPage = false;
	public boolean bFUnderlay = false;
	public boolean bFCanCrossPage = false;
	public boolean bFSuppressBlankSection = false;
	public boolean bFFillWholePage = false;
	public String cFOnNewPage;
	public String cFUnderlay;
	public String cFCanCrossPage;
	public String cFSuppressBlankSection;
	public String cFFillWholePage;

	/**
	 * Plain values read by the runtime getters when no formula applies; they are filled from the
	 * editable objects by toPrimitive, or directly by setInt and setPrimUnit.
	 */
	public String sNLabel = "";
	public boolean bNShowBottomLine = false;
	public boolean bNOnNewPage;
	public boolean bNUnderlay;
	public boolean bNCanCrossPage;
	public boolean bNSuppressBlankSection;
	public boolean bNFillWholePage;

	private boolean primPropsLoaded = false;
	private Hashtable<String, Integer> primPropMap =
		new Hashtable<String, Integer>();
	/**
	 * Static name-to-id table shared by toPrimitive, setInt, setPrimUnit and setChangeBy; Label
	 * uses id 111 and the six boolean properties use ids 12 to 17.
	 */
	private static Hashtable<String, Integer> propIdMap =
		new Hashtable<String, Integer>();

	static {
		propIdMap.put("Label", 111);
		propIdMap.put("ShowBottomLine", 12);
		propIdMap.put("OnNewPage", 13);
		propIdMap.put("Underlay", 14);
		propIdMap.put("CanCrossPage", 15);
		propIdMap.put("SuppressBlankSection", 16);
		propIdMap.put("FillWholePage", 17);
	}

	// 1 for a static section, 2 for a section created with the isComp constructor
	private short sectionType;

	public JetRptSection() {
		initProperties();
		iNHeight = convertSize(30);
		// Adds 3 primitive slots, matching the three values writePrim emits when isComp is false
		// (ShowBottomLine, Underlay, Label); the boolean constructor adds 2, matching the two
		// written when Underlay is skipped.
		primProSize += 3;
		sectionType = 1;
		position.set("static");
	}
	
	/**
	 * Set only by the boolean constructor; when true, getPrimProp omits the page-flow ids,
	 * writePrim skips Underlay, and afterInit leaves edit flags and size alone.
	 */
	boolean isComp = false;
	int yp;
	/**
	 * Unlike the no-argument constructor, this one does not set position to "static".
	 */
	public JetRptSection(boolean isComp) {
		initProperties();
		this.isComp = isComp;
		iNHeight = convertSize(30);
		primProSize += 2;
		sectionType = 2;
	}

	/**
	 * Builds the map once per instance by extending the superclass map; a section with isComp true
	 * returns after adding only Label and ShowBottomLine.
	 */
	public Hashtable<String, Integer> getPrimProp() {
		if (!primPropsLoaded) {
			primPropsLoaded = true;
			primPropMap = super.getPrimProp();
			primPropMap.put("Label", 111);
			primPropMap.put("ShowBottomLine", 12);
			if (isComp)
				return primPropMap;
			primPropMap.put("OnNewPage", 13);
			primPropMap.put("Underlay", 14);
			primPropMap.put("CanCrossPage", 15);
			primPropMap.put("SuppressBlankSection",
					16);
			primPropMap.put("FillWholePage", 17);
		}
		return primPropMap;
	}

	public void setEditable() {
		super.setEditable();
		label = new JetString(this, PropertyNames
				.getDefinitionName(PropertyNames.Label));
		botLine = new JetBoolean(this, PropertyNames
				.getDefinitionName(PropertyNames.ShowBottomLine),
				false);

		// A type-1 section gets all seven editable properties; any other type gets only label and
		// botLine, so the page-flow fields stay null for it.
		if (sectionType == 1) {
			height.setUnitValue(convertSize(30));
			onNewPage = new JetBoolean(this, PropertyNames
					.getDefinitionName(PropertyNames.OnNewPage), false);
			underlay = new JetBoolean(this, PropertyNames
					.getDefinitionName(PropertyNames.Underlay), false);
			canCrossPage = new JetBoolean(this, PropertyNames
					.getDefinitionName(PropertyNames.CanCrossPage), false);
			suppressBlankSection = new JetBoolean(this, PropertyNames
					.getDefinitionName(PropertyNames.SuppressBlankSection),
					false);
			fillWholePage = new JetBoolean(this, PropertyNames
					.getDefinitionName(PropertyNames.FillWholePage), false);

			label.setCanChangeByOthers(false);
			// The label starts as the instance prefix and is locked against changes from other
			// properties.
			label.set(getInstancePrefix());
			onNewPage.setTransient(true);
			canCrossPage.setTransient(true);
			suppressBlankSection.setTransient(true);
			fillWholePage.setTransient(true);
			botLine.setCanChangeByOthers(false);

		} else {
			height.setUnitValue(convertSize(30));
			label.setCanChangeByOthers(false);
			label.set(getInstancePrefix());
			botLine.setCanChangeByOthers(false);
		}
	}

	public void toPrimitive(String name) {
		boolean btemp = false;
		// Conversion runs only after setEditable has built the properties: type 1 checks
		// fillWholePage, the last one created, and other types check botLine; before that the call
		// does nothing, not even the superclass call.
		if (sectionType == 1) {
			if (fillWholePage != null)
				btemp = true;
		} else {
			if (botLine != null)
				btemp = true;
		}
		if (btemp) {
			String changby = null;
			int propID = 0;
			// Names missing from propIdMap belong to the superclass and are handed to it at once.
			Integer temp = propIdMap.get(name);
			if (temp == null) {
				super.toPrimitive(name);
				return;
			}
			propID = temp.intValue();
			// Each boolean case copies the value and any runtime formula. For example "Underlay"
			// maps to 14; if underlay holds formula "f", cFUnderlay becomes "f", bFUnderlay
			// becomes true and "f" is registered with id 14. Label and ShowBottomLine never record
			// a formula.
			switch (propID) {
			case 111:
				sNLabel = label.get();
				break;
			case 12:
				bNShowBottomLine = botLine.get();
				break;
			case 13:
				bNOnNewPage = onNewPage.get();
				cFOnNewPage = (String) onNewPage.getRuntimeChangeBy();
				bFOnNewPage = cFOnNewPage != null;
				if (bFOnNewPage)
					changby = cFOnNewPage;
				break;
			case 14:
				bNUnderlay = underlay.get();
				cFUnderlay = (String) underlay.getRuntimeChangeBy();
				bFUnderlay = cFUnderlay != null;
				if (bFUnderlay)
					changby = cFUnderlay;
				break;
			case 15:
				bNCanCrossPage = canCrossPage.get();
				cFCanCrossPage = (String) canCrossPage.getRuntimeChangeBy();
				bFCanCrossPage = cFCanCrossPage != null;
				if (bFCanCrossPage)
					changby = cFCanCrossPage;
				break;
			case 16:
				bNSuppressBlankSection = suppressBlankSection.get();
				cFSuppressBlankSection = (String) suppressBlankSection
						.getRuntimeChangeBy();
				bFSuppressBlankSection = cFSuppressBlankSection != null;
				if (bFSuppressBlankSection)
					changby = cFSuppressBlankSection;
				break;
			case 17:
				bNFillWholePage = fillWholePage.get();
				cFFillWholePage = (String) fillWholePage.getRuntimeChangeBy();
				bFFillWholePage = cFFillWholePage != null;
				if (bFFillWholePage)
					changby = cFFillWholePage;
				break;
			}
			// Registers the formula with its property id so the formula is tracked for this
			// property.
			if (changby != null)
				addPrimByF(changby, propID);
		}
	}

	Vector<JetRptBodyObject> vTopBodys = new Vector<JetRptBodyObject>();

	Vector<JetRptBodyObject> vBottomBodys = new Vector<JetRptBodyObject>();

	
	/**
	 * Detaches the object from its current parent's top list first, so it sits in only one
	 * section's top list; re-adding to the same section moves it to the end. The cast assumes any
	 * existing parent is a JetRptSection.
	 */
	public void addTopBodyObject(JetRptBodyObject obj) {
		JetRptSection parent = (JetRptSection) obj.getParent();
		if (parent != null)
			parent.removeTopBodyObject(obj);
		vTopBodys.addElement(obj);
		obj.setParent(this);
	}
	
	/**
	 * Returns the object whether or not it was in the list; removeBottomBodyObject returns null in
	 * that case instead.
	 */
	public JetRptBodyObject removeTopBodyObject(JetRptBodyObject obj) {
		
		if(vTopBodys.contains(obj))
		{
			obj.setParent(null);
			vTopBodys.removeElement(obj);
		}
		return obj;

	}
	
	/**
	 * Returns the live vector, so changes made by callers affect this section directly.
	 */
	public Vector<JetRptBodyObject> getTopBodyObjects() {
		return vTopBodys;
	}
	
	public void addBottomBodyObject(JetRptBodyObject obj) {
		// Only the previous parent's bottom list is cleared; membership in its top list is left as
		// it is.
		JetRptSection parent = (JetRptSection) obj.getParent();
		if (parent != null)
			parent.removeBottomBodyObject(obj);
		vBottomBodys.addElement(obj);
		obj.setParent(this);
	}

	public JetRptBodyObject removeBottomBodyObject(JetRptBodyObject obj) {
		
		if(vBottomBodys.contains(obj))
		{
			obj.setParent(null);
			vBottomBodys.removeElement(obj);
			return obj;
		}
		else
			return null;

	}
	
	public Vector<JetRptBodyObject> getBottomBodyObjects() {
		return vBottomBodys;
	}

	/**
	 * Adjusts edit flags, and for sections directly under a report panel also the size, for
	 * non-comp sections whose parent is a JetRptBreakContainer.
	 */
	public void afterInit() {
		super.afterInit();

		JetObject obj = getRoot(this);

		// Matches only the exact JetRptReportPanel class, not subclasses; the else-branch handles
		// any other root.
		if (obj.getClass() == JetRptReportPanel.class) {
			JetRptReportPanel report = (JetRptReportPanel) obj;
			boolean horizontal = report.bNHorizontal;
			
			JetContainable secParent = getParent();
			if (!isComp && secParent instanceof JetRptBreakContainer) {
				// A tiled detail section gets edit flag 1 on tileHorizontal and on height when the
				// report is horizontal, or on width otherwise, and edit flag 0 on four page-flow
				// properties.
				if (getObjectType() == DSTemplatible.DETAIL_PANEL
					&& ((JetRptDetailPanel) this).bNTileDetailSection) {
					if (bEditable)
						((JetRptDetailPanel) this).tileHorizontal
					.setEditFlag(1);
					if (horizontal) {
						if (bEditable)
							height.setEditFlag(1);
					} else {
						if (bEditable)
							width.setEditFlag(1);
					}
					
					if(bEditable) {
						onNewPage.setEditFlag(0);
						underlay.setEditFlag(0);
						canCrossPage.setEditFlag(0);
						fillWholePage.setEditFlag(0);
					}
				} else {
					
					// Any other section takes the full page height in a horizontal report, or the
					// full page width otherwise, in report units.
					JetRptPagePanel page = V7XObjectUtil.getPage(report);
					if (horizontal) {
						iNHeight = V7XObjectUtil.getPageHeightInUnit(page);
					} else {
						iNWidth = V7XObjectUtil.getPageWidthInUnit(page);
					}

					if((this instanceof JetRptDetailPanel) && bEditable)
						((JetRptDetailPanel) this).tileHorizontal
					.setEditFlag(0);
				}
			}
		} else if (obj != null) {
			JetObject parent_findSO = (JetObject) getParent();
			// Walks up the parent chain until it reaches a JetRptSectionObject, then applies the
			// same tiling edit flags without resizing.
			while (parent_findSO != null
					&& !(parent_findSO instanceof JetRptSectionObject))
				parent_findSO = (JetObject) parent_findSO.getParent();
			if (parent_findSO != null
					&& parent_findSO instanceof JetRptSectionObject) {

				JetContainable secParent = getParent();
				if (!isComp && secParent instanceof JetRptBreakContainer) {
					if (getObjectType() == DSTemplatible.DETAIL_PANEL
						&& ((JetRptDetailPanel) this).bNTileDetailSection) {
						if (bEditable)
							((JetRptDetailPanel) this).tileHorizontal
						.setEditFlag(1);
						if(bEditable) {
							onNewPage.setEditFlag(0);
							underlay.setEditFlag(0);
							canCrossPage.setEditFlag(0);
							fillWholePage.setEditFlag(0);
						}

					} else if (this instanceof JetRptDetailPanel) {
						if(bEditable)
						((JetRptDetailPanel) this).tileHorizontal
					.setEditFlag(0);
					}
				}
			}

		}
	}


	/**
	 * True for the same object, or for two sections with one parent and different object types;
	 * when one is a detail panel, only the detail side answers true. So header against detail
	 * gives false while detail against header gives true, and two sections of one type give false.
	 */
	public boolean isSibling(JetRptSection section) {

		boolean bRet = false;
		if (this == section) {
			bRet = true;
		} else {
			if (this.getParent() == section.getParent()) {
				if (this.getObjectType() != section.getObjectType()) {
					if ((this.getObjectType() == DSTemplatible.DETAIL_PANEL)
							|| (section.getObjectType() == DSTemplatible.DETAIL_PANEL)) {
						if ((this.getObjectType() == DSTemplatible.DETAIL_PANEL)) {
							bRet = true;
						} else {
							bRet = false;
						}
					} else {
						bRet = true;
					}

				}

			}
		}

		return bRet;
	}

	/**
	 * Starts at this section's grandparent and climbs, returning true once it meets the other
	 * section's parent; the climb stops at the root or at an object that is both a
	 * JetRptSectionObject and a JetRptNewTable. This section must have a parent.
	 */
	public boolean isDescendant(JetRptSection section) {
		boolean bRet = false;

		JetRptObject curParent = (JetRptObject) this.getParent();
		JetRptObject secParent = (JetRptObject) section.getParent();
		JetObject parentOfCurParent = (JetObject) curParent.getParent();
		while (parentOfCurParent != null
				&& !(parentOfCurParent instanceof JetRptSectionObject
						&& parentOfCurParent instanceof JetRptNewTable)) {
			bRet = (parentOfCurParent == secParent);
			if (bRet) {
				break;
			}
			parentOfCurParent = (JetObject) parentOfCurParent.getParent();
		}

		return bRet;
	}

	/**
	 * Label and bottom line take no formula, so the result argument is ignored.
	 */
	public String getLabel(JRObjectResult dso) {
		return sNLabel;
	}

	public boolean getShowBottomLine(JRObjectResult dso) {
		return bNShowBottomLine;
	}

	public boolean getOnNewPage(JRObjectResult dso) {
		// With no recorded formula the plain value is returned; otherwise the result object
		// evaluates the formula, passing the plain value as the default.
		if (!bFOnNewPage)
			return bNOnNewPage;
		else
			return dso.getBoolean(cFOnNewPage, bNOnNewPage);
	}

	public boolean getUnderlay(JRObjectResult dso) {
		if (!bFUnderlay)
			return bNUnderlay;
		else
			return dso.getBoolean(cFUnderlay, bNUnderlay);
	}

	public boolean getCanCrossPage(JRObjectResult dso) {
		if (!bFCanCrossPage)
			return bNCanCrossPage;
		else
			return dso.getBoolean(cFCanCrossPage, bNCanCrossPage);
	}

	public boolean getSuppressBlankSection(JRObjectResult dso) {
		if (!bFSuppressBlankSection)
			return bNSuppressBlankSection;
		else
			return dso.getBoolean(cFSuppressBlankSection, bNSuppressBlankSection);
	}

	/**
	 * Sets only the plain value; once a FillWholePage formula is recorded, the getters still
	 * evaluate the formula.
	 */
	public void setFillWholePage(boolean b)
	{
		bNFillWholePage = b;
	}
	
	public boolean getFillWholePage(JRObjectResult dso) {
		if (!bFFillWholePage)
			return bNFillWholePage;
		else
			return dso.getBoolean(cFFillWholePage, bNFillWholePage);
	}

	/**
	 * Same choice as the one-argument getter, but the formula is evaluated against the given
	 * record.
	 */
	public boolean getOnNewPage(JRObjectResult dso, Record rec) {
		if (!bFOnNewPage)
			return bNOnNewPage;
		else
			return dso.getBoolean(cFOnNewPage, rec, bNOnNewPage);
	}

	public boolean getUnderlay(JRObjectResult dso, Record rec) {
		if (!bFUnderlay)
			return bNUnderlay;
		else
			return dso.getBoolean(cFUnderlay, rec, bNUnderlay);
	}

	public boolean getCanCrossPage(JRObjectResult dso, Record rec) {
		if (!bFCanCrossPage)
			return bNCanCrossPage;
		else
			return dso.getBoolean(cFCanCrossPage, rec, bNCanCrossPage);
	}
	
	public boolean getSuppressBlankSection(JRObjectResult dso, Record rec) {
		if (!bFSuppressBlankSection)
			return bNSuppressBlankSection;
		else
			return dso.getBoolean(cFSuppressBlankSection, rec,
					bNSuppressBlankSection);
	}

	public boolean getFillWholePage(JRObjectResult dso, Record rec) {
		if (!bFFillWholePage)
			return bNFillWholePage;
		else
			return dso.getBoolean(cFFillWholePage, rec, bNFillWholePage);
	}

	/**
	 * A non-zero value means true. Only ids 12 to 17 are handled here; Label and all other names go
	 * to the superclass.
	 */
	public void setInt(String name, int value, int version) {
		boolean found = false;
		int propID = 0;
		Integer temp = propIdMap.get(name);
		if (temp != null)
			propID = temp.intValue();
		else {
			super.setInt(name, value, version);
		}
		switch (propID) {
		case 12:
			bNShowBottomLine = value != 0;
			found = true;
			break;
		case 13:
			bNOnNewPage = value != 0;
			found = true;
			break;
		case 14:
			bNUnderlay = value != 0;
			found = true;
			break;
		case 15:
			bNCanCrossPage = value != 0;
			found = true;
			break;
		case 16:
			bNSuppressBlankSection = value != 0;
			found = true;
			break;
		case 17:
			bNFillWholePage = value != 0;
			found = true;
			break;
		}
		if (!found) {
			super.setInt(name, value, version);
		}
	}

	/**
	 * Only Label (id 111) is stored here; the boolean ids match no case and go to the superclass.
	 */
	public void setPrimUnit(String name, String value) {
		boolean found = false;
		int propID = 0;
		Integer temp = propIdMap.get(name);
		if (temp != null)
			propID = temp.intValue();
		else
			super.setPrimUnit(name, value);
		
		switch (propID) {
		case 111:
			sNLabel = value;
			found = true;
			break;
		}
		if (!found)
			super.setPrimUnit(name, value);
	}

	/**
	 * Records a formula for the page-flow ids 13 to 17 and registers it just as toPrimitive does;
	 * Label, ShowBottomLine and unknown names go to the superclass.
	 */
	public void setChangeBy(String name, String changeby) {
		boolean found = false;
		int propID = 0;
		Integer temp = propIdMap.get(name);
		if (temp != null)
			propID = temp.intValue();
		else
			super.setChangeBy(name, changeby);
		
		switch (propID) {
		case 13:
			bFOnNewPage = true;
			cFOnNewPage = changeby;
			found = true;
			break;
		case 14:
			bFUnderlay = true;
			cFUnderlay = changeby;
			found = true;
			break;
		case 15:
			bFCanCrossPage = true;
			cFCanCrossPage = changeby;
			found = true;
			break;
		case 16:
			bFSuppressBlankSection = true;
			cFSuppressBlankSection = changeby;
			found = true;
			break;
		case 17:
			bFFillWholePage = true;
			cFFillWholePage = changeby;
			found = true;
			break;
		}
		if (!found)
			super.setChangeBy(name, changeby);
		else
			addPrimByF(changeby, propID);
	}

	/**
	 * propNames is a numbering shared across writers; a name seen for the first time takes the
	 * next count. For example, if the superclass returns 25 and none of these names is numbered
	 * yet, ShowBottomLine gets 25, Underlay 26, Label 27, and 28 is returned for the next writer.
	 */
	public short writePrim(short propNameCount,
			HashVector<String, Short> propNames, DataOutput out,
			ImageProvider imgProvider)
			throws IOException {

		propNameCount = super
				.writePrim(propNameCount, propNames, out, imgProvider);

		Short propNum = propNames.get("ShowBottomLine");

		if (propNum == null) {
			propNames.put("ShowBottomLine", propNum = propNameCount++);
		}
		// ShowBottomLine and Label are written with no formula, and only Underlay carries its
		// formula flag and name; the other page-flow properties are not written here.
		WriterTool.writePrimBool(propNum.shortValue(), false, bNShowBottomLine,
				null, out);

		if (!isComp) {
			propNum = propNames.get("Underlay");

			if (propNum == null) {
				propNames.put("Underlay", propNum = propNameCount++);
			}
			WriterTool.writePrimBool(propNum.shortValue(), bFUnderlay,
					bNUnderlay, cFUnderlay, out);
		}
		propNum = propNames.get("Label");
		if (propNum == null)
			propNames.put("Label", propNum = propNameCount++);

		WriterTool.writePrimString(propNum.shortValue(), false, sNLabel, null,
				out);
		return propNameCount;
	}

	/**
	 * True once any child has a RowIndex property whose value is not -1; with no children it is
	 * false. Every child is cast to JetRptObject.
	 */
	public boolean isDefined() {

		int curRow = -1;

		boolean ret = false;

		Vector<JetObject> children = this.getChildren();

		int len = children.size();

		for (int j = 0; j < len; j++) {
			Object child = children.get(j);
			if (((JetRptObject) child).nameToProperty("RowIndex") != null) {
				curRow = ((JetNumber) ((JetRptObject) child).nameToProperty("RowIndex")).intValue();
				if (curRow != -1) {
					ret = true;
					break;
				}

			}
		}
		return ret;
	}

	public void setBranchIdx(int idx) {
		// branchIdx starts at -1, set in initProperties.
		branchIdx.set(idx);
	}

	public int getBranchIdx()
	{
		return branchIdx.get();
	}

	/**
	 * One static cache serves every instance; the second null check inside the lock keeps the map
	 * from being built twice when threads race.
	 */
	private static HashMap<String,Integer> indecialMapCache = null;
	@Override
	public HashMap<String, Integer> getIndecialMap() {
		if(indecialMapCache==null){
			synchronized(this.getClass()){
				if(indecialMapCache==null){
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					// New indexes continue after the superclass entries: with n superclass entries
					// MergeToNextPanel gets n, and so on in order up to BGTransparency at n+10.
					int index = supers.size();
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.MergeToNextPanel), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SuppressBlankSection), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ShowBottomLine), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Underlay), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FillWholePage), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CanCrossPage), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Label), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.OnNewPage), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BranchIdx), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BackgroundType), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BGTransparency), index++);
					
					// Each fill call's return value replaces index, so BorderJoint and
					// RoundJointRadius are numbered from the value returned by the image fill.
					index = JetGradientGroundProperties.fillIndecialMap("BG", tempIdx);
					index = JetTextureGroundProperties.fillIndecialMap("BG", tempIdx);
					index = JetImgGroundProperties.fillIndecialMap("BG", tempIdx);
					
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BorderJoint), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RoundJointRadius), index++);
					
					indecialMapCache = tempIdx;
				}
			}
			
		}
		
		
		return indecialMapCache;
	}

	/**
	 * Created in initProperties, which both constructors call first, so these are non-null from
	 * construction, unlike the editable fields set in setEditable.
	 */
	public JetNumber branchIdx;
	public JetBoolean mergeToNextPanel;
	
	private JetEnumeration backgroundType;
	private JetGradientGroundProperties gradientGround;
	private JetNumber backgroundTranpercent;
	
	private JetTextureGroundProperties textureGround;
	
	private JetImgGroundProperties imgGround;
	
	private JetNumber borderJoint;
	private JetUnitNumber roundJointRadius;
	
	private void initProperties() {
	
		branchIdx = new JetNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.BranchIdx), -1);
		mergeToNextPanel = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.MergeToNextPanel), false);
		backgroundType = new JetEnumeration(this, PropertyNames
				.getDefinitionName(PropertyNames.BackgroundType),
				122);		
		// The background type starts at enumeration index 0, with a blue-to-red gradient and a
		// white texture background ready if another type is chosen.
		backgroundType.set(Integer.valueOf(0));
		backgroundTranpercent = new JetNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.BGTransparency), 0);

		gradientGround = new JetGradientGroundProperties(this, "BG");
		gradientGround.startClr.set(Color.BLUE);
		gradientGround.endClr.set(Color.RED);
		
		textureGround = new JetTextureGroundProperties(this, "BG");
		
		textureGround.background.set(Color.WHITE);
		
		imgGround = new JetImgGroundProperties(this, "BG");
		
		// The border joint is edited through a combo box limited to the choices 0 and 1 and is
		// locked against other property changes; the round joint radius defaults to 0.05 inch
		// converted to report units.
		borderJoint = new JetNumber(this,
				PropertyNames.getDefinitionName(PropertyNames.BorderJoint), 0);
		borderJoint.setCanChangeByBL(false);
		borderJoint.setCanChangeByOthers(false);
		borderJoint.setCanChangeByFmtt(false);
		borderJoint.setEditorType(JetNumber.COMBO_EDITOR);
		Vector<Integer> choice = new Vector<Integer>(2);
		choice.add(Integer.valueOf(0));
		choice.add(Integer.valueOf(1));
		borderJoint.setPropertyChoice(choice);
		roundJointRadius = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.RoundJointRadius), 
				ValueToUnit.convertInchToUnit(0.05));
				
	}
	private void emptyHook(){
	}

	private static HashVector<String, List<String>> fullPropGrpsDescCache = null;
	private static HashVector<String, List<String>> compPropGrpsDescCache = null;
	@Override
	public HashVector<String, List<String>> getPropGrpsDesc() {
		// Returns null when the section is not editable. Otherwise it builds one layout per
		// section type and caches it statically, so every later caller of that type gets the same
		// shared object.
		if(bEditable){
			if(sectionType == 1){
				if(fullPropGrpsDescCache != null){
					return fullPropGrpsDescCache;
				}
			} else {
				if(compPropGrpsDescCache != null){
					return compPropGrpsDescCache;
				}
			}
			// Works on a duplicate so the superclass's own group description is not changed.
			HashVector<String, List<String>> temp = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			String grpName;
			List<String> items;
			grpName = "Others";
			items = temp.get(grpName);
			
			items.add(PropertyNames.getDefinitionName(PropertyNames.Label));
			// Page-flow entries appear only for type-1 sections, matching the properties
			// setEditable creates.
			if (sectionType == 1) {
				items.add(PropertyNames.getDefinitionName(PropertyNames.OnNewPage));
				items.add(PropertyNames.getDefinitionName(PropertyNames.Underlay));
				items.add(PropertyNames.getDefinitionName(PropertyNames.CanCrossPage));
				items.add(PropertyNames.getDefinitionName(PropertyNames.SuppressBlankSection));
				items.add(PropertyNames.getDefinitionName(PropertyNames.FillWholePage));
			}
			items.add(PropertyNames.getDefinitionName(PropertyNames.ShowBottomLine));
			
			// MergeToNextPanel goes right after ExportToXLS; if ExportToXLS is absent, indexOf
			// gives -1 and the entry lands at the front.
			items.add(items.indexOf(PropertyNames.getDefinitionName(PropertyNames.ExportToXLS)) + 1, 
					PropertyNames.getDefinitionName(PropertyNames.MergeToNextPanel));
			items.remove(PropertyNames.getDefinitionName(PropertyNames.position));
			items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));
			items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPDF));
			items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPostScript));
			items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToRTF));
			items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToText));
			items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXML));
			
			grpName = "Border";
			items = temp.get(grpName);
			items.add(PropertyNames.getDefinitionName(PropertyNames.BorderJoint));
			items.add(PropertyNames.getDefinitionName(PropertyNames.RoundJointRadius));
			grpName = "Geometry";
			items = temp.get(grpName);
			// Geometry drops X and Y, Excel is removed entirely, and Accessibility gains three
			// external and language entries.
			items.remove(PropertyNames.getDefinitionName(PropertyNames.X));
			items.remove(PropertyNames.getDefinitionName(PropertyNames.Y));

			grpName = "Excel";
			temp.remove(grpName);
			
			grpName = "Accessibility";
			items = temp.get(grpName);
			
			items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalID));
			items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalStyle));
			items.add(PropertyNames.getDefinitionName(PropertyNames.Lang));
			temp.remove(grpName);
			temp.put(grpName, items);

			if (sectionType == 1) {
				fullPropGrpsDescCache = temp;
				return fullPropGrpsDescCache;
			} else {
				compPropGrpsDescCache = temp;
				return compPropGrpsDescCache;
			}
		}
		return null;
	}

	/**
	 * Gets an enumeration index indicating the background type.
	 * @see jet.controls.JetEnumeration#intValue()
	 */
	public int getBackgroundType() {
		return backgroundType.intValue();
	}
	
	public JetNumber getBackgroundTranpercentProperty() {
		return backgroundTranpercent;
	}
	
	public int getGradientStyle() {
		return gradientGround.style.intValue();
	}

	/**
	 * Returns a new array on each call, holding the live start and end color properties in that
	 * order.
	 */
	public JetColor[] getGrandientColorProperties() {
		return new JetColor[] {gradientGround.startClr, gradientGround.endClr};
	}
	
	/**
	 * The order is start X, start Y, end X, end Y.
	 */
	public JetNumber[] getGrandientPosProperties() {
		return new JetNumber[] {gradientGround.startX, gradientGround.startY,
				gradientGround.endX, gradientGround.endY};
	}
	
	/**
	 * Gets the property of texture background color used in texture fill.
	 */
	public JetColor getTextureBackgroundProperty() {
		return textureGround.background;
	}
	
	/**
	 * Gets the property of texture foreground color used in texture fill.
	 */
	public JetColor getTextureForegroundProperty() {
		return textureGround.foreground;
	}
	
	/**
	 * Gets the pattern style used in texture fill.
	 */
	public int getTextureStyle() {
		return textureGround.style.intValue();
	}
	
	public JetImgProperty getBgImageProperty() {
		return imgGround.src;
	}

	public int getBgImageLayout() {
		return imgGround.layout.intValue();
	}
	
	/**
	 * The order is X, Y, width, height of the image section.
	 */
	public JetNumber[] getBackgroundImageSection() {
		return new JetNumber[] {imgGround.sectionX, imgGround.sectionY, imgGround.sectionWidth, imgGround.sectionHeight};
	}
	
	/**
	 * Collects all the report component of <code>JetRptQueryComponent</code> type in this section.
	 * @return Vector
	 */
	protected Vector<JetRptQueryComponent> getQueryCompoents(Object isV7APICaller) {
		Vector<JetRptQueryComponent> ret = new Vector<JetRptQueryComponent>();
		Vector<JetObject> children = this.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptQueryComponent) {
				ret.addElement((JetRptQueryComponent) child);
			}
		}
		return ret;
	}
}
