/*
 * Abstract report-object base that adds border lines, border width, border and shadow colors, a
 * shadow flag and padding to JRObjectTemplate. Each border or shadow property is held twice: as an
 * editable control object, created only by setEditable, and as primitive fields, with iN/bN/cN
 * holding the value and bF/cF marking and naming a runtime change-by source. toPrimitive copies
 * control values into the primitives, while setInt, setPrimUnit and setChangeBy fill the
 * primitives directly by property name, and writePrim serializes them. The get*(dso) accessors
 * return the primitive value unless a change-by name is set; in that case they ask the
 * JRObjectResult, with the primitive as the fallback. Every name-based switch depends on the fixed
 * ids in the static propIdMap.
 */
package jet.report;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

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
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.image.ImageProvider;

public abstract class JetRptBox extends JRObjectTemplate implements PainterConstants
{
	public static final int SHADOW_WIDTH = 3;

	/** Border Width */
	public JetRptLineWidth borderWidth;

	/** Top line style */
	public JetRptBorderStyle top;

	/** Bottom line style */
	public JetRptBorderStyle bottom;

	/** Left line style */
	public JetRptBorderStyle left;

	/** Right line style */
	public JetRptBorderStyle right;

	/** Border Color */
	public JetColor borderColor;

	/** Shadow Color */
	public JetColor shadowColor;

	/**
	 * Shadow on/off control; like the other border controls it stays null until setEditable calls
	 * initBorderFields.
	 */
	public JetBoolean drawShadow;

	/* Primitive variables */
	public int iNBorderWidth = Unit.convertPixelToUnit(1);

	/**
	 * Index into EnumerationConstant.BORDERSTYLE_STR_NAMES, as setPrimUnit stores it; the
	 * constructor sets 1 and an unknown style name gives 0. The other three side fields follow the
	 * same rule.
	 */
	public int iNTopLine;

	public int iNBottomLine;

	public int iNLeftLine;

	public int iNRightLine;

	/**
	 * Static shadow value, used directly whenever bFShadow is false.
	 */
	public boolean bNShadow;

	/**
	 * Set once a change-by name for Shadow arrives through setChangeBy or toPrimitive; from then
	 * on getShadow reads the value from the data stream.
	 */
	public boolean bFShadow;

	public boolean bFBorderColor;

	public boolean bFShadowColor;

	/**
	 * Change-by name passed to the JRObjectResult lookups; meaningful only while bFShadow is true.
	 */
	public String cFShadow;

	public String cFBorderColor;

	public String cFShadowColor;

	/**
	 * Border color used when bFBorderColor is false, and also as the default passed to the dso
	 * color lookups.
	 */
	public java.awt.Color cNBorderColor = Color.black; // to store the border color in
											// primitives

	public java.awt.Color cNShadowColor = Color.black; // to store the shadow
											// color in primitive form.

	private boolean primPropInitialized;

	/**
	 * The empty table made in the constructor is replaced by the superclass table on the first
	 * getPrimProp call.
	 */
	private Hashtable<String, Integer> primPropMap;

	/**
	 * Static and shared by every instance; maps definition names to the ids used as case labels in
	 * toPrimitive, setInt, setPrimUnit and setChangeBy. Padding names are not in it, so they
	 * always go to the superclass.
	 */
	private static Hashtable<String, Integer> propIdMap = new Hashtable<String, Integer>();

	/**
	 * Padding controls are created in the constructor, so unlike the border controls they are
	 * non-null after construction.
	 */
	public JetUnitNumber topPadding;

	public JetUnitNumber bottomPadding;

	public JetUnitNumber leftPadding;

	public JetUnitNumber rightPadding;

	/**
	 * Static cache shared by every instance of every subclass; getIndecialMap builds it on its
	 * first call.
	 */
	private static HashMap<String, Integer> indexMap = null;

	static {
		// These ids must stay equal to those added in getPrimProp and to the case labels of the
		// switches below.
		propIdMap.put(PropertyNames.getDefinitionName(PropertyNames.Shadow), new Integer(29));
		propIdMap.put(PropertyNames.getDefinitionName(PropertyNames.BorderWidth), new Integer(31));
		propIdMap.put(PropertyNames.getDefinitionName(PropertyNames.TopLine), new Integer(33));
		propIdMap.put(PropertyNames.getDefinitionName(PropertyNames.BottomLine), new Integer(34));
		propIdMap.put(PropertyNames.getDefinitionName(PropertyNames.LeftLine), new Integer(35));
		propIdMap.put(PropertyNames.getDefinitionName(PropertyNames.RightLine), new Integer(36));
		propIdMap.put(PropertyNames.getDefinitionName(PropertyNames.BorderColor), new Integer(42));
		propIdMap.put(PropertyNames.getDefinitionName(PropertyNames.ShadowColor), new Integer(96));
	}

	/**
	 * constructor: set default values, and enlarge primitive size
	 */
	public JetRptBox()
	{
		primPropInitialized = false;
		primPropMap = new Hashtable<String, Integer>();
		initPaddingFields();
		// Adds 8, matching the eight properties this class registers in propIdMap and writes in
		// writePrim.
		primProSize += 8;
		// Same line default that initBorderFields gives the controls, so the primitives and the
		// controls agree before any toPrimitive call.
		iNTopLine = 1;
		iNBottomLine = 1;
		iNLeftLine = 1;
		iNRightLine = 1;
		cNShadowColor = Color.black;

	}

	/**
	 * to generate primitive property name map
	 * 
	 * @return Hashtable to store prim properties.
	 */
	public Hashtable<String, Integer> getPrimProp()
	{
		// Built once: the first call takes the superclass table and adds the eight ids, and later
		// calls return that same table.
		if (!primPropInitialized)
		{
			primPropInitialized = true;
			primPropMap = super.getPrimProp();

			primPropMap.put(PropertyNames.getDefinitionName(PropertyNames.Shadow), new Integer(29));
			primPropMap.put(PropertyNames.getDefinitionName(PropertyNames.BorderWidth),
					new Integer(31));
			primPropMap.put(PropertyNames.getDefinitionName(PropertyNames.TopLine), new Integer(33));
			primPropMap.put(PropertyNames.getDefinitionName(PropertyNames.BottomLine), new Integer(34));
			primPropMap.put(PropertyNames.getDefinitionName(PropertyNames.LeftLine), new Integer(35));
			primPropMap.put(PropertyNames.getDefinitionName(PropertyNames.RightLine), new Integer(36));
			primPropMap.put(PropertyNames.getDefinitionName(PropertyNames.BorderColor), new Integer(42));
			primPropMap.put(PropertyNames.getDefinitionName(PropertyNames.ShadowColor), new Integer(96));
		}
		return primPropMap;
	} // eo getPrimProp

	/**
	 * to Set editable,so create managedmember fields.
	 */
	public void setEditable()
	{
		// The superclass step runs first; the border controls exist only after initBorderFields,
		// and toPrimitive and the *ChangeByType methods check for them.
		super.setEditable();
		initBorderFields();
	}

	/**
	 * to get primitive from different object.
	 * 
	 * @param name
	 *            property name
	 */
	public void toPrimitive(String name)
	{
		// shadowColor is one of the controls created in initBorderFields, so a null value means
		// setEditable has not run and the call does nothing.
		if (shadowColor != null) // check if the editable fields have been created
		{
			String changby = null;
			int propID = 0;

			// Names outside this class's eight properties go to the superclass and return at once.
			Integer temp = propIdMap.get(name);

			if (temp == null)
			{
				super.toPrimitive(name);
				return;
			}
			else
			// temp != null
			{
				propID = (temp).intValue();
			}

			switch (propIdMap.get(name).intValue())
			{
				case 29: // "Shadow"
					// Copies both the value and its runtime change-by; a non-null change-by sets
					// bFShadow, so later getShadow calls query the data stream.
					bNShadow = drawShadow.get();
					cFShadow = (String) drawShadow.getRuntimeChangeBy();
					bFShadow = (cFShadow != null);
					if (bFShadow)
						changby = cFShadow;
					break;
				case 31: // "BorderWidth"
					// Width and line styles have no change-by here; only the value is copied.
					iNBorderWidth = borderWidth.getUnit();
					break;
				case 33: // "TopLine"
					iNTopLine = top.intValue();
					break;
				case 34: // "BottomLine"
					iNBottomLine = bottom.intValue();
					break;
				case 35: // "LeftLine"
					iNLeftLine = left.intValue();
					break;
				case 36: // "RightLine"
					iNRightLine = right.intValue();
					break;
				case 42: // "BorderColor"
					cNBorderColor = borderColor.get();
					cFBorderColor = (String) borderColor.getRuntimeChangeBy();
					bFBorderColor = (cFBorderColor != null);
					if (bFBorderColor)
						changby = cFBorderColor;
					break;
				case 96: // "ShadowColor"
					cNShadowColor = shadowColor.get();
					cFShadowColor = (String) shadowColor.getRuntimeChangeBy();
					bFShadowColor = (cFShadowColor != null);
					if (bFShadowColor)
						changby = cFShadowColor;
					break;
				default:
			}
			// Only Shadow, BorderColor and ShadowColor can set changby, so only they are passed on
			// with their id.
			if (changby != null)
			{
				addPrimByF(changby, propID);
			}
		}
	}// eo toPrimitive()

	/**
	 * get shadow by (dso)
	 * 
	 * @param dso
	 *            DataStreamObject
	 * @return boolean is shadow
	 */
	public boolean getShadow(JRObjectResult dso)
	{
		// With no change-by the stored flag is returned; otherwise dso.getBoolean looks up
		// cFShadow and falls back to bNShadow.
		if (!bFShadow)
			return bNShadow;
		return dso.getBoolean(cFShadow, bNShadow);
	}

	/**
	 * The dso argument is ignored: width and line styles never get a change-by here, which is why
	 * the matching *ChBy methods return false.
	 */
	public int getBorderWidth(JRObjectResult dso)
	{
		return iNBorderWidth;
	}

	public int getTopLine(JRObjectResult dso)
	{
		return iNTopLine;
	}

	public int getBottomLine(JRObjectResult dso)
	{
		return iNBottomLine;
	}

	public int getLeftLine(JRObjectResult dso)
	{
		return iNLeftLine;
	}

	public int getRightLine(JRObjectResult dso)
	{
		return iNRightLine;
	}

	public java.awt.Color getBorderColor(JRObjectResult dso)
	{
		if (!bFBorderColor)
			return cNBorderColor;
		return dso.getColor(cFBorderColor, cNBorderColor);
	}

	public java.awt.Color getShadowColor(JRObjectResult dso)
	{
		if (!bFShadowColor)
			return cNShadowColor;
		return dso.getColor(cFShadowColor, cNShadowColor);
	}

	/**
	 * Same rule as getShadow(dso), but the lookup also receives the given record.
	 */
	public boolean getShadow(JRObjectResult dso, Record rec)
	{
		if (!bFShadow)
			return bNShadow;
		return dso.getBoolean(cFShadow, rec, bNShadow);
	}

	public java.awt.Color getBorderColor(JRObjectResult dso, Record rec)
	{
		if (!bFBorderColor)
			return cNBorderColor;
		return dso.getColor(cFBorderColor, rec, cNBorderColor);
	}

	public java.awt.Color getShadowColor(JRObjectResult dso, Record rec)
	{
		if (!bFShadowColor)
			return cNShadowColor;
		return dso.getColor(cFShadowColor, rec, cNShadowColor);
	}

	/**
	 * These *ChBy methods report whether the matching get* call would consult the data stream.
	 */
	public boolean getShadowChBy()
	{
		return bFShadow;
	}

	public boolean getBorderWidthChBy()
	{ // iNBorderWidth is not a method but a member.
		return false;
	}

	public boolean getTopLineChBy()
	{ // iNTopLine is not a method but a member.
		return false;
	}

	public boolean getBottomLineChBy()
	{ // iNBottomLine is not a method but a member.
		return false;
	}

	public boolean getLeftLineChBy()
	{ // iNLeftLine is not a method but a member.
		return false;
	}

	public boolean getRightLineChBy()
	{ // iNRightLine is not a method but a member.
		return false;
	}

	public boolean getBorderColorChBy()
	{
		return bFBorderColor;
	}

	public boolean getShadowColorChBy()
	{
		return bFShadowColor;
	}

	/**
	 * Provide attribute int to different varibales.
	 * 
	 * @param name
	 *            property name
	 * @param value
	 *            value in int
	 */
	public void setInt(String name, int value, int version)
	{
		// Only Shadow and BorderWidth are set from ints. Other names that are in propIdMap match
		// no case and are ignored, and names outside it go to the superclass.
		boolean handled = false;
		Integer temp = propIdMap.get(name);

		if (temp != null)
		{
			switch (propIdMap.get(name).intValue())
			{
				case 29: // "Shadow"
					// Any non-zero value means true, e.g. 1 or -1 gives true and 0 gives false.
					bNShadow = (value != 0);
					handled = true;
					break;
				case 31: // "BorderWidth"
					// The stored value and its version go through Unit.upgrade before being kept.
					iNBorderWidth = Unit.upgrade(value, version, true);
					handled = true;
					break;
			}
		}
		else if (!handled)
			super.setInt(name, value, version);
	}

	/**
	 * access attribute unit to different varibales
	 * 
	 * @param name
	 *            property name
	 * @param value
	 *            value in String
	 */
	public void setPrimUnit(String name, String value)
	{
		// Line styles arrive as style names and colors as strings; Shadow and BorderWidth match no
		// case here and are ignored, and unmapped names go to the superclass. value must be
		// non-null for the line cases.
		boolean handled = false;
		Integer temp = propIdMap.get(name);
		int i;
		boolean bSet;

		if (temp != null)
		{
			switch (propIdMap.get(name).intValue())
			{
				// The loop does not stop at a match, so if names repeat the last one wins.
				// Example: a value equal to BORDERSTYLE_STR_NAMES[2] gives iNTopLine 2, and an
				// unmatched value gives 0.
				case 33: // "TopLine", stored as the index of the matching border style name
					handled = true;
					bSet = false;
					for (i = 0; i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; i++)
					{
						if (value.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[i]))
						{
							iNTopLine = i;
							bSet = true;
						}
					}
					if (!bSet)
					{
						iNTopLine = 0;
					}
					break;
				case 34: // "BottomLine"
					handled = true;
					bSet = false;
					for (i = 0; i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; i++)
					{
						if (value.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[i]))
						{
							iNBottomLine = i;
							bSet = true;
						}
					}
					if (!bSet)
					{
						iNBottomLine = 0;
					}
					break;
				case 35: // "LeftLine"
					handled = true;
					bSet = false;
					for (i = 0; i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; i++)
					{
						if (value.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[i]))
						{
							iNLeftLine = i;
							bSet = true;
						}
					}
					if (!bSet)
					{
						iNLeftLine = 0;
					}
					break;
				case 36: // "RightLine"
					handled = true;
					bSet = false;
					for (i = 0; i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; i++)
					{
						if (value.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[i]))
						{
							iNRightLine = i;
							bSet = true;
						}
					}
					if (!bSet)
					{
						iNRightLine = 0;
					}
					break;
				case 42: // "BorderColor"
					handled = true;
					// The string is turned into a color by MiscTools._mapStringToColor.
					cNBorderColor = MiscTools._mapStringToColor(value);
					break;
				case 96: // "ShadowColor"
					handled = true;
					cNShadowColor = MiscTools._mapStringToColor(value);
					break;
			}
		}
		else if (!handled)
			super.setPrimUnit(name, value);
	}

	/**
	 * provide changeby as string:
	 * 
	 * @param name
	 *            property name
	 * @param changby
	 *            change by of type String
	 */
	public void setChangeBy(String name, String changby)
	{
		// Only Shadow, BorderColor and ShadowColor take a change-by here. Other mapped names are
		// ignored, and unmapped names are passed to the superclass.
		boolean handled = false;
		int propID = 0;

		Integer temp = propIdMap.get(name);
		if (temp != null)
		{
			propID = temp.intValue();
			switch (propID)
			{
				case 29: // "Shadow"
					bFShadow = true;
					cFShadow = changby;
					handled = true;
					break;
				case 42: // "BorderColor"
					bFBorderColor = true;
					cFBorderColor = changby;
					handled = true;
					break;
				case 96: // "ShadowColor"
					bFShadowColor = true;
					cFShadowColor = changby;
					handled = true;
					break;
			}
		}
		else if (!handled)
			super.setChangeBy(name, changby);

		// Runs for every name, with propID left at 0 when the name is not in propIdMap.
		addPrimByF(changby, propID);
	}

	public short writePrim(short propNameCount, HashVector<String, Short> propNames, DataOutput out, ImageProvider imgProvider) throws IOException
	{
		// The superclass writes first and returns its running count, so this class's property
		// numbers continue after its own.
		propNameCount = super.writePrim(propNameCount, propNames, out, imgProvider);
		Short propNum;
		// propNames is shared across the write: a name already present keeps its number, otherwise
		// it takes the next count. Example: a count of 10 with none of these names known gives
		// Shadow 10 through ShadowColor 17, and 18 is returned.
		propNum = propNames.get(PropertyNames.getDefinitionName(PropertyNames.Shadow));
		if (propNum == null)
		{
			propNames.put(PropertyNames.getDefinitionName(PropertyNames.Shadow),
					propNum = new Short(propNameCount++));
		}

		// Writes the change-by flag, the static value and the change-by name together.
		WriterTool.writePrimBool((short) propNum, bFShadow, bNShadow, cFShadow, out);

		propNum = propNames.get(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
		if (propNum == null)
		{
			propNames.put(PropertyNames.getDefinitionName(PropertyNames.BorderWidth), propNum = new Short(
					propNameCount++));
		}
		// Width and line styles are written with the change-by flag false and no name; the last
		// argument is 4 for width and 3 for each side.
		WriterTool.writePrimUnit(propNum, false, iNBorderWidth, null, out, 4);

		propNum = propNames.get(PropertyNames.getDefinitionName(PropertyNames.TopLine));
		if (propNum == null)
		{
			propNames.put(PropertyNames.getDefinitionName(PropertyNames.TopLine), propNum = new Short(
					propNameCount++));
		}
		WriterTool.writePrimUnit(propNum, false, iNTopLine, null, out, 3);

		propNum = propNames.get(PropertyNames.getDefinitionName(PropertyNames.BottomLine));
		if (propNum == null)
		{
			propNames.put(PropertyNames.getDefinitionName(PropertyNames.BottomLine),
					propNum = new Short(propNameCount++));
		}
		WriterTool.writePrimUnit(propNum, false, iNBottomLine, null, out, 3);

		propNum = propNames.get(PropertyNames.getDefinitionName(PropertyNames.LeftLine));
		if (propNum == null)
		{
			propNames.put(PropertyNames.getDefinitionName(PropertyNames.LeftLine), propNum = new Short(
					propNameCount++));
		}
		WriterTool.writePrimUnit(propNum, false, iNLeftLine, null, out, 3);

		propNum = propNames.get(PropertyNames.getDefinitionName(PropertyNames.RightLine));
		if (propNum == null)
		{
			propNames.put(PropertyNames.getDefinitionName(PropertyNames.RightLine), propNum = new Short(
					propNameCount++));
		}
		WriterTool.writePrimUnit(propNum, false, iNRightLine, null, out, 3);

		propNum = propNames.get(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
		if (propNum == null)
		{
			propNames.put(PropertyNames.getDefinitionName(PropertyNames.BorderColor), propNum = new Short(
					propNameCount++));
		}
		// Colors carry their change-by state, as Shadow does.
		WriterTool.writePrimColor(propNum, bFBorderColor, cNBorderColor, cFBorderColor, out);

		propNum = propNames.get(PropertyNames.getDefinitionName(PropertyNames.ShadowColor));
		if (propNum == null)
		{
			propNames.put(PropertyNames.getDefinitionName(PropertyNames.ShadowColor), propNum = new Short(
					propNameCount++));
		}
		WriterTool.writePrimColor(propNum, bFShadowColor, cNShadowColor, cFShadowColor, out);

		return propNameCount;

	} // eo writePrim

	public HashMap<String, Integer> getIndecialMap()
	{
		// Checked once outside the lock and again inside it, so only the first callers take the
		// lock.
		if (indexMap == null)
		{
			// Sync on the class so the shared map is built only once
			synchronized (getClass())
			{
				if (indexMap == null)
				{
					// Filled in a local map and assigned at the end, so indexMap goes from null to
					// a complete map in one assignment.
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					// New indexes continue after the superclass entries in this fixed order.
					// Example: 20 superclass entries give Shadow 20, RightLine 21, and so on up to
					// TopLine 31 for the twelve names.
					int index = supers.size();
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Shadow), new Integer(
							index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RightLine), new Integer(
							index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BottomLine),
							new Integer(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.padding_bottom),
							new Integer(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ShadowColor), new Integer(
							index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BorderColor), new Integer(
							index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.padding_top), new Integer(
							index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BorderWidth), new Integer(
							index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.padding_right),
							new Integer(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.padding_left),
							new Integer(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.LeftLine), new Integer(
							index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TopLine), new Integer(
							index++));
					indexMap = tempIdx;
				}
			}
		}
		return indexMap;
	}

	/**
	 * Static cache shared by every instance, filled on the first editable call to getPropGrpsDesc.
	 */
	private static HashVector<String, List<String>> propGroups = null;

	public HashVector<String, List<String>> getPropGrpsDesc()
	{

		// Returns null for non-editable objects. The first editable call builds the groups from
		// the superclass groups and adds Padding and Border, and later calls return the cached
		// object.
		if (bEditable)
		{
			if (propGroups != null)
				return propGroups;
			propGroups = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGroups == null)
				propGroups = new HashVector<String, List<String>>();

			String grpName = "";
			List<String> items = new Vector<String>();

			grpName = "Padding";
			items = new Vector<String>(4);
			items.add(PropertyNames.getDefinitionName(PropertyNames.padding_top));
			items.add(PropertyNames.getDefinitionName(PropertyNames.padding_bottom));
			items.add(PropertyNames.getDefinitionName(PropertyNames.padding_left));
			items.add(PropertyNames.getDefinitionName(PropertyNames.padding_right));
			propGroups.put(grpName, items);

			grpName = "Border";
			items = new Vector<String>(8);
			items.add(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
			items.add(PropertyNames.getDefinitionName(PropertyNames.TopLine));
			items.add(PropertyNames.getDefinitionName(PropertyNames.BottomLine));
			items.add(PropertyNames.getDefinitionName(PropertyNames.LeftLine));
			items.add(PropertyNames.getDefinitionName(PropertyNames.RightLine));
			items.add(PropertyNames.getDefinitionName(PropertyNames.Shadow));
			items.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
			items.add(PropertyNames.getDefinitionName(PropertyNames.ShadowColor));
			propGroups.put(grpName, items);

			return propGroups;
		}
		else
			return null;
	}// eo getPropGrpsDesc

	/**
	 * Creates the padding fields.
	 */
	private void initPaddingFields()
	{
		// Each control is bound to this object under its padding property's definition name.
		topPadding = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.padding_top));
		bottomPadding = new JetUnitNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.padding_bottom));
		leftPadding = new JetUnitNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.padding_left));
		rightPadding = new JetUnitNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.padding_right));
	}

	/**
	 * Creates the border and shadow fields with their defaults.
	 */
	private void initBorderFields()
	{
		// After creation, the defaults are set to match the constructor's primitives: side styles
		// 1, shadow off and black shadow color, with black also given to borderColor at creation.
		borderWidth = new JetRptLineWidth(this, PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
		top = new JetRptBorderStyle(this, PropertyNames.getDefinitionName(PropertyNames.TopLine));
		bottom = new JetRptBorderStyle(this, PropertyNames.getDefinitionName(PropertyNames.BottomLine));
		left = new JetRptBorderStyle(this, PropertyNames.getDefinitionName(PropertyNames.LeftLine));
		right = new JetRptBorderStyle(this, PropertyNames.getDefinitionName(PropertyNames.RightLine));

		borderColor = new JetColor(this, PropertyNames.getDefinitionName(PropertyNames.BorderColor),
				Color.black);
		drawShadow = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Shadow));
		shadowColor = new JetColor(this, PropertyNames.getDefinitionName(PropertyNames.ShadowColor),
				Color.black);
		top.set(new Integer(1));
		bottom.set(new Integer(1));
		left.set(new Integer(1));
		right.set(new Integer(1));
		drawShadow.set(false);
		shadowColor.set(Color.black);

	}

	// Bit flags: 1 = changed by other, 2 = changed by format, 4 = changed by BL
	public short getTopLineChangeByType()
	{
		// Returns -1 before setEditable has created the controls; otherwise the flags are ORed,
		// e.g. changed by format and by BL gives 2|4 = 6.
		if (top == null)
		{
			return -1;
		}
		else
		{
			short ret = 0;
			if (top.isChangeByOther())
			{
				ret = 1;
			}
			if (top.isChagneByFmtt())
			{
				ret = (short) (2 | ret);
			}
			if (top.isChangeByBL())
			{
				ret = (short) (4 | ret);
			}
			return ret;
		}
	}

	/**
	 * Same flag rules as getTopLineChangeByType, applied to the bottom line.
	 */
	public short getBottomLineChangeByType()
	{
		if (bottom == null)
		{
			return -1;
		}
		else
		{
			short ret = 0;
			if (bottom.isChangeByOther())
			{
				ret = 1;
			}
			if (bottom.isChagneByFmtt())
			{
				ret = (short) (2 | ret);
			}
			if (bottom.isChangeByBL())
			{
				ret = (short) (4 | ret);
			}
			return ret;
		}
	}

	/**
	 * Same flag rules as getTopLineChangeByType, applied to the left line.
	 */
	public short getLeftLineChangeByType()
	{
		if (left == null)
		{
			return -1;
		}
		else
		{
			short ret = 0;
			if (left.isChangeByOther())
			{
				ret = 1;
			}
			if (left.isChagneByFmtt())
			{
				ret = (short) (2 | ret);
			}
			if (left.isChangeByBL())
			{
				ret = (short) (4 | ret);
			}
			return ret;
		}
	}

	/**
	 * Same flag rules as getTopLineChangeByType, applied to the right line.
	 */
	public short getRightLineChangeByType()
	{
		if (right == null)
		{
			return -1;
		}
		else
		{
			short ret = 0;
			if (right.isChangeByOther())
			{
				ret = 1;
			}
			if (right.isChagneByFmtt())
			{
				ret = (short) (2 | ret);
			}
			if (right.isChangeByBL())
			{
				ret = (short) (4 | ret);
			}
			return ret;
		}
	}

} // end class JetRptBox
