/*
 * Holds the definition of one report group (grouping column, order, top-N selection, date special
 * function, page layout and security settings) and serves it to the data stream through
 * DSTemplatible. Each group setting exists twice: as an editable property object and as a
 * primitive triple of value (iN/bN/sN), change-by flag (bF) and change-by text (cF). setEditable
 * creates the editable objects, toPrimitive copies one of them into its triple, and setInt,
 * setPrimUnit and setChangeBy fill the triples directly from a loader; all of these find the
 * setting through the numeric ids in propIds. writePrim serializes the triples, and the getters
 * taking a JRObjectResult read them back, asking the result only when a change-by flag is set.
 * Most other interface getters return fixed defaults, and afterInit turns a legacy
 * special-function code into a date-interval child.
 */
package jet.report;

import static jet.naming.PropertyNames.getDefinitionName;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.dataengine.groupengine.GroupModel;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.PropertyMapTable;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFuncImpl.SpecialFunctionFactory;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.HashVector;
import jet.util.Propertiable;
import jet.util.image.ImageProvider;
import jet.util.image.ImageResource;

/**
 * Extends the break container with group settings and the DSTemplatible contract, so a group panel
 * can be laid out as a container and also read as a data-stream template.
 */
public class JetRptGroupPanel extends JetRptBreakContainer implements
		DSTemplatible {
	/**
	 * Codes 0 to 2; iNGroupType and the groupType property both start at 0, the value of NORMAL.
	 */
	public static final int NORMAL = 0;
	public static final int ADVANCEDSORT = 1;
	public static final int SPECIFIEDORDER = 2;

	/* 选择全部 */
	public static final int SELECTE_TYPE_All = 0;
	/**
	 * The select-type codes are not in declaration order: NONE is 4 and comes after SELECT at 3.
	 * initBaseProperties sets selectType to 0, the value of SELECTE_TYPE_All.
	 */
	public static final int SELECTE_TYPE_NONE = 4;
	public static final int SELECTE_TYPE_TOP_N = 1;
	public static final int SELECTE_TYPE_BOTTOM_N = 2;
	public static final int SELECTE_TYPE_SELECT = 3;

	/* Properties */

	/* <#GroupType#> */
	public int iNGroupType = 0;
	/* <#SpecialFunc#> */
	public int iNSpecialFunc;
	/* <#TopN#> */
	public int iNTopN = -1;
	/* <#NeedTopN#> */
	public boolean bNNeedTopN = false;
	/* <#KeepOthers#> */
	public boolean bNKeepOthers = false;
	/* <#Cascade - Y#> */
	public boolean bNCascade = true;
	/* <#KeepGroupTogether - N#> */
	public boolean bNKeepGroupTogether = false;
	/* <#RepeatWhileGF - N#> */
	public boolean bNRepeatWhileGF = false;
	/* <#Underline - N#> */
	public boolean bNUnderline = false;

	/* <#GroupBy#> */
	public String sNGroupBy = "";
	/* <#OthersName - Others#> */
	public String sNOthersName = "Others";
	/* <#GroupOrder#> */
	
	public String sNGroupOrder = "";
	/* <#Grant#> */
	public String sNGrant = "";
	/* <#GroupMask#> */
	public String sNGroupMask = "";

	/* Change b Flags */
	/* <#GroupType#> */
	public boolean bFGroupType = false;
	/* <#SpecialFunc#> */
	public boolean bFSpecialFunc = false;
	/* <#TopN#> */
	public boolean bFTopN;
	/* <#NeedTopN#> */
	public boolean bFNeedTopN = false;
	/* <#KeepOthers#> */
	public boolean bFKeepOthers = false;
	/* <#Cascade#> */
	public boolean bFCascade = false;
	/* <#KeepGroupTogether#> */
	public boolean bFKeepGroupTogether = false;
	/* <#RepeatWhileGF#> */
	public boolean bFRepeatWhileGF = false;
	/* <#Underline#> */
	public boolean bFUnderline = false;

	/* <#GroupBy#> */
	public boolean bFGroupBy = false;
	/* <#OthersName#> */
	public boolean bFOthersName = false;
	/* <#GroupOrder#> */
	public boolean bFGroupOrder = false;
	/* <#Grant#> */
	public boolean bFGrant = false;
	/* <#GroupMask#> */
	public boolean bFGroupMask = false;

	/* Change by strings */
	/* <#GroupType#> */
	public String cFGroupType;
	/* <#SpecialFunc#> */
	public String cFSpecialFunc;
	/* <#TopN#> */
	public String cFTopN;
	/* <#NeedTopN#> */
	public String cFNeedTopN;
	/* <#KeepOthers#> */
	public String cFKeepOthers;
	/* <#Cascade#> */
	public String cFCascade;
	/* <#KeepGroupTogether#> */
	public String cFKeepGroupTogether;
	/* <#RepeatWhileGF#> */
	public String cFRepeatWhileGF;
	/* <#Underline#> */
	public String cFUnderline;

	/* <#GroupBy#> */
	public String cFGroupBy;
	/* <#OthersName#> */
	public String cFOthersName;
	/* <#GroupOrder#> */
	public String cFGroupOrder;
	/* <#Grant#> */
	public String cFGrant;
	/* <#GroupMask#> */
	public String cFGroupMask;
	/**
	 * Per-instance gate for the refill in getPrimProp. The refill writes into the shared static
	 * table, but it writes the same name and id pairs the static initializer already stored, so
	 * the table's contents never change.
	 */
	private boolean primPropLoaded = false;
	/**
	 * Shared by all instances: maps each of the 14 group setting names to an id from 156 to 169.
	 * The switch statements in toPrimitive, setInt, setPrimUnit and setChangeBy dispatch on these
	 * ids, and the id also goes to addPrimByF. A name missing here is ignored by all four methods.
	 */
	private static Hashtable propIds = new Hashtable();
	/**
	 * Name_ property; getInstName overwrites it with the superclass name on every call, so it only
	 * reflects the name once that getter has run.
	 */
	protected JetString instName;

	/**
	 * Returned by getObjectType; no method here changes it after construction.
	 */
	private int objectType = DSTemplatible.TOCGRP;

	/**
	 * sortBy through blSortBy are created in the constructor by initBaseProperties, so they are
	 * never null on a constructed panel.
	 */
	public JetVector sortBy;

	public JetVector sortOrder;

	public JetVector branch;

	public JetVector specNames;

	public JetVector specOperators;

	public JetVector specOprands;

	public JetVector specOpNum;

	public JetBoolean begin;

	public JetBoolean end;

	/**
	 * groupType through haveUnderline stay null until setEditable calls initGroupProperties.
	 * toPrimitive tests haveUnderline, and afterInit tests specFunc, to learn whether these
	 * objects exist yet.
	 */
	public JetNumber groupType;

	public JetString groupBy;

	public JetString groupOrder;

	public JetNumber specFunc;

	public JetBoolean needTopN;

	public JetNumber topN;

	public JetBoolean keepOthers;

	public JetString othersName;

	public JetString grant;

	public JetBoolean cascade;

	public JetBoolean keepGroupTogether;

	public JetBoolean repeatWhileGF;

	public JetString groupMask;

	public JetBoolean haveUnderline;

	public JetBLColumnName blColumnName;

	/**
	 * Starts at 0, while itemsPerBlock below starts at -1.
	 */
	public JetNumber currentBlockIndex;

	public JetNumber itemsPerBlock;

	public JetBoolean isExpandData;

	public JetBoolean shrinkFooter;

	/**
	 * Built with a fixed enumeration id and set to 0 in initBaseProperties.
	 */
	public JetEnumeration selectType;

	/**
	 * Starts at -1, while selectStartPosition below starts at 1.
	 */
	public JetNumber selectN;

	public JetNumber selectStartPosition;
	
	public JetBLColumnVector blSortBy;
	
	/**
	 * Lazily built name-to-index map, stored in a static field so all instances share it. It is
	 * filled once by getIndecialMap and never rebuilt.
	 */
	private static HashMap<String, Integer> indecialMapCache = null;
	
	/**
	 * Property group name mapped to the definition names listed under that group. getPropGrpsDesc
	 * hands out this shared static instance itself, not a copy.
	 */
	private static final HashVector<String, List<String>> propGrpsDesc = new HashVector<String, List<String>>(4);
	static { // static initlizer
		// The 14 entries added here match the 14 that the constructor adds to primProSize.
		propIds.put("GroupType", 157);
		propIds.put("GroupBy", 159);
		propIds.put("GroupOrder", 160);
		propIds.put("SpecialFunc", 161);
		propIds.put("NeedTopN", 162);
		propIds.put("KeepOthers", 163);
		propIds.put("OthersName", 158);
		propIds.put("Grant", 164);
		propIds.put("Cascade", 165);
		propIds.put("KeepGroupTogether", 166);
		propIds.put("RepeatWhileGF", 167);
		propIds.put("GroupMask", 168);
		propIds.put("Underline", 169);
		propIds.put("TopN", 156);
		String grpName = null;
		Vector<String> grpItems = null;
		{ // for prop group "Others"
			grpName = "Others";
			grpItems = new Vector<String>(4);
			grpItems.add(getDefinitionName(PropertyNames.isExpandData));
			grpItems.add(getDefinitionName(PropertyNames.ShrinkFooter));
			grpItems.add(getDefinitionName(PropertyNames.currentBlockIndex));
			grpItems.add(getDefinitionName(PropertyNames.itemsPerBlock));
			propGrpsDesc.put(grpName, grpItems);
		}
		{ // for prop group "GroupLayout"
			grpName = "GroupLayout";
			grpItems = new Vector<String>(2);
			grpItems.add(getDefinitionName(PropertyNames.KeepGroupTogether));
			grpItems.add(getDefinitionName(PropertyNames.RepeatWhileGF));
			propGrpsDesc.put(grpName, grpItems);
		}
		{ // for prop group "TOC"
			grpName = "TOC";
			grpItems = new Vector<String>(2);
			grpItems.add(getDefinitionName(PropertyNames.TOCAnchor));
			grpItems.add(getDefinitionName(PropertyNames.AnchorDispValue));
			propGrpsDesc.put(grpName, grpItems);
		}
		{ // for prop group "Security"
			// Four names go into this list; the capacity of 5 only sizes the backing array.
			grpName = "Security";
			grpItems = new Vector<String>(5);
			grpItems.add(getDefinitionName(PropertyNames.Grant));
			grpItems.add(getDefinitionName(PropertyNames.Cascade));
			grpItems.add(getDefinitionName(PropertyNames.Groups));
			grpItems.add(getDefinitionName(PropertyNames.Roles));
			propGrpsDesc.put(grpName, grpItems);
		}
	} // end for static initlizer
	/**
	 * Builds the always-present properties and records the 14 primitives this class adds to the
	 * inherited primProSize count. The field initializers have already run at this point, so the
	 * two assignments below replace the "" group order and the default 0 special-function code.
	 */
	public JetRptGroupPanel() {
		initBaseProperties();
		// number of primitive properties added by this class
		primProSize += 14;
		// Uses the same text as the default of the groupOrder property created by
		// initGroupProperties, so the primitive and the editable object start out equal.
		sNGroupOrder = GroupModel.getStringForOrder(0);
		// -1 is the code that afterInit skips, so a new panel gets no date-interval child.
		iNSpecialFunc = -1;
	}
	
	/**
	 * Returns the primitive, not the groupBy property. It reflects the last toPrimitive("GroupBy")
	 * or setPrimUnit call, and in the setPrimUnit case it is upper-cased.
	 */
	public String getGroupByName() {
		return sNGroupBy;
	}
	
	/**
	 * groupsProp and rolesProp are only read by isSecurity; both are created in
	 * initBaseProperties.
	 */
	private JetString groupsProp;

	private JetString rolesProp;

	private JetUnitNumber indentProp;
	
	/**
	 * Set to null here, then replaced in initBaseProperties by a property with change-by disabled.
	 */
	public JetNumber selectSkip = null;
	
	/**
	 * Both runtime properties are created in the constructor, so their getters and setters never
	 * see null holders.
	 */
	private JetString runtimeColumnNameProp;
	
	private JetVector runtimeSortByProp;
	
	public String getRuntimeColumnName(){
		return runtimeColumnNameProp.get();
	}
	
	public void setRuntimeColumnName(String runtimeColumnName){
		runtimeColumnNameProp.set(runtimeColumnName);
	}
	
	public Vector getRuntimeSortby(){
		return runtimeSortByProp.get();
	}
	
	/**
	 * A null list clears the stored vector instead of storing null, so getRuntimeSortby afterwards
	 * returns whatever an empty property holds.
	 */
	public void setRuntimeSortby(Vector<String> lists){
		if(lists != null){
			runtimeSortByProp.set(lists);
		}
		else {
			runtimeSortByProp.clear();
		}
	}

	/**
	 * Returns the superclass name and, as a side effect, copies it into the instName property so
	 * that the Name_ property follows the current name.
	 */
	public String getInstName() {
		String qName = super.getInstName();
		instName.set(qName);
		return qName;
	}

	/**
	 * True after setChangeBy("GroupBy", ...) or after toPrimitive("GroupBy") found a runtime
	 * change-by on the groupBy property.
	 */
	public boolean getGroupByChBy() {
		return bFGroupBy;
	}

	/**
	 * Returns a clone, so callers get their own table and cannot change the shared one. The clone
	 * is shallow, but its Integer values are immutable. On the first call per instance the 14 ids
	 * are put again with values equal to those from the static initializer, so every call returns
	 * the same contents.
	 */
	public Hashtable getPrimProp() {
		if (!primPropLoaded) {
			primPropLoaded = true;
			propIds.put("GroupType", new Integer(157));
			propIds.put("GroupBy", new Integer(159));
			propIds.put("GroupOrder", new Integer(160));
			propIds.put("SpecialFunc", new Integer(161));
			propIds.put("NeedTopN", new Integer(162));
			propIds.put("KeepOthers", new Integer(163));
			propIds.put("OthersName", new Integer(158));
			propIds.put("Grant", new Integer(164));
			propIds.put("Cascade", new Integer(165));
			propIds.put("KeepGroupTogether", new Integer(166));
			propIds.put("RepeatWhileGF", new Integer(167));
			propIds.put("GroupMask", new Integer(168));
			propIds.put("Underline", new Integer(169));
			propIds.put("TopN", new Integer(156));
		}
		return (Hashtable) propIds.clone();
	}

	/**
	 * Adds the group property objects after the superclass has made the panel editable. Until this
	 * runs, toPrimitive does nothing, because haveUnderline is still null.
	 */
	public void setEditable() {
		super.setEditable();
		initGroupProperties();
	}

	/**
	 * Copies one named group setting from its editable property into its primitive triple. The
	 * value comes from get(); the change-by text comes from getRuntimeChangeBy(), and the flag is
	 * true only if that text is non-null. For example, "TopN" maps to 156, so iNTopN = topN.get().
	 * If the change-by is "f1", then bFTopN becomes true and addPrimByF("f1", 156) runs at the
	 * end.
	 */
	public void toPrimitive(String name) {
		// haveUnderline is the last object created in initGroupProperties, so a non-null value
		// means all the group properties used below exist.
		if (haveUnderline != null) {
			String changby = null;
			int propID = 0;
			Integer temp = (Integer) propIds.get(name);
			if (temp == null) {
				return;
			} else {
				propID = temp.intValue();
			}
			// Looks the name up a second time instead of switching on propID. The result is the
			// same id, because the null case has already returned.
			switch (((Integer) propIds.get(name)).intValue()) {
			case 165: {
				bNCascade = cascade.get();
				cFCascade = (String) cascade.getRuntimeChangeBy();
				bFCascade = (cFCascade != null);
				if (bFCascade) {
					changby = cFCascade;
				}
				break;
			}
			case 158: {
				sNOthersName = othersName.get();
				cFOthersName = (String) othersName.getRuntimeChangeBy();
				bFOthersName = (cFOthersName != null);
				if (bFOthersName) {
					changby = cFOthersName;
				}
				break;
			}
			case 156: {
				iNTopN = topN.get();
				cFTopN = (String) topN.getRuntimeChangeBy();
				bFTopN = (cFTopN != null);
				if (bFTopN) {
					changby = cFTopN;
				}
				break;
			}
			case 157: {
				iNGroupType = groupType.get();
				cFGroupType = (String) groupType.getRuntimeChangeBy();
				bFGroupType = (cFGroupType != null);
				if (bFGroupType) {
					changby = cFGroupType;
				}
				break;
			}
			case 160: {
				sNGroupOrder = groupOrder.get();
				cFGroupOrder = (String) groupOrder.getRuntimeChangeBy();
				bFGroupOrder = (cFGroupOrder != null);
				if (bFGroupOrder) {
					changby = cFGroupOrder;
				}
				break;
			}
			case 161: {
				iNSpecialFunc = specFunc.get();
				cFSpecialFunc = (String) specFunc.getRuntimeChangeBy();
				bFSpecialFunc = (cFSpecialFunc != null);
				if (bFSpecialFunc) {
					changby = cFSpecialFunc;
				}
				break;
			}
			case 162: {
				bNNeedTopN = needTopN.get();
				cFNeedTopN = (String) needTopN.getRuntimeChangeBy();
				bFNeedTopN = (cFNeedTopN != null);
				if (bFNeedTopN) {
					changby = cFNeedTopN;
				}
				break;
			}
			case 163: {
				bNKeepOthers = keepOthers.get();
				cFKeepOthers = (String) keepOthers.getRuntimeChangeBy();
				bFKeepOthers = (cFKeepOthers != null);
				if (bFKeepOthers) {
					changby = cFKeepOthers;
				}
				break;
			}
			case 166: {
				bNKeepGroupTogether = keepGroupTogether.get();
				cFKeepGroupTogether = (String) keepGroupTogether
						.getRuntimeChangeBy();
				bFKeepGroupTogether = (cFKeepGroupTogether != null);
				if (bFKeepGroupTogether) {
					changby = cFKeepGroupTogether;
				}
				break;
			}
			case 164: {
				sNGrant = grant.get();
				cFGrant = (String) grant.getRuntimeChangeBy();
				bFGrant = (cFGrant != null);
				if (bFGrant) {
					changby = cFGrant;
				}
				break;
			}
			case 168: {
				sNGroupMask = groupMask.get();
				cFGroupMask = (String) groupMask.getRuntimeChangeBy();
				bFGroupMask = (cFGroupMask != null);
				if (bFGroupMask) {
					changby = cFGroupMask;
				}
				break;
			}
			case 167: {
				bNRepeatWhileGF = repeatWhileGF.get();
				cFRepeatWhileGF = (String) repeatWhileGF.getRuntimeChangeBy();
				bFRepeatWhileGF = (cFRepeatWhileGF != null);
				if (bFRepeatWhileGF) {
					changby = cFRepeatWhileGF;
				}
				break;
			}
			case 169: {
				bNUnderline = haveUnderline.get();
				cFUnderline = (String) haveUnderline.getRuntimeChangeBy();
				bFUnderline = (cFUnderline != null);
				if (bFUnderline) {
					changby = cFUnderline;
				}
				break;
			}
			case 159: {
				sNGroupBy = groupBy.get();
				cFGroupBy = (String) groupBy.getRuntimeChangeBy();
				bFGroupBy = (cFGroupBy != null);
				if (bFGroupBy) {
					changby = cFGroupBy;
				}
				// GroupBy is the only setting whose plain value also reaches addPrimByF under id
				// 159, with or without a change-by. When a change-by exists, it is passed again
				// below, so addPrimByF can receive two calls for this id.
				addPrimByF(sNGroupBy, 159);
				break;
			}
			default: {
				break;
			}
			}
			// A setting that has no runtime change-by is not passed to addPrimByF here.
			if (changby != null) {
				addPrimByF(changby, propID);
			}
		}
	}
	
	/**
	 * True when the direct parallel detail and parallel group children carry at least two
	 * different branch names; other children are skipped. The report panel looks at the children
	 * of its next break container instead of its own. For example, the names A, A, B return true
	 * at the third child, and A, A returns false.
	 */
	public boolean hasParallelNodes(){
		boolean ret = false;
		String firstname = null;
		
		// children is inherited from the container; only this local is redirected, so the
		// inherited list itself is left unchanged.
		Vector children_R = children;
		if(this instanceof JetRptReportPanel)
		{
			children_R = ((JetRptReportPanel)this).nextBreakContainer().getChildren();
		}
		
		int iSize = children_R.size();
		for (int i = 0; i < iSize; i++) {
			Object child = children_R.elementAt(i);
			if (child instanceof JetRptParallelDetailPanel) {
				String name = ((JetRptParallelDetailPanel) child).branchName.get();
				// The first branch name seen becomes the reference, and every later one is
				// compared with it; the loop stops at the first mismatch.
				if(firstname == null){
					firstname = name;
				} else if(!firstname.equals(name)){
					ret = true;
					break;
				}
			} else if (child instanceof JetRptParallelGroupPanel) {
				String name = ((JetRptParallelGroupPanel) child).branchName.get();
				if(firstname == null){
					firstname = name;
				} else if(!firstname.equals(name)){
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Branch name of the first parallel detail child, or "" when there is none. Unlike
	 * hasParallelNodes, it always reads this panel's own children, even on a report panel.
	 */
	public String getParallelDetailName(){
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptParallelDetailPanel) {
				return ((JetRptParallelDetailPanel) child).branchName.get();
			}
		}
		return "";
	}

	/**
	 * A fixed prefix for instance names, while getPrefix below returns the localized text for the
	 * same key.
	 */
	public String getInstancePrefix() {
		return "GroupPanel";
	}

	public String getPrefix() {
		return JResource.getMessage("GroupPanel");
	}

	/**
	 * True if the grant is driven by a change-by or has non-empty text. It reads the primitives,
	 * so it only reflects values already loaded or copied by toPrimitive.
	 */
	private boolean hasGrant() {
		return bFGrant || (sNGrant != null && sNGrant.length() > 0);
	}

	/**
	 * Checks the groups and roles properties first and then the grant. Each counts when it is set
	 * by change-by or has non-empty text. Groups and roles are read from their property objects,
	 * but the grant is read from primitives through hasGrant.
	 */
	public boolean isSecurity() {
		boolean tag = this.groupsProp.isChangeByOther()
				|| (!this.groupsProp.isNull() && this.groupsProp.get().length() > 0);
		tag = tag
				|| this.rolesProp.isChangeByOther()
				|| (!this.rolesProp.isNull() && this.rolesProp.get().length() > 0);
		return tag || this.hasGrant();

	}

	/**
	 * Loader entry for the integer and boolean settings. A boolean becomes true for any non-zero
	 * value, so setInt("Cascade", 0, v) clears bNCascade and a value of 2 sets it. version is not
	 * consulted. String setting names fall to default and are ignored.
	 */
	public void setInt(String name, int value, int version) {
		int propID = 0;
		Integer temp = (Integer) propIds.get(name);
		if (temp != null) {
			propID = temp.intValue();
		} else {
			return;
		}
		// Names for TopN, GroupType and SpecialFunc store the raw int; the six boolean ids turn it
		// into a flag.
		switch (propID) {
		case 157: {
			iNGroupType = value;
			break;
		}
		case 161: {
			iNSpecialFunc = value;
			break;
		}
		case 156: {
			iNTopN = value;
			break;
		}
		case 162: {
			bNNeedTopN = value != 0;
			break;
		}
		case 163: {
			bNKeepOthers = value != 0;
			break;
		}
		case 165: {
			bNCascade = value != 0;
			break;
		}
		case 166: {
			bNKeepGroupTogether = value != 0;
			break;
		}
		case 167: {
			bNRepeatWhileGF = value != 0;
			break;
		}
		case 169: {
			bNUnderline = value != 0;
			break;
		}
		default: {
			break;
		}

		}
	}

	/**
	 * Loader entry for the five string settings: OthersName, GroupBy, GroupOrder, Grant and
	 * GroupMask. Any other known name matches no case and changes nothing; an unknown name returns
	 * before the switch.
	 */
	public void setPrimUnit(String name, String value) {
		int propID = 0;
		Integer temp = (Integer) propIds.get(name);
		if (temp != null) {
			propID = temp.intValue();
		} else {
			return;
		}
		switch (propID) {
		case 158: {
			sNOthersName = value;
			break;
		}
		case 159: {
			// The group-by column is stored upper-cased, but addPrimByF receives the text as
			// given. value must not be null here.
			sNGroupBy = value.toUpperCase();
			addPrimByF(value, 159);
			break;
		}
		case 160: {
			sNGroupOrder = value;
			break;
		}
		case 164: {
			sNGrant = value;
			break;
		}
		case 168: {
			sNGroupMask = value;
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * Marks a setting as driven by the given change-by text and stores that text. Every id in
	 * propIds has a case here. Any known name therefore ends in addPrimByF with the same text, and
	 * an unknown name returns before either step.
	 */
	public void setChangeBy(String name, String changby) {
		int propID = 0;
		Integer temp = (Integer) propIds.get(name);
		if (temp != null) {
			propID = temp.intValue();
		} else {
			return;
		}
		switch (propID) {
		case 165: {
			bFCascade = true;
			cFCascade = changby;
			break;
		}
		case 158: {
			bFOthersName = true;
			cFOthersName = changby;
			break;
		}
		case 156: {
			bFTopN = true;
			cFTopN = changby;
			break;
		}
		case 157: {
			bFGroupType = true;
			cFGroupType = changby;
			break;
		}
		case 160: {
			bFGroupOrder = true;
			cFGroupOrder = changby;
			break;
		}
		case 161: {
			bFSpecialFunc = true;
			cFSpecialFunc = changby;
			break;
		}
		case 162: {
			bFNeedTopN = true;
			cFNeedTopN = changby;
			break;
		}
		case 163: {
			bFKeepOthers = true;
			cFKeepOthers = changby;
			break;
		}
		case 166: {
			bFKeepGroupTogether = true;
			cFKeepGroupTogether = changby;
			break;
		}
		case 167: {
			bFRepeatWhileGF = true;
			cFRepeatWhileGF = changby;
			break;
		}
		case 169: {
			bFUnderline = true;
			cFUnderline = changby;
			break;
		}
		case 159: {
			bFGroupBy = true;
			cFGroupBy = changby;
			break;
		}
		case 164: {
			bFGrant = true;
			cFGrant = changby;
			break;
		}
		case 168: {
			bFGroupMask = true;
			cFGroupMask = changby;
			break;
		}
		default: {
			break;
		}
		}
		// Runs for every known name after its flag and text are set.
		addPrimByF(changby, propID);
	}

	/**
	 * Both overloads without an ImageProvider are final and throw UnsupportedOperationException,
	 * so callers must use the ImageProvider overload below, and subclasses cannot replace this
	 * behavior.
	 */
	public final short writePrim(short propID, HashVector<String, Short> propTable, DataOutput output)
			throws IOException {
		throw new UnsupportedOperationException();
	}

	public final short writePrim(short propID, HashVector<String, Short> propTable, String imgBasedPath,
			DataOutput output) throws IOException {
		throw new UnsupportedOperationException();
	}

	/* 输出二进制数据文件 */
	public short writePrim(short propID, HashVector<String, Short> propTable, DataOutput output,
			ImageProvider ip) throws IOException // With image //processor
	{
		// Writes the 14 primitives in a fixed order: three ints with writePrimUnit, six booleans
		// with writePrimBool, then five strings with writePrimString. propTable holds ids shared
		// across writes: a known name reuses its id, and a new name takes the current propID
		// before it is incremented. For example, with propID 20 and only "TopN"->3 in the table,
		// TopN writes under 3, GroupType gets 20, SpecialFunc gets 21, and so on; 33 is returned
		// so the caller keeps numbering from there.
		Short propNum = propTable.get("TopN");
		if (propNum == null) {
			// The post-increment assigns the current counter to this name and leaves the next free
			// number in propID.
			propNum = (Short) propID++;
			propTable.put("TopN", propNum);
		}

		WriterTool.writePrimUnit(propNum, this.bFTopN, this.iNTopN, this.cFTopN,
				output, 5);

		propNum = propTable.get("GroupType");
		if (propNum == null) {
			propNum = (Short) propID++;
			propTable.put("GroupType", propNum);
		}
		WriterTool.writePrimUnit(propNum, this.bFGroupType, this.iNGroupType,
				this.cFGroupType, output, 5);

		propNum = propTable.get("SpecialFunc");
		if (propNum == null) {
			propNum = (Short) propID++;
			propTable.put("SpecialFunc", propNum);
		}
		WriterTool.writePrimUnit(propNum, this.bFSpecialFunc, this.iNSpecialFunc,
				this.cFSpecialFunc, output, 5);

		propNum = propTable.get("NeedTopN");
		if (propNum == null) {
			propNum = (Short) propID++;
			propTable.put("NeedTopN", propNum);
		}
		// The boolean settings start here; each writePrimBool call receives the flag, the value
		// and the change-by text in that order.
		WriterTool.writePrimBool(propNum, this.bFNeedTopN, this.bNNeedTopN,
				this.cFNeedTopN, output);

		propNum = propTable.get("KeepOthers");
		if (propNum == null) {
			propNum = (Short) propID++;
			propTable.put("KeepOthers", propNum);
		}
		WriterTool.writePrimBool(propNum, this.bFKeepOthers, this.bNKeepOthers,
				this.cFKeepOthers, output);

		propNum = propTable.get("Cascade");
		if (propNum == null) {
			propNum = (Short) propID++;
			propTable.put("Cascade", propNum);
		}
		WriterTool.writePrimBool(propNum, this.bFCascade, this.bNCascade,
				this.cFCascade, output);

		propNum = propTable.get("KeepGroupTogether");
		if (propNum == null) {
			propNum = (Short) propID++;
			propTable.put("KeepGroupTogether", propNum);
		}
		WriterTool.writePrimBool(propNum, this.bFKeepGroupTogether,
				this.bNKeepGroupTogether, this.cFKeepGroupTogether, output);

		propNum = propTable.get("RepeatWhileGF");
		if (propNum == null) {
			propNum = (Short) propID++;
			propTable.put("RepeatWhileGF", propNum);
		}
		WriterTool.writePrimBool(propNum, this.bFRepeatWhileGF,
				this.bNRepeatWhileGF, this.cFRepeatWhileGF, output);

		propNum = propTable.get("Underline");
		if (propNum == null) {
			propNum = (Short) propID++;
			propTable.put("Underline", propNum);
		}
		WriterTool.writePrimBool(propNum, this.bFUnderline, this.bNUnderline,
				this.cFUnderline, output);

		propNum = propTable.get("GroupBy");
		if (propNum == null) {
			propNum = (Short) propID++;
			propTable.put("GroupBy", propNum);
		}
		// The string settings come last; their order fixes the order of ids assigned to new names.
		WriterTool.writePrimString(propNum, this.bFGroupBy, this.sNGroupBy,
				this.cFGroupBy, output);

		propNum = propTable.get("GroupOrder");
		if (propNum == null) {
			propNum = (Short) propID++;
			propTable.put("GroupOrder", propNum);
		}
		WriterTool.writePrimString(propNum, this.bFGroupOrder, this.sNGroupOrder,
				this.cFGroupOrder, output);

		propNum = propTable.get("OthersName");
		if (propNum == null) {
			propNum = (Short) propID++;
			propTable.put("OthersName", propNum);
		}
		WriterTool.writePrimString(propNum, this.bFOthersName, this.sNOthersName,
				this.cFOthersName, output);

		propNum = propTable.get("Grant");
		if (propNum == null) {
			propNum = (Short) propID++;
			propTable.put("Grant", propNum);
		}
		WriterTool.writePrimString(propNum, this.bFGrant, this.sNGrant,
				this.cFGrant, output);

		propNum = propTable.get("GroupMask");
		if (propNum == null) {
			propNum = (Short) propID++;
			propTable.put("GroupMask", propNum);
		}
		WriterTool.writePrimString(propNum, this.bFGroupMask, this.sNGroupMask,
				this.cFGroupMask, output);

		// propID is one past the last id assigned by this call, or unchanged if the table already
		// held all 14 names.
		return propID;
	}

	/**
	 * Returns a new vector on each call, holding the filter children in child order; it is empty
	 * when there are none.
	 */
	public Vector<JetRptGroupFilter> getGroupFilters() {
		final Vector<JetRptGroupFilter> fltes = new Vector<JetRptGroupFilter>();

		final Vector children = this.getChildren();
		for (Object obj : children) {
			if (obj instanceof JetRptGroupFilter) {
				fltes.add((JetRptGroupFilter) obj);
			}
		}
		return fltes;
	}
	
	// Begin DSTemplatible interface methods

	public int getObjectType() {
		// Always TOCGRP for this class, because no method here changes objectType.
		return objectType;
	}

	public boolean isLinkable() {
		return false;
	}

	/**
	 * Turns the short id into a name through PropertyMapTable, then resolves it like
	 * getPropertyByName through the inherited nameToProperty.
	 */
	public Propertiable getProperty(final short propertyName) {
		final String pm = PropertyMapTable.getPropertyName(propertyName);
		return this.getPropertyByName(pm);
	}

	public Propertiable getPropertyByName(final String propertyName) {
		return this.nameToProperty(propertyName);
	}

	/**
	 * transient, so Java serialization skips it and a deserialized panel starts with 0.
	 */
	private transient int templateIndex = 0;
	public final void setTemplateIndex(final int idx) {
		this.templateIndex = idx;
	}

	public final int getTemplateIndex() {
		return this.templateIndex;
	}

	public boolean isFromHTMLParse() {
		return false;
	}

	/**
	 * The geometry, font, border, color, export and layout getters from here to getReport ignore
	 * dso and return fixed values: 0, false, "", black, a blank image, or -1 for the column and
	 * row index. A group panel supplies none of these itself.
	 */
	public int getX(final JRObjectResult dso) {
		return 0;
	}

	public int getY(final JRObjectResult dso) {
		return 0;
	}

	public int getWidth(final JRObjectResult dso) {
		return 0;
	}

	public int getHeight(final JRObjectResult dso) {
		return 0;
	}

	public boolean getInvisible(final JRObjectResult dso) {
		return false;
	}

	public boolean getExportToCSV(final JRObjectResult dso) {
		return false;
	}

	public boolean getExportToXLS(final JRObjectResult dso) {
		return false;
	}

	public String getFontFace(final JRObjectResult dso) {
		return "";
	}

	public int getFontSize(final JRObjectResult dso) {
		return 0;
	}

	/**
	 * Returns -1, not 0, for the column and row index.
	 */
	public int getColumnIndex(final JRObjectResult dso) {
		return -1;
	}

	public int getRowIndex(final JRObjectResult dso) {
		return -1;
	}

	public int getColumnNumber(final JRObjectResult dso) {
		return 0;
	}

	public int getRowNumber(final JRObjectResult dso) {
		return 0;
	}

	public boolean getBold(final JRObjectResult dso) {
		return false;
	}

	public boolean getItalic(final JRObjectResult dso) {
		return false;
	}

	public boolean getStrikeOut(final JRObjectResult dso) {
		return false;
	}

	public boolean getWordWrap(final JRObjectResult dso) {
		return false;
	}

	public boolean getShadow(final JRObjectResult dso) {
		return false;
	}

	public boolean getTransWhileToHtml(final JRObjectResult dso) {
		return false;
	}

	public int getMaxWidth(final JRObjectResult dso) {
		return 0;
	}

	public int getBorderWidth(final JRObjectResult dso) {
		return 0;
	}

	public int getTopLine(final JRObjectResult dso) {
		return 0;
	}

	public int getBottomLine(final JRObjectResult dso) {
		return 0;
	}

	public int getLeftLine(final JRObjectResult dso) {
		return 0;
	}

	public int getRightLine(final JRObjectResult dso) {
		return 0;
	}

	public boolean getSuppressedIfNull(final JRObjectResult dso) {
		return false;
	}

	public int getAlignment(final JRObjectResult dso) {
		return 0;
	}

	public boolean getSuppressedIfNull(final JRObjectResult dso,
			final Record rec) {
		return false;
	}

	public java.awt.Color getPatternColor(final JRObjectResult dso) {
		return java.awt.Color.black;
	}

	public int getPatternStyle(final JRObjectResult dso) {
		return 0;
	}

	public java.awt.Color getForeground(final JRObjectResult dso) {
		return java.awt.Color.black;
	}

	public String getFormat(final JRObjectResult dso, final Record rec) {
		return "";
	}

	public String getFormat(final JRObjectResult dso) {
		return "";
	}

	public String getDisplayNull(final JRObjectResult dso) {
		return "";
	}

	public String getDisplayNull(final JRObjectResult dso, final Record rec) {
		return "";
	}

	public boolean getIsXHeader(final JRObjectResult dso) {
		return false;
	}

	public boolean getSuppressAggreate(final JRObjectResult dso) {
		return false;
	}

	public boolean getAutoFit(final JRObjectResult dso) {
		return false;
	}

	public boolean getSuppressed(final JRObjectResult dso) {
		return false;
	}

	public String getColumnName(final JRObjectResult dso) {
		return "";
	}

	public String getText(final JRObjectResult dso) {
		return "";
	}

	public String getText(final JRObjectResult dso, final Record rec) {
		return "";
	}

	public int getFieldType(final JRObjectResult dso) {
		return 0;
	}

	public java.awt.Color getBorderColor(final JRObjectResult dso) {
		return java.awt.Color.black;
	}

	public String getParameter(final JRObjectResult dso) {
		return "";
	}

	public int getDepth(final JRObjectResult dso) {
		return 0;
	}

	public int getTopAttachPosX(final JRObjectResult dso) {
		return 0;
	}

	public int getTopAttachPosY(final JRObjectResult dso) {
		return 0;
	}

	public int getBottomAttachPosX(final JRObjectResult dso) {
		return 0;
	}

	public int getBottomAttachPosY(final JRObjectResult dso) {
		return 0;
	}

	public int getRecordsPerPage(final JRObjectResult dso) {
		return 0;
	}

	public int getMaxPageNumber(final JRObjectResult dso) {
		return 0;
	}

	public String getQueryName(final JRObjectResult dso) {
		return "";
	}

	public String getDataSourceName(final JRObjectResult dso) {
		return "";
	}

	public String getSqlStatement(final JRObjectResult dso) {
		return "";
	}

	/**
	 * A shared blank image constant rather than null.
	 */
	public jet.util.image.ImageResource getImg(final JRObjectResult dso) {
		return ImageResource.BLANK_IMAGERES;
	}

	public java.awt.Color getBackground(final JRObjectResult dso) {
		return java.awt.Color.black;
	}

	public boolean getHasBorder(final JRObjectResult dso) {
		return false;
	}

	public int getHorizontalGap(final JRObjectResult dso) {
		return 0;
	}

	public int getVerticalGap(final JRObjectResult dso) {
		return 0;
	}

	public int getBoundaryValue(final JRObjectResult dso) {
		return 0;
	}

	public boolean getShowBorder(final JRObjectResult dso) {
		return false;
	}

	public java.awt.Color getShadowColor(final JRObjectResult dso) {
		return java.awt.Color.black;
	}

	public String getRtfFile(final JRObjectResult dso) {
		return "";
	}

	public int getXDepth(final JRObjectResult dso) {
		return 0;
	}

	public int getYDepth(final JRObjectResult dso) {
		return 0;
	}

	public int getIndex(final JRObjectResult dso) {
		return 0;
	}

	public java.awt.Color getFillColor(final JRObjectResult dso) {
		return java.awt.Color.black;
	}

	public String getOrderby(final JRObjectResult dso) {
		return "";
	}

	public int getSortOrder(final JRObjectResult dso) {
		return 0;
	}

	public String getGroup(final JRObjectResult dso) {
		return "";
	}

	public java.awt.Color getLineColor(final JRObjectResult dso) {
		return java.awt.Color.black;
	}

	public int getLineStyle(final JRObjectResult dso) {
		return 0;
	}

	public int getLineWidth(final JRObjectResult dso) {
		return 0;
	}

	public int getBorderStyle(final JRObjectResult dso) {
		return 0;
	}

	public int getGroupNumber(final JRObjectResult dso) {
		return 0;
	}

	public int getStartAngle(final JRObjectResult dso) {
		return 0;
	}

	public int getArcAngle(final JRObjectResult dso) {
		return 0;
	}

	public int getCornerFactor(final JRObjectResult dso) {
		return 0;
	}

	public int getRecordLocation(final JRObjectResult dso) {
		return 0;
	}

	public boolean getOnNewPage(final JRObjectResult dso) {
		return false;
	}

	public boolean getCanCrossPage(final JRObjectResult dso) {
		return false;
	}

	public boolean getSuppressBlankSection(final JRObjectResult dso) {
		return false;
	}

	public boolean getFillWholePage(final JRObjectResult dso) {
		return false;
	}

	public boolean getSuppressEmpty(final JRObjectResult dso) {
		return false;
	}

	public boolean getAutoSize(final JRObjectResult dso) {
		return false;
	}

	public boolean getVerticalLayout(final JRObjectResult dso) {
		return false;
	}

	public boolean getRowTotalOnTop(final JRObjectResult dso) {
		return false;
	}

	public boolean getColumnTotalOnLeft(final JRObjectResult dso) {
		return false;
	}

	public boolean getRepeatRowHeader(final JRObjectResult dso) {
		return false;
	}

	public boolean getAvoidOrphanHeader(final JRObjectResult dso) {
		return false;
	}

	public boolean getRepeat(final JRObjectResult dso) {
		return false;
	}

	public boolean getSuppressInLastPage(final JRObjectResult dso) {
		return false;
	}

	public boolean getToBottom(final JRObjectResult dso) {
		return false;
	}

	public String getAlt(final JRObjectResult dso) {
		return "";
	}

	public String getAlt(final JRObjectResult dso, final Record rec) {
		return "";
	}

	public boolean getCacheSection(final JRObjectResult dso) {
		return false;
	}

	/**
	 * None of the style settings can be set by change-by on a group panel, so every ChBy getter
	 * here returns false.
	 */
	public boolean getBackgroundChBy() {
		return false;
	}

	public boolean getShadowChBy() {
		return false;
	}

	public boolean getFontFaceChBy() {
		return false;
	}

	public boolean getFontSizeChBy() {
		return false;
	}

	public boolean getBoldChBy() {
		return false;
	}

	public boolean getItalicChBy() {
		return false;
	}

	public boolean getStrikeOutChBy() {
		return false;
	}

	public boolean getUnderlineChBy() {
		return false;
	}

	public boolean getBorderWidthChBy() {
		return false;
	}

	public boolean getForegroundChBy() {
		return false;
	}

	public boolean getAlignmentChBy() {
		return false;
	}

	public boolean getTopLineChBy() {
		return false;
	}

	public boolean getBottomLineChBy() {
		return false;
	}

	public boolean getLeftLineChBy() {
		return false;
	}

	public boolean getRightLineChBy() {
		return false;
	}

	public boolean getBorderColorChBy() {
		return false;
	}

	public boolean getPictureNameChBy() {
		return false;
	}

	public boolean getShadowColorChBy() {
		return false;
	}

	public boolean getLineColorChBy() {
		return false;
	}

	public boolean getLineStyleChBy() {
		return false;
	}

	public boolean getBorderStyleChBy() {
		return false;
	}

	public boolean getExportToCSVChBy() {
		return false;
	}

	public boolean getExportToXLSChBy() {
		return false;
	}

	public boolean getColumnNameChBy() {
		return false;
	}

	public boolean getOrderbyChBy() {
		return false;
	}

	public boolean getMainColumnChBy() {
		return false;
	}

	public boolean getRelativeFieldChBy() {
		return false;
	}

	public boolean getParameterChBy() {
		return false;
	}

	public String getLabel(final JRObjectResult dso) {
		return "";
	}

	public boolean getUnderlay(final JRObjectResult dso) {
		return false;
	}

	public boolean getShowBottomLine(final JRObjectResult dso) {
		return false;
	}

	public boolean getTileDetailSection(final JRObjectResult dso) {
		return false;
	}

	public boolean getTileHorizontal(final JRObjectResult dso) {
		return false;
	}

	public boolean getEmbedded(final JRObjectResult dso) {
		return false;
	}

	public String getReport(final JRObjectResult dso) {
		return "";
	}

	/**
	 * This getter and the ones after it share one rule: without a change-by flag, the primitive is
	 * returned as is. With one, the change-by text is looked up in dso, and the primitive is
	 * passed as the fallback argument. For example, with bFKeepGroupTogether false and
	 * bNKeepGroupTogether true, the result is true without touching dso.
	 */
	public boolean getKeepGroupTogether(final JRObjectResult dso) {
		if (!bFKeepGroupTogether)
			return bNKeepGroupTogether;
		return dso.getBoolean(cFKeepGroupTogether, bNKeepGroupTogether);
	}

	/**
	 * Reads through dso only when bFTopN is set; otherwise returns iNTopN, which starts at -1.
	 */
	public int getTopN(final JRObjectResult dso) {
		if (!bFTopN)
			return iNTopN;
		return dso.getInt(cFTopN, false, iNTopN);
	}

	public int getGroupType(final JRObjectResult dso) {
		if (!bFGroupType)
			return iNGroupType;
		return dso.getInt(cFGroupType, false, iNGroupType);
	}

	/**
	 * Without a change-by, this is the primitive that starts as "Others" and is replaced by
	 * setPrimUnit or toPrimitive.
	 */
	public String getOthersName(final JRObjectResult dso) {
		if (!bFOthersName)
			return sNOthersName;
		return dso.getString(cFOthersName, sNOthersName);
	}

	/**
	 * The primitive is upper-cased when it comes from setPrimUnit, but not when it comes from
	 * toPrimitive.
	 */
	public String getGroupBy(final JRObjectResult dso) {
		if (!bFGroupBy)
			return sNGroupBy;
		return dso.getString(cFGroupBy, sNGroupBy);
	}

	public String getGroupOrder(final JRObjectResult dso) {
		if (!bFGroupOrder)
			return sNGroupOrder;
		return dso.getString(cFGroupOrder, sNGroupOrder);
	}

	/**
	 * Can still return a legacy code that afterInit did not map, because unmapped codes are kept.
	 */
	public int getSpecialFunc(final JRObjectResult dso) {
		if (!bFSpecialFunc)
			return iNSpecialFunc;
		return dso.getInt(cFSpecialFunc, false, iNSpecialFunc);
	}

	public boolean getNeedTopN(final JRObjectResult dso) {
		if (!bFNeedTopN)
			return bNNeedTopN;
		return dso.getBoolean(cFNeedTopN, bNNeedTopN);
	}

	public boolean getKeepOthers(final JRObjectResult dso) {
		if (!bFKeepOthers)
			return bNKeepOthers;
		return dso.getBoolean(cFKeepOthers, bNKeepOthers);
	}

	public String getGrant(final JRObjectResult dso) {
		if (!bFGrant)
			return sNGrant;
		return dso.getString(cFGrant, sNGrant);
	}

	/**
	 * With no change-by, returns bNCascade, which starts as true.
	 */
	public boolean getCascade(final JRObjectResult dso) {
		if (!bFCascade)
			return bNCascade;
		return dso.getBoolean(cFCascade, bNCascade);
	}

	public boolean getRepeatWhileGF(final JRObjectResult dso) {
		if (!bFRepeatWhileGF)
			return bNRepeatWhileGF;
		return dso.getBoolean(cFRepeatWhileGF, bNRepeatWhileGF);
	}

	public String getGroupMask(final JRObjectResult dso) {
		if (!bFGroupMask)
			return sNGroupMask;
		return dso.getString(cFGroupMask, sNGroupMask);
	}

	public boolean getUnderline(final JRObjectResult dso) {
		if (!bFUnderline)
			return bNUnderline;
		return dso.getBoolean(cFUnderline, bNUnderline);
	}

	/**
	 * This class reports 0 here, regardless of the 14 primitives counted in primProSize.
	 */
	public short getPrimPropS() {
		return 0;
	}

	/**
	 * Reports false for every id and template.
	 */
	public boolean isByOther(final int propID, final DSTemplatible tml) {
		return false;
	}

	/**
	 * Returns the first child that implements SpecialFunction, or null if none does; any later
	 * ones are not seen.
	 */
	public SpecialFunction getSpecialFunction(){
		final Vector children = this.getChildren();
		for(int i = 0; i < children.size(); i++){
			if(children.elementAt(i) instanceof SpecialFunction){
				return (SpecialFunction)children.elementAt(i);
			}
		}
		return null;
	}
	
	/**
	 * Removes the current special function, then detaches func from wherever it sits and adds it
	 * under this panel. It returns the removed one or null. Passing null only removes. Both
	 * objects must be JetObject instances for the casts to succeed.
	 */
	public SpecialFunction setSpecialFunction(SpecialFunction func){
		SpecialFunction old = this.getSpecialFunction();
		if(old != null){
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)old);
		}
		if(func != null){
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)func);
			ObjectLogicFactory.getBasicComponentLogic().add(this, (JetObject)func);
		}
		return old;
	}
	
	/**
	 * Reads the indent as a plain unit value from the IndentX property, which starts at 0.
	 */
	public int getIndentX() {
		return this.indentProp.getUnit();
	}
	
	public void setIndentX(int indentX) {
		this.indentProp.setUnitValue(indentX);
	}
	
	/**
	 * Converts a legacy special-function code into a date-interval child once the panel has been
	 * initialized. The code is read from specFunc when the editable objects exist, and otherwise
	 * from the primitive. -1 and unmapped codes leave everything as it is.
	 */
	public void afterInit() {
		super.afterInit();
		// specFunc exists only after setEditable has run initGroupProperties; otherwise the
		// primitive holds the loaded code.
		int legacyCode = (specFunc != null) ? specFunc.get() : iNSpecialFunc;
		if(legacyCode == -1){
			return;
		}
		// map the legacy special function code to a date interval unit
		int dateUnit = -1;
		// Only 0, 1, 2 and 10 through 17 have a mapping. For example, a code of 10 selects
		// dateUnit 5, clears the stored code, and adds a date-interval child built with unit 5.
		switch(legacyCode){
		case 0:
		dateUnit = 13;
		break;
		case 1:
			dateUnit = 12;
			break;
		case 10:
			dateUnit = 5;
			break;
		case 11:
			dateUnit = 24;
			break;
		case 12:
			dateUnit = 21;
			break;
		case 13:
			dateUnit = 2;
			break;
		case 14:
			dateUnit = 22;
			break;
		case 15:
			dateUnit = 20;
			break;
		case 16:
			dateUnit = 1;
			break;
		case 17:
			dateUnit = 23;
			break;
		case 2:
			dateUnit = 10;
			break;
			
			
		// For an unmapped code, the method returns before the clearing below, so both the
		// primitive and specFunc keep their value.
		default:
			return;
		}
		// Clearing the code makes the gate at the top return if afterInit runs again, so a
		// second date-interval child is not added.
		iNSpecialFunc = -1;
		// Clears the editable copy as well, because the gate above reads specFunc first whenever
		// it exists.
		if(specFunc != null){
			specFunc.set(-1);
		}
		// Only dateUnit varies; every other factory argument is a fixed literal. The child is
		// added directly, not through setSpecialFunction.
		JetObject tmp1 = (JetObject)SpecialFunctionFactory.createDateIntervalGrpBy(0L, 1L, dateUnit, false, "", 1, 0);
		ObjectLogicFactory.getBasicComponentLogic().add(this, tmp1);
	}
	
	/**
	 * First header child in child order, or null; getHeader returns the same result.
	 */
	public JetRptGroupHeaderPanel getFirstGroupHeader(){
		Vector children = this.getChildren();
		for(Object child : children){
			if(child instanceof JetRptGroupHeaderPanel){
				return (JetRptGroupHeaderPanel)child;
			}
		}
		return null;
	}
	
	/**
	 * First footer child in child order, or null; getFooter returns the same result.
	 */
	public JetRptGroupFooterPanel getFirstGroupFooter(){
		Vector children = this.getChildren();
		for(Object child : children){
			if(child instanceof JetRptGroupFooterPanel){
				return (JetRptGroupFooterPanel)child;
			}
		}
		return null;
	}
	
	/**
	 * Every ChangeByType getter below returns -1, matching the ChBy getters that report no
	 * change-by for style settings.
	 */
	public short getTopLineChangeByType() {
		return -1;
	}

	public short getBottomLineChangeByType() {
		return -1;
	}

	public short getLeftLineChangeByType() {
		return -1;
	}

	public short getRightLineChangeByType() {
		return -1;
	}

	public short getFontFaceChangeByType() {
		return -1;
	}

	public short getFontSizeChangeByType() {
		return -1;
	}

	public short getBoldChangeByType() {
		return -1;
	}

	public short getItalicChangeByType() {
		return -1;
	}

	public short getUnderlineChangeByType() {
		return -1;
	}

	public short getForegroundChangeByType() {
		return -1;
	}

	public short getBackgroundByType() {
		return -1;
	}

	/**
	 * A group panel has no based area or mapped field; these getters and getDefaultProperties
	 * return null.
	 */
	public DSTemplatible getBasedArea() {
		return null;
	}

	public DSTemplatible getBasedMapDBField() {
		return null;
	}

	public DSTemplatible getBasedMapTextField() {
		return null;
	}

	public Hashtable getDefaultProperties() {
		return null;
	}

	/**
	 * Appends 39 names after the superclass map, numbered on from its size. If the superclass has
	 * 50 entries, KeepOthers gets 50, Branch 51, and RuntimeSortBy 88. The index follows line
	 * order, so inserting a name shifts every later one. The map is built under a lock on
	 * getClass() with a second null check, and then shared through the static cache.
	 */
	public HashMap<String, Integer> getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					// Starting at the superclass size keeps the new indices after the inherited
					// ones, as long as the superclass numbers its own entries from 0.
					int index = supers.size();
					tempIdx.put(getDefinitionName(PropertyNames.KeepOthers), index++);
					tempIdx.put(getDefinitionName(PropertyNames.Branch), index++);
					tempIdx.put(getDefinitionName(PropertyNames.Grant), index++);
					tempIdx.put(getDefinitionName(PropertyNames.ShrinkFooter), index++);
					tempIdx.put(getDefinitionName(PropertyNames.SpecialNames), index++);
					tempIdx.put(getDefinitionName(PropertyNames.TOCBegin), index++);
					tempIdx.put(getDefinitionName(PropertyNames.SelectType), index++);
					tempIdx.put(getDefinitionName(PropertyNames.SpecialFunc), index++);
					tempIdx.put(getDefinitionName(PropertyNames.isExpandData), index++);
					tempIdx.put(getDefinitionName(PropertyNames.itemsPerBlock), index++);
					tempIdx.put(getDefinitionName(PropertyNames.SortBy), index++);
					tempIdx.put(getDefinitionName(PropertyNames.GroupType), index++);
					tempIdx.put(getDefinitionName(PropertyNames.SelectN), index++);
					tempIdx.put(getDefinitionName(PropertyNames.Underline), index++);
					tempIdx.put(getDefinitionName(PropertyNames.KeepGroupTogether), index++);
					tempIdx.put(getDefinitionName(PropertyNames.OthersName), index++);
					tempIdx.put(getDefinitionName(PropertyNames.RepeatWhileGF), index++);
					tempIdx.put(getDefinitionName(PropertyNames.Name_), index++);
					tempIdx.put(getDefinitionName(PropertyNames.Cascade), index++);
					tempIdx.put(getDefinitionName(PropertyNames.SelectStartPosition), index++);
					tempIdx.put(getDefinitionName(PropertyNames.GroupMask), index++);
					tempIdx.put(getDefinitionName(PropertyNames.Roles), index++);
					tempIdx.put(getDefinitionName(PropertyNames.TOCEnd), index++);
					tempIdx.put(getDefinitionName(PropertyNames.GroupOrder), index++);
					tempIdx.put(getDefinitionName(PropertyNames.SpecialOpNum), index++);
					tempIdx.put(getDefinitionName(PropertyNames.SpecialOperands), index++);
					tempIdx.put(getDefinitionName(PropertyNames.SpecialOperators), index++);
					tempIdx.put(getDefinitionName(PropertyNames.SortOrder), index++);
					tempIdx.put(getDefinitionName(PropertyNames.BLColumnName), index++);
					tempIdx.put(getDefinitionName(PropertyNames.Groups), index++);
					tempIdx.put(getDefinitionName(PropertyNames.TopN), index++);
					tempIdx.put(getDefinitionName(PropertyNames.currentBlockIndex), index++);
					tempIdx.put(getDefinitionName(PropertyNames.BLSortBy), index++);
					tempIdx.put(getDefinitionName(PropertyNames.GroupBy), index++);
					tempIdx.put(getDefinitionName(PropertyNames.NeedTopN), index++);
					tempIdx.put(getDefinitionName(PropertyNames.IndentX), index++);
					tempIdx.put(getDefinitionName(PropertyNames.SelectSkip), index++);
					tempIdx.put(getDefinitionName(PropertyNames.RuntimeColumnName), index++);
					tempIdx.put(getDefinitionName(PropertyNames.RuntimeSortBy), index++);
					// The map is published only after it is complete, so the outer null check
					// never sees a half-filled map.
					indecialMapCache = tempIdx;						
				}
			}
		}
		return indecialMapCache;
	}
	
	/**
	 * Creates every property a panel needs before it is editable, each bound to this owner and its
	 * definition name. It then sets the starting flags: anchor and TOC begin on, TOC end off,
	 * select type 0. selectSkip and the runtime column name are excluded from change-by.
	 */
	private void initBaseProperties() {
		sortBy = new JetColumnVector(this, getDefinitionName(PropertyNames.SortBy));
		sortOrder = new JetVector(this, getDefinitionName(PropertyNames.SortOrder));
		branch = new JetVector(this, getDefinitionName(PropertyNames.Branch));
		specNames = new JetVector(this, getDefinitionName(PropertyNames.SpecialNames));
		specOperators = new JetVector(this, getDefinitionName(PropertyNames.SpecialOperators));
		specOprands = new JetVector(this, getDefinitionName(PropertyNames.SpecialOperands));
		specOpNum = new JetVector(this, getDefinitionName(PropertyNames.SpecialOpNum));
		begin = new JetBoolean(this, getDefinitionName(PropertyNames.TOCBegin));
		end = new JetBoolean(this, getDefinitionName(PropertyNames.TOCEnd));
		instName = new JetString(this, getDefinitionName(PropertyNames.Name_));
		blColumnName = new JetBLColumnName(this, getDefinitionName(PropertyNames.BLColumnName), null);
		currentBlockIndex = new JetNumber(this, getDefinitionName(PropertyNames.currentBlockIndex), 0);
		itemsPerBlock = new JetNumber(this, getDefinitionName(PropertyNames.itemsPerBlock), -1);
		isExpandData = new JetBoolean(this, getDefinitionName(PropertyNames.isExpandData), true);
		shrinkFooter = new JetBoolean(this, getDefinitionName(PropertyNames.ShrinkFooter), true);
		selectType = new JetEnumeration(this, getDefinitionName(PropertyNames.SelectType), 87);
		selectN = new JetNumber(this, getDefinitionName(PropertyNames.SelectN), -1);
		selectStartPosition = new JetNumber(this, getDefinitionName(PropertyNames.SelectStartPosition), 1);
		blSortBy = new JetBLColumnVector(this, getDefinitionName(PropertyNames.BLSortBy));
		// anchor is inherited and already exists at this point, because the superclass constructor
		// has run before this one.
		anchor.set(true);
		begin.set(true);
		end.set(false);
		selectType.set(Integer.valueOf(0));

		groupsProp = new JetString(this, getDefinitionName(PropertyNames.Groups));
		rolesProp = new JetString(this, getDefinitionName(PropertyNames.Roles));
		
		indentProp = new JetUnitNumber(this, getDefinitionName(PropertyNames.IndentX), 0);
		
		selectSkip = new JetNumber(this, getDefinitionName(PropertyNames.SelectSkip));
		selectSkip.enableAllChangeBys(false);
		
		runtimeColumnNameProp = new JetString(this, getDefinitionName(PropertyNames.RuntimeColumnName));
		runtimeColumnNameProp.enableAllChangeBys(false);
		runtimeSortByProp =  new JetVector(this, getDefinitionName(PropertyNames.RuntimeSortBy));
	}
	
	/**
	 * The defaults here mirror the primitive field defaults: type 0, the order-0 text, special
	 * function -1, TopN -1, "Others" and cascade true. A fresh editable panel therefore copies the
	 * same values in toPrimitive.
	 */
	private void initGroupProperties() {
		groupType = new JetNumber(this, getDefinitionName(PropertyNames.GroupType), 0);
		groupBy = new JetColumnName(this, getDefinitionName(PropertyNames.GroupBy));
	    groupOrder = new JetString(this, getDefinitionName(PropertyNames.GroupOrder), GroupModel.getStringForOrder(0));
	    specFunc = new JetNumber(this, getDefinitionName(PropertyNames.SpecialFunc), -1);
	    needTopN = new JetBoolean(this, getDefinitionName(PropertyNames.NeedTopN), false);
	    topN = new JetNumber(this, getDefinitionName(PropertyNames.TopN), -1);
	    keepOthers = new JetBoolean(this, getDefinitionName(PropertyNames.KeepOthers), false);
	    othersName = new JetString(this, getDefinitionName(PropertyNames.OthersName), "Others");
	    grant = new JetString(this, getDefinitionName(PropertyNames.Grant));
	    cascade = new JetBoolean(this, getDefinitionName(PropertyNames.Cascade), true);
	    
	    keepGroupTogether = new JetBoolean(this, getDefinitionName(PropertyNames.KeepGroupTogether), false);
	    repeatWhileGF = new JetBoolean(this, getDefinitionName(PropertyNames.RepeatWhileGF), false);
	    groupMask = new JetString(this, getDefinitionName(PropertyNames.GroupMask));
	    haveUnderline = new JetBoolean(this, getDefinitionName(PropertyNames.Underline), false);		
	}
	
	/**
	 * Depends on the inherited bEditable flag: an editable panel gets the shared static groups,
	 * and any other panel gets null.
	 */
	public HashVector<String, List<String>> getPropGrpsDesc() {
		if(bEditable) {
			return propGrpsDesc;
		}
		return null;
	}
	
	/**
	 * Alias for getFirstGroupHeader, so any further header children are not reached through it.
	 */
	public JetRptGroupHeaderPanel getHeader() {
		return getFirstGroupHeader();
	}
	
	/**
	 * Alias for getFirstGroupFooter, with the same first-match rule.
	 */
	public JetRptGroupFooterPanel getFooter() {
		return getFirstGroupFooter();
	}
}
