/*
 * Holds a named, typed style as a tree node whose properties are copied from a source object. The
 * object-based constructor puts StyleName, StyleType and Description in a "Style" group, then
 * copies the object's other properties and groups through transProperties. dupStyle builds a fresh
 * object of the stored type, carries this node's values into it and wraps the result in a new
 * node. Static tables map style types to image types and list the compatible types.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetPropertyGroup;
import jet.controls.JetString;
import jet.export.xml.XMLToObject;
import jet.log.JRLogger;
import jet.util.HashVector;

public class JetUStyleNode extends JetUTreeNode implements JetUStyle {

	public JetString stlName;

	public JetString stlType;

	public JetString des;

	transient ObjectInfo objInfo;

	JetObject srcObj;

	private Hashtable props;

	private static JRLogger logger;
	public JetUStyleNode() {
		stlName = new JetString(this, "StyleName");
		stlType = new JetString(this, "StyleType");
		des = new JetString(this, "Description");
		objInfo = null;
		srcObj = null;
		props = null;
		logger = JRLogger.getLogger(JetUStyleNode.class.getName());
	}

	/**
	 * Only stores the given table, which getObjProperties returns. It does not build the property
	 * groups that the object-based constructor creates.
	 */
	public JetUStyleNode(Hashtable props, String name, String objType,
			String desc) {
		stlName = new JetString(this, "StyleName");
		stlType = new JetString(this, "StyleType");
		des = new JetString(this, "Description");
		objInfo = null;
		srcObj = null;
		this.props = null;
		logger = JRLogger.getLogger(JetUStyleNode.class.getName());
		this.props = props;
		setName(name);
		setType(objType);
		setDesc(desc);
	}

	/**
	 * Name and type are set before transProperties, which leaves out the source's own StyleName,
	 * StyleType and Description, so these values stay. The edit flag of name and type is set to 0.
	 */
	public JetUStyleNode(JetObject obj, String name, String objType, String desc) {
		stlName = new JetString(this, "StyleName");
		stlType = new JetString(this, "StyleType");
		des = new JetString(this, "Description");
		objInfo = null;
		srcObj = null;
		props = null;
		logger = JRLogger.getLogger(JetUStyleNode.class.getName());
		setName(name);
		setType(objType);
		setDesc(desc);
		setSrcObject(obj);
		stlName.setEditFlag(0);
		stlType.setEditFlag(0);
		addPropertyGroupDirectly("Style");
		addPropertytoGroupDirectly("StyleName", "Style");
		addPropertytoGroupDirectly("StyleType", "Style");
		addPropertytoGroupDirectly("Description", "Style");
		transProperties(obj);

	}

	private void setSrcObject(JetObject obj) {
		srcObj = obj;
	}

	public JetObject getSrcObject() {
		return srcObj;
	}

	/**
	 * Recreates the source's property groups by name, then adds each source property to the group
	 * the source assigns it.
	 */
	public void transProperties(JetObject oldObj) {
		Hashtable oldProps = new Hashtable();
		HashVector oldPropGrps = new HashVector();
		oldPropGrps = oldObj.getPropertyGroups();
		Enumeration grpNames = oldPropGrps.keys();
		Hashtable _props = new Hashtable();
		boolean by = false;
		boolean bx = false;
		boolean tx = false;
		boolean ty = false;
		while (grpNames.hasMoreElements())
			addPropertyGroupDirectly((String) grpNames.nextElement());

		oldProps = oldObj.getProperties();
		// The four attach-position properties are set aside from the general pass. Each flag
		// records whether the source had that property, so only the ones present are re-added
		// afterwards.
		if (oldProps.containsKey("TopAttachPosX")) {
			_props.put("TopAttachPosX", oldProps.get("TopAttachPosX"));
			oldProps.remove("TopAttachPosX");
			tx = true;
		}
		if (oldProps.containsKey("TopAttachPosY")) {
			_props.put("TopAttachPosY", oldProps.get("TopAttachPosY"));
			oldProps.remove("TopAttachPosY");
			ty = true;
		}
		if (oldProps.containsKey("BottomAttachPosY")) {
			_props.put("BottomAttachPosY", oldProps.get("BottomAttachPosY"));
			oldProps.remove("BottomAttachPosY");
			by = true;
		}
		if (oldProps.containsKey("BottomAttachPosX")) {
			_props.put("BottomAttachPosX", oldProps.get("BottomAttachPosX"));
			oldProps.remove("BottomAttachPosX");
			bx = true;
		}
		// Dropped so the source cannot replace this node's own style properties.
		oldProps.remove("StyleName");
		oldProps.remove("StyleType");
		oldProps.remove("Description");
		Enumeration e = oldProps.keys();
		String propName;
		while (e.hasMoreElements()) {
			propName = (String) e.nextElement();
			addProperty((JetProperty) oldProps.get(propName));
			addPropertytoGroupDirectly(propName, oldObj
					.getGroupNamebyPropName(propName));
		}
		// attach positions are added last, in the Geometry group
		if (tx) {
			add((JetProperty) _props.get("TopAttachPosX"));
			addPropertytoGroupDirectly("TopAttachPosX", "Geometry");
		}
		if (ty) {
			add((JetProperty) _props.get("TopAttachPosY"));
			addPropertytoGroupDirectly("TopAttachPosY", "Geometry");
		}
		if (bx) {
			add((JetProperty) _props.get("BottomAttachPosX"));
			addPropertytoGroupDirectly("BottomAttachPosX", "Geometry");
		}
		if (by) {
			add((JetProperty) _props.get("BottomAttachPosY"));
			addPropertytoGroupDirectly("BottomAttachPosY", "Geometry");
		}
	}


	public void delete() {
		deleteStyle();
	}

	public boolean deleteStyle() {
		// Assumes that the parent, if there is one, is a JetUStyleGroup; the cast throws
		// otherwise. Returns true even when there is no parent.
		JetUStyleGroup parentNode = (JetUStyleGroup) getParent();
		if (parentNode != null)
			parentNode.remove(this);
		return true;
	}

	public JetUStyleNode dupStyle() {
		String objType = getType();
		JetUStyleNode newStl = null;
		try {
			// Builds a new object of the stored type from its tag. Any failure along the way is
			// logged, and the method then returns null.
			JetObject obj = XMLToObject
					.createObject(XMLToObject.getTag(objType));
			// A blank style node supplies StyleName, StyleType and Description, which are added to
			// the object in a "Style" group.
			JetUStyleNode _stl = new JetUStyleNode();
			obj.addPropertyGroup("Style");
			Enumeration _props = _stl.getProperties().keys();
			String _pname;
			while (_props.hasMoreElements()) {
				_pname = (String) _props.nextElement();
				obj.add(_stl.nameToProperty(_pname));
				obj.addPropertyToGroup(_pname, "Style");
			}
			Hashtable objProps = new Hashtable();
			// For each property name this style holds, records the object's property of the same
			// name.
			for (Enumeration stlProps = getProperties().keys(); stlProps
					.hasMoreElements();) {
				String pname = (String) stlProps.nextElement();
				objProps.put(pname, obj.nameToProperty(pname));
			}

			// Group membership is read before removePropertiesAndGroups clears the object, so each
			// kept property can go back to its old group.
			Hashtable prop2Grp = getPropNameToGroupNameTbl(obj);

			obj.removePropertiesAndGroups();
			String proName;
			String grpName;
			for (Enumeration proNames = objProps.keys(); proNames
					.hasMoreElements();) {
				proName = (String) proNames.nextElement();
				grpName = (String) prop2Grp.get(proName);
				// Only the properties this style holds are restored. Each one takes this style's
				// value through its string form, so values must survive toString followed by set.
				obj.add((JetProperty) objProps.get(proName));
				JetProperty oprop = obj.nameToProperty(proName);
				JetProperty sprop = nameToProperty(proName);
				oprop.set(sprop.toString());
				if (!obj.isIncludePropertyGroupDirectly(grpName))
					obj.addPropertyGroupDirectly(grpName);
				obj.addPropertytoGroupDirectly(proName, grpName);
			}
			// The new node copies the rebuilt object's properties in the same way as the
			// object-based constructor.
			newStl = new JetUStyleNode(obj, getName(), objType, getDesc());
		} catch (Exception ex) {
			if (logger.isErrorEnabled()) {
				logger.error("", ex); //$NON-NLS-1$
			}
		}
		return newStl;
	}

	protected void createObjectInfo() {
		objInfo = new ObjectInfo(this, null);
	}

	/**
	 * objInfo is transient, so after deserialization it is null and is rebuilt here on first use.
	 */
	public ObjectInfo getObjectInfo() {
		if (objInfo == null)
			createObjectInfo();
		return objInfo;
	}

	public void setName(String tagName) {
		stlName.set(tagName);
	}

	public String getName() {
		return stlName.get();
	}

	public String getType() {
		return stlType.get();
	}

	public String getImgType() {
		// Returns null for a style type that has no entry in styleTypes.
		return (String) styleTypes.get(stlType.get());
	}

	public void setType(String objType) {
		stlType.set(objType);
	}

	public void setDesc(String value) {
		des.set(value);
	}

	public String getDesc() {
		return des.get();
	}

	public Hashtable getObjProperties() {
		return props;
	}

	/**
	 * Maps a style type to its image type, and several types can share one. For example,
	 * MediaField, CTAggField and CTDBField all map to DBField.
	 */
	public static Hashtable styleTypes;
	private static final String COMPATIBLE_TYPES[];

	static {
		styleTypes = new Hashtable();
		styleTypes.put("ArcShape", "ArcShape");
		styleTypes.put("Box", "Box");
		styleTypes.put("Line", "Line");
		styleTypes.put("OvalShape", "OvalShape");
		styleTypes.put("RoundBoxShape", "RoundBoxShape");
		styleTypes.put("Label", "Label");
		styleTypes.put("DBField", "DBField");
		styleTypes.put("MediaField", "DBField");
		styleTypes.put("Image", "Image");
		styleTypes.put("Text", "Text");
		styleTypes.put("ChartPlatform", "Chart");
		styleTypes.put("ReportHeaderPanel", "rptheader");
		styleTypes.put("PageHeaderPanel", "pageheader");
		styleTypes.put("DetailPanel", "detail");
		styleTypes.put("PageFooterPanel", "pagefooter");
		styleTypes.put("ReportFooterPanel", "rptfooter");
		styleTypes.put("Subreport", "subreport");
		styleTypes.put("SpecialField", "");
		styleTypes.put("GroupHeaderPanel", "grpheader");
		styleTypes.put("GroupFooterPanel", "grpfooter");
		styleTypes.put("CTCrossTab", "CrossTab");
		styleTypes.put("CTAggField", "DBField");
		styleTypes.put("CTDBField", "DBField");
		styleTypes.put("CTTextField", "Label");
		styleTypes.put("ParameterField", "Parameter");

		styleTypes.put("DataObject", "DataObject");
		styleTypes.put("DataObjectHeaderPanel", "rptheader");
		styleTypes.put("DataObjectFooterPanel", "rptfooter");
		styleTypes.put("DataObjectDetailPanel", "detail");
		styleTypes.put("DataObjectGroupFooterPanel", "grpfooter");
		styleTypes.put("DataObjectGroupHeaderPanel", "grpheader");
		styleTypes.put("Table", "Table");
		styleTypes.put("Column", "Column");
		styleTypes.put("Map", "Map");
		styleTypes.put("MapDBField", "JetRptMapDBField");
		styleTypes.put("MapTextField", "JetRptMapTextField");

		COMPATIBLE_TYPES = (new String[] { "*", "ArcShape", "CTAggField",
				"CTAggSpecialField",
				"CTCrossTab",
				"CTDBField",
				"CTDBTitleField", "CTLabelField", "CTTextField", "DBField",
				"DetailPanel",
				"FilterControl",
				"Form",
				"Box",
				"GroupControlImg",
				"GroupFooterPanel",
				"GroupHeaderPanel",
				"Line",
				"MultiValueContainer",
				"OvalShape",
				"PageFooterPanel",
				"PageHeaderPanel",
				"ParallelDetailPanel",
				"ParamForm",
				"ParameterField",
				"Image",
				"RefParameterField",
				"ReportBody",
				"RoundBoxShape",
				"BandedColumnInfos",
				"BandedFooter",
				"BandedHeader",
				"BandedObject",
				"BandedPageFooter",
				"BandedPageHeader",
				"Subreport",
				"SpecialField",
				"TOC",
				"TextBox",
				"TextField",

				"ChartLabelObject",
				"ChartLegendObject",
				"ChartPaperObject",
				"ChartObject",

				"NavigationCtrl", "NavigationItem", "OLEObject",

				"TableComp", "TableCell", "TableDetail", "TableFooter",
				"TableGroupFooter", "TableGroupHeader", "TableHeader",
				"Tabular", "TabularCell",

				"JBrowser",
				"JHyperLink", "JRotator" });
	}

	/**
	 * Returns the shared array itself, so a caller that changes an element changes it for every
	 * later caller.
	 */
	public static String[] getCompatibleStyleTypes() {
		return COMPATIBLE_TYPES;
	}

	public String getInstancePrefix() {
		return "StyleNode";
	}

	/**
	 * Fixed indices 0 to 2 for the three style property names, returned as is by getIndecialMap.
	 */
	private static final HashMap nameIdx = new HashMap(3);
	static {
		nameIdx.put("StyleType", new Integer(0));
		nameIdx.put("Description", new Integer(1));
		nameIdx.put("StyleName", new Integer(2));
	}

	public HashMap getIndecialMap() {
		return nameIdx;
	}

	/**
	 * Builds a table from property name to group name. When a property sits in more than one
	 * group, the group visited last wins. An object with no groups gives an empty table.
	 */
	private Hashtable getPropNameToGroupNameTbl(JetObject object) {
		HashVector groups = object.getPropertyGroups();
		Hashtable retTbl = new Hashtable(10, 1);
		if (groups == null)
			return retTbl;
		for (Enumeration keys = groups.elements(); keys.hasMoreElements();) {
			JetPropertyGroup group = (JetPropertyGroup) groups.get(keys
					.nextElement());
			String grpName = group.getName();
			Vector props = group.getProperties();
			for (int i = 0; i < props.size(); i++)
				retTbl.put(((JetProperty) props.get(i)).getName(), grpName);

		}

		return retTbl;
	}
}
