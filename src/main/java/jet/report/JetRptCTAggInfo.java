/*
 * Holds one crosstab aggregate definition: a function name, a relative field and an index. These
 * are kept twice, as editable property objects and as the plain fields sNFunction, sNRelativeField
 * and iNIndex that the CTAggDef getters return. aggFunc, field and index exist only after
 * setEditable, and toPrimitive copies their values into the plain fields. setInt and setPrimUnit
 * fill the plain fields by property name, and writePrim serializes them. A static table maps the
 * three names to the ids every name-based method switches on.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import jet.controls.JetBLColumnName;
import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.crosstab.CTAggDef;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptCTAggInfo extends JetRptObject implements CTAggDef {

	public JetRptCTAggInfo() {
		initBaseFields();
	}

	@Override
	public String getInstancePrefix() {
		return "CTAggInfo";
	}

	public boolean getRelativeFieldChBy() {
		return false;
	}

	@Override
	public Hashtable getPrimProp() {
		// The flag is per instance but primPropIds is static, so each new object puts again the
		// three entries the static block already added; the clone keeps callers from altering the
		// shared table.
		if (!primPropInited) {
			primPropInited = true;
			primPropIds.put("Function", 113);
			primPropIds.put("RelativeField", 114);
			primPropIds.put("Index", 101);
		}
		return (Hashtable) primPropIds.clone();
	}

	public void setEditable() {
		// The superclass setup runs first; until this call aggFunc, field and index are null.
		super.setEditable();
		initAggFields();
	}
	
	public void toPrimitive(String name) {
		// A null index means setEditable has not run, so the whole call is skipped, including the
		// fallback to super.toPrimitive for names outside the table.
		if (index != null) {
			int propID = 0;
			Integer temp = (Integer) primPropIds.get(name);
			if (temp == null) {
				super.toPrimitive(name);
				return;
			}
			propID = temp.intValue();
			switch (propID) {
			case 113:
				sNFunction = aggFunc.get();
				break;
			case 114:
				sNRelativeField = field.get();
				break;
			case 101:
				iNIndex = index.get();
				break;
			default:
				break;
			}
		}
	}

	public int getIndex() {
		return iNIndex;
	}

	public boolean canBeBrowse() {
		return false;
	}

	public boolean isDistributive() {
		return false;
	}

	public String getFunction(JRObjectResult dso) {
		return sNFunction;
	}

	public String getRelativeField(JRObjectResult dso) {
		return sNRelativeField;
	}

	public int getIndex(JRObjectResult dso) {
		return iNIndex;
	}

	/**
	 * Only Index (101) is set here; the other known names fall through the switch and unknown
	 * names return early.
	 */
	public void setInt(String name, int value) {
		int propID = 0;
		Integer temp = (Integer) primPropIds.get(name);
		if (temp != null) {
			propID = temp.intValue();
		} else {
			return;
		}
		switch (propID) {
		case 101:
			iNIndex = value;
			break;
		default:
			break;
		}
	}

	/**
	 * Function is stored as given, while RelativeField is stored upper-cased and its unchanged
	 * value is passed to addPrimByF with id 114; Index is left to setInt.
	 */
	public void setPrimUnit(String name, String value) {
		int propID = 0;
		Integer temp = (Integer) primPropIds.get(name);
		if (temp != null) {
			propID = temp.intValue();
		} else {
			return;
		}
		switch (propID) {
		case 113:
			sNFunction = value;
			break;
		case 114:
			sNRelativeField = value.toUpperCase();
			addPrimByF(value, 114);
			break;
		default:
			break;
		}
	}

	/**
	 * Each name reuses its number from propNames or takes the next one from propNameCount. With an
	 * empty propNames and a count of 5, Function gets 5, RelativeField 6 and Index 7, and 8 is
	 * returned so the caller can keep numbering.
	 */
	public short writePrim(short propNameCount, HashVector<String, Short> propNames, DataOutput out,
			ImageProvider imgProvider) throws java.io.IOException {
		Short propNum = propNames.get("Function");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("Function", propNum);
		}
		WriterTool.writePrimString(propNum, false, sNFunction, null, out);

		propNum = propNames.get("RelativeField");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("RelativeField", propNum);
		}
		WriterTool.writePrimString(propNum, false, sNRelativeField, null, out);

		propNum = propNames.get("Index");
		if (propNum == null) {
			propNum = propNameCount++;
			propNames.put("Index", propNum);
		}
		WriterTool.writePrimUnit(propNum, false, iNIndex, null, out, 5);
		return propNameCount;
	}
	
	public String getRelativeField() {
		return sNRelativeField;
	}
	
	
	public String getBasedField() {
		return basedFieldValue.get();
	}
	
	public void setBasedField(String basedField) {
		basedFieldValue.set(basedField);
	}
	
	@Override
	public HashMap<String, Integer> getIndecialMap() {
		if (indexMap == null) {
			synchronized (this.getClass()) {
				if (indexMap == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					int index = supers.size();
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Index), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BasedField), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BLColumnName), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.MDMName), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RelativeField), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Label), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Function), index++);
					indexMap = tempIdx;
				}
			}
		}
		return indexMap;
	}
	
	/**
	 * 初始化基本属性
	 */
	private void initBaseFields() {
		// These exist from construction, so getBasedField and setBasedField work before
		// setEditable.
		label = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Label));
		mDMName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.MDMName));
		blColumnName = new JetBLColumnName(this, PropertyNames.getDefinitionName(PropertyNames.BLColumnName), null);
		basedFieldValue = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.BasedField));
	}
	
	/**
	 * 可编辑时创建函数、字段和序号属性
	 */
	private void initAggFields() {
		aggFunc = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Function));
		field = new JetColumnName(this, PropertyNames.getDefinitionName(PropertyNames.RelativeField));
		index = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Index));
		field.setEditFlag(0);
		index.setEditFlag(0);
	}
	
	/**
	 * 是否是空记录,这里的规则为如果aggFunc,field,blColumnName都是空则认为是空记录
	 */
	public boolean isBlank() {
		boolean ret = false;
		// Reads field and aggFunc, so setEditable must have run first.
		if ((field.get() == null || field.get().length() == 0) && (aggFunc.get() == null || aggFunc.get().length() == 0) && (blColumnName.get() == null || blColumnName.get().length() == 0)){
			ret = true;
		}
		return ret;
	}

	public short primProSize = 3;

	private boolean primPropInited = false;

	/**
	 * Shared by all instances; ids 113, 114 and 101 are the switch cases used by toPrimitive,
	 * setInt and setPrimUnit.
	 */
	private static Hashtable primPropIds = new Hashtable();

	static {
		primPropIds.put("Function", new Integer(113));
		primPropIds.put("RelativeField", new Integer(114));
		primPropIds.put("Index", new Integer(101));
	}

	public String sNFunction = "";

	public String sNRelativeField = "";

	public int iNIndex;
	
	public JetString label;

	public JetString mDMName;

	public JetBLColumnName blColumnName;

	public JetString aggFunc;
	
	public JetString field;
	
	public JetNumber index;
	
	private JetString basedFieldValue;

	private static HashMap<String, Integer> indexMap = null;
}
