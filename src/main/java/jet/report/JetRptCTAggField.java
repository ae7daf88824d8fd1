/*
 * Represents a crosstab aggregation field. It keeps x depth, y depth and index both as editable
 * JetNumber properties and as primitive ints. The field's source depends on useType, which is 0
 * for aggregation, 1 for a direct column and 2 for a crosstab formula. The editable numbers exist
 * only after setEditable. toPrimitive copies them into the ints, setInt loads the ints directly,
 * and writePrim serialises the ints after the superclass properties through a shared
 * name-to-number table. Static caches hold the property index map and the editable property
 * groups, and each is built once for all instances.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.DataEntryImpl;
import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.icontrols.DataEntry;
import jet.icontrols.QueryInfo;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.reportset.DataSet;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptCTAggField extends JetRptCTDBField {
	public JetNumber xdepth, ydepth;
	public JetNumber index;
	public JetString aggFunc;
	private JetColumnName crosstabFormula;// select a crossChart Field to have aggregation
	/**
	 * Value 3 is an allowed choice, but the branches below handle only 0 to 2. With 3,
	 * getInstancePrefix gives "CTAggField", isBlank returns true, and getReferedEntityInfo uses a
	 * null name.
	 */
	private JetNumber useType;// 0: Aggregation; 1: Direct; 2: Formula

	/**
	 * These primitive copies are what the getters return. The getters ignore their JRObjectResult
	 * argument.
	 */
	public int iNXDepth, iNYDepth;
	public int iNIndex;

	private boolean primPropInited = false;
	private Hashtable<String, Integer> primPropMap = new Hashtable<String, Integer>();

	/**
	 * The ids 98, 99 and 101 are the cases used by the switches in toPrimitive and setInt.
	 */
	private static Hashtable<String, Integer> propIdMap = new Hashtable<String, Integer>();
	static {

		propIdMap.put("XDepth", 98);
		propIdMap.put("YDepth", 99);
		propIdMap.put("Index", 101);
	}

	public JetRptCTAggField() {
		iNAlignment = 6;
		// The three extra units match the three values writePrim appends.
		primProSize += 3;
		style.setDefault("CTAggField");
		// Ensures "CTAggField" is in the style list, inserting it at the front when it is missing.
		if (style.getList() == null) {
			Vector<String> stlList = new Vector<String>();
			stlList.add("CTAggField");
			style.setList(stlList);
		} else {
			if (!style.getList().contains("CTAggField"))
				style.getList().insertElementAt("CTAggField", 0);
		}

		this.aggFunc = new JetString(this, PropertyNames
				.getDefinitionName(PropertyNames.AggFunction));
		this.crosstabFormula = new JetColumnName(this, PropertyNames
				.getDefinitionName(PropertyNames.CrosstabFormula)); 
		this.useType = new JetNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.UseType), 0);
		Vector<Integer> choice= new Vector<Integer>(4);
        choice.add(0);
        choice.add(1);
        choice.add(2);
        choice.add(3);
        this.useType.setPropertyChoice(choice);
	}

	/**
	 * On first use, the three entries are put into the map returned by the superclass itself, and
	 * that map is then kept.
	 */
	public Hashtable<String, Integer> getPrimProp() {
		if (!primPropInited) {
			primPropInited = true;
			primPropMap = super.getPrimProp();
			primPropMap.put("XDepth", 98);
			primPropMap.put("YDepth", 99);
			primPropMap.put("Index", 101);
		}
		return primPropMap;
	}

	public void setEditable() {
		super.setEditable();
		initEditableFields();
	}

	public void toPrimitive(String name) {
		// index is created only by setEditable, so this method does nothing before that call.
		// Names missing from propIdMap go to the superclass.
		if (index == null)
			return;
		int propID = 0;
		Integer temp = propIdMap.get(name);
		if (temp != null) {
			propID = temp.intValue();
		} else {
			super.toPrimitive(name);
			return;
		}
		switch (propID) {
		case 98:
			iNXDepth = xdepth.get();
			break;
		case 99:
			iNYDepth = ydepth.get();
			break;
		case 101:
			iNIndex = index.get();
			break;
		}
	}

	protected boolean addToDatasource() {
		return false;
	}

	public int getIndex() {
		return iNIndex;
	}

	public String getPrefix() {
		return JResource.getMessage("CTAggField");
	}

	public int getXDepth(JRObjectResult dso) {
		return this.iNXDepth;
	}

	public int getYDepth(JRObjectResult dso) {
		return this.iNYDepth;
	}

	public int getIndex(JRObjectResult dso) {
		return this.iNIndex;
	}

	/**
	 * For the three known names, only the primitive field is set. The editable JetNumber is left
	 * as it is, and a later toPrimitive overwrites the int from it.
	 */
	public void setInt(String name, int value, int version) {
		boolean found = false;
		int propID = 0;
		Integer temp = propIdMap.get(name);
		if (temp != null) {
			propID = temp.intValue();
		} else {
			super.setInt(name, value, version);
		}
		switch (propID) {
		case 98:
			iNXDepth = value;
			found = true;
			break;
		case 99:
			iNYDepth = value;
			found = true;
			break;
		case 101:
			iNIndex = value;
			found = true;
			break;
		}
		if (!found)
			super.setInt(name, value, version);
	}

	public short writePrim(short propNameCount,
			HashVector<String, Short> propNames, DataOutput out, ImageProvider imgProvider)
			throws IOException {
		// The superclass writes first and returns the next free number. A name seen for the first
		// time takes that number, and later writes reuse it. Starting at 40 with none of the names
		// known, XDepth gets 40, YDepth 41 and Index 42, and 43 is returned.
		propNameCount = super.writePrim(propNameCount, propNames, out, imgProvider);

		Short propNum;
		propNum = propNames.get("XDepth");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("XDepth", propNum);
		}
		WriterTool.writePrimUnit(propNum.shortValue(), false, iNXDepth, null,
				out, 5);

		propNum = propNames.get("YDepth");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("YDepth", propNum);
		}
		WriterTool.writePrimUnit(propNum.shortValue(), false, iNYDepth, null,
				out, 5);

		propNum = propNames.get("Index");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("Index", propNum);
		}
		WriterTool.writePrimUnit(propNum.shortValue(), false, iNIndex, null,
				out, 5);

		return propNameCount;
	}

	/**
	 * With useType 0, column "Sales" and function "Sum", the name is "Sales_Sum". If both are
	 * empty, the result is just "_", which is turned into null and then replaced by the default.
	 */
	public String getInstancePrefix() {
		String name = null;
		if (useType.intValue() == 0) {
			//aggregation:
			name = sNColumnName + "_" + aggFunc.get();
			if (name.equals("_"))
				name = null;
		} else if (useType.intValue() == 1) {
			name = blColumnName.get();
		} else if (useType.intValue() == 2) {
			name = crosstabFormula.get();
		}
		if (name == null || name.isEmpty())
			name = "CTAggField";
		return name;
	}

	public boolean canBeBrowse() {
		return !isBlank();
	}
	
	/**
	 * Finds the JetRptCTAggInfo sibling whose index equals this field's index. The result is null
	 * unless the parent is a JetRptCTCrossTab holding a match.
	 */
	public JetRptCTAggInfo getAggInfo() {
		JetObject parent = (JetObject)getParent();
		if (parent instanceof JetRptCTCrossTab) {
			int index = this.getIndex();
			Vector<JetObject> children = parent.getChildren();
			for (int i = 0; i < children.size(); i++) {
				if ((children.elementAt(i) instanceof JetRptCTAggInfo) &&
					((JetRptCTAggInfo)children.elementAt(i)).index.get() == index) {
					return (JetRptCTAggInfo)children.elementAt(i);
				}
			}
		}
		return null;
	}

	private static HashMap<String, Integer> indecialMap = null;
	@Override
	public HashMap<String, Integer> getIndecialMap() {
		// The map is built once under the class lock. New indices continue after the superclass
		// entries: with 20 inherited entries, XDepth gets 20 and UseType gets 25.
		if (indecialMap == null) {
			synchronized(getClass()) {
				if (indecialMap == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					int index = supers.size();
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.XDepth), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.YDepth), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Index), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.AggFunction), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CrosstabFormula), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.UseType), index++);
					indecialMap = tempIdx;
				}
			}
		}
		return indecialMap;
	}
	
	/**
	 * Position, depth, index and column properties get edit flag 0. The alignment is set to 6, the
	 * same value the constructor puts in iNAlignment.
	 */
	private void initEditableFields() {
		xdepth = new JetNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.XDepth));
		ydepth = new JetNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.YDepth));
		index = new JetNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.Index));

		align.set(Integer.valueOf(6));
		x.setEditFlag(0);
		y.setEditFlag(0);
		xdepth.setEditFlag(0);
		ydepth.setEditFlag(0);
		index.setEditFlag(0);
		columnName.setEditFlag(0);
		blColumnName.setEditFlag(0);
	}

	private static HashVector<String, List<String>> propGrpsDescCache = null;

	@Override
	public HashVector<String, List<String>> getPropGrpsDescDirectly() {
		// Non-editable fields get null. The static cache is shared by every instance. It is a
		// duplicate of the superclass groups with position, display, float and clear removed from
		// "Others".
		if (bEditable) {
			if (propGrpsDescCache != null)
				return propGrpsDescCache;

			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
			if (propGrpsDescCache == null)
				propGrpsDescCache = new HashVector<String, List<String>>();

			String grpName = "Others";
			List<String> items = propGrpsDescCache.get(grpName);
			// delete this items
			items.remove(PropertyNames
					.getDefinitionName(PropertyNames.position));
			items
					.remove(PropertyNames
							.getDefinitionName(PropertyNames.display));
			items.remove(PropertyNames
					.getDefinitionName(PropertyNames.float$Attr));
			items.remove(PropertyNames
					.getDefinitionName(PropertyNames.clear));

			return propGrpsDescCache;
		}
		return null;
	}

	public String getUsedCTFName() {
		return crosstabFormula.toUnitString();
	}
	public String getUsedCTFDispName() {
		return crosstabFormula.getDispName();
	}
	public int getUseTypeValue() {
		return this.useType.intValue();
	}

	public void setUsedCTFName(String ctfName) {
		this.crosstabFormula.set(ctfName);
	}
	public void setUseTypeValue(int ut) {
		this.useType.set(ut);
	}
	/**
	 * With useType 0 and an empty aggregation function, the field is still non-blank when
	 * blColumnName is set.
	 */
	public boolean isBlank() {
		boolean ret = true;
		String temp = null;
		if (this.useType.get() == 0) {
			temp = this.aggFunc.get();
			if(temp == null || temp.length() == 0)
				temp = blColumnName.get();
		} else if (this.useType.get() == 1) {
			temp = blColumnName.get();
		} else if (this.useType.get() == 2) {
			temp = this.getUsedCTFName();
		}
		if (temp != null && temp.length() > 0) {
			ret = false;
		}
		return ret;
	}

	public String toString() {
		return getPrefix()+"[" + " useType="
				+ this.useType.get() + ",aggFunc="
				+ this.aggFunc.get() + ", column="
				+ this.columnName.get() + ",blColumn="
				+ this.blColumnName.get() + ",crosstabFormulaName="
				+this.getUsedCTFName()+"]";
	}
	
	public DataEntry getReferedEntityInfo() {
		QueryInfo qInfo = null;
		DataSet ds = getDataSet();
		if (ds != null) {
			qInfo = ds.getQueryInfo();
		}
		String temp = null;
		if (this.useType.get() == 0) {
			// For a data resource type of 2, blColumnName is preferred, and the display column
			// name is used when it is blank or whitespace.
			if (qInfo != null && qInfo.getDataResoureType() == 2) {
				temp = this.blColumnName.get();
	            if ( temp == null || temp.trim().isEmpty()){
	            	temp = this.getColumnNameDisp();
	            }
			}else {
				temp = this.getColumnNameDisp();
			}
		} else if (this.useType.get() == 1) {
			temp = this.blColumnName.get();
		} else if (this.useType.get() == 2) {
			temp = this.getUsedCTFDispName();
		}
		
		return new DataEntryImpl(qInfo, temp);
	}
}
