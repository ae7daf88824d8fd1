/*
 * Describes a report field whose value is a system quantity picked by a numeric field type, the
 * index of its name in EnumerationConstant.SYSTEM_FIELD_TYPE. The design property fieldType holds
 * the type, and toPrimitive or setInt copy it into iNFieldType, which writePrim writes and
 * getFieldType(JRObjectResult) returns. Static helpers map a type code to its SQL column
 * description and its name. The property tables inherited from JetRptField are extended with
 * FieldType, plus DataMappingFile in the index map.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Hashtable;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.icontrols.DataEntry;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

/**
 * A system field: user name, dates and times, page numbers, record counts, the group name (type
 * 9) and the like, by its field type.
 */
public class JetRptSystemField extends JetRptField {
	/**
	 * The four lists split the codes 0 to 25 so that each code is in exactly one;
	 * getColDescForType rejects any code outside them.
	 */
	private static final int[] CHAR_TYPES = { 0, 1, 9, 14, 15, 16, 21, 22, 23, 24, 25 };
	private static final int[] DATE_TYPES = { 2, 4, 6 };
	private static final int[] TIME_TYPES = { 3, 5, 7 };
	private static final int[] INT_TYPES = { 8, 10, 11, 12, 13, 17, 18, 19, 20 };

	public JetEnumeration fieldType;
	public JetString dataMappingFile;
	public int iNFieldType;

	private boolean primPropInited = false;
	private Hashtable<String, Integer> primProps;

	public JetRptSystemField() {
		super();
		setObjectType(DSTemplatible.SYSTEMFIELD);
		// One more primitive property, FieldType, is written by writePrim.
		primProSize += 1;
		fieldType = new JetEnumeration(this, "FieldType");
		String[] names = EnumerationConstant.SYSTEM_FIELD_TYPE;
		// Each name's value is its index in the name table, so fieldType.intValue() is the same
		// code that getColDescForType and getPresentationName take.
		for (int i = 0; i < names.length; i++)
			fieldType.add(names[i], Integer.valueOf(i));
		fieldType.set(Integer.valueOf(0));
		fieldType.setCanChangeByOthers(false);
		dataMappingFile = new JetString(this, "DataMappingFile");
	}

	private static boolean in(int[] a, int t) {
		for (int i : a)
			if (i == t)
				return true;
		return false;
	}

	/**
	 * The column description of the values of a system field type.
	 */
	public static DbColDesc getColDescForType(int type) throws JRUnSupportedSpecialTypeException {
		// For example, type 8 is in INT_TYPES and gives an INTEGER column of width 10, while type
		// 0 gives a CHAR column of width 255. The name comes from getPresentationName, which also
		// throws for codes past the end of the name table.
		int sqlType;
		if (in(CHAR_TYPES, type))
			sqlType = Types.CHAR;
		else if (in(DATE_TYPES, type))
			sqlType = Types.DATE;
		else if (in(TIME_TYPES, type))
			sqlType = Types.TIME;
		else if (in(INT_TYPES, type))
			sqlType = Types.INTEGER;
		else
			throw new JRUnSupportedSpecialTypeException(type);
		return new DbColDesc(getPresentationName(type), sqlType, sqlType == Types.CHAR ? 255 : 10, 0, 1);
	}

	/**
	 * The name of a system field type.
	 */
	public static String getPresentationName(int type) throws JRUnSupportedSpecialTypeException {
		String[] names = EnumerationConstant.SYSTEM_FIELD_TYPE;
		if (type < 0 || type >= names.length)
			throw new JRUnSupportedSpecialTypeException(type);
		return names[type];
	}

	public Hashtable<String, Integer> getPrimProp() {
		// Built on the first call and then returned unchanged, with FieldType added to the
		// inherited entries.
		if (!primPropInited) {
			primPropInited = true;
			primProps = super.getPrimProp();
			primProps.put("FieldType", Integer.valueOf(421));
		}
		return primProps;
	}

	public void toPrimitive(String name) {
		// Copies the enumeration's code into the primitive that writePrim and
		// getFieldType(JRObjectResult) read; other names go to the superclass.
		if ("FieldType".equals(name))
			iNFieldType = fieldType.intValue();
		else
			super.toPrimitive(name);
	}

	public void setInt(String name, int value, int version) {
		if ("FieldType".equals(name))
			iNFieldType = value;
		else
			super.setInt(name, value, version);
	}

	public short writePrim(short propNameCount, HashVector<String, Short> propNames, DataOutput out, ImageProvider imgProvider) throws IOException {
		// The superclass writes its properties first and returns the next free name index.
		// FieldType gets an index only if it has none yet, so with 12 names in use and no
		// FieldType entry, FieldType takes 12 and 13 is returned for the caller to go on
		// numbering.
		propNameCount = super.writePrim(propNameCount, propNames, out, imgProvider);
		Short s = propNames.get("FieldType");
		if (s == null)
			propNames.put("FieldType", s = Short.valueOf(propNameCount++));
		WriterTool.writePrimUnit(s.shortValue(), false, iNFieldType, null, out, 5);
		return propNameCount;
	}

	/**
	 * Returns the primitive copy, so it is meaningful only after toPrimitive or setInt has run;
	 * dso is not used.
	 */
	public int getFieldType(jet.datastream.JRObjectResult dso) {
		return iNFieldType;
	}

	/** The field type as the design property holds it. */
	public int getFieldType() {
		return fieldType.intValue();
	}

	/**
	 * A system field refers to no catalog entity.
	 */
	public DataEntry getReferedEntityInfo() {
		return null;
	}

	private static HashMap<String, Integer> indexMap = null;

	public HashMap<String, Integer> getIndecialMap() {
		// Built once per class behind a lock, with the check repeated inside it. The new keys
		// continue the inherited indexes: if the superclass map has n entries, FieldType gets n
		// and DataMappingFile gets n + 1.
		if (indexMap == null) {
			synchronized (getClass()) {
				if (indexMap == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>(super.getIndecialMap());
					int index = tempIdx.size();
					tempIdx.put("FieldType", Integer.valueOf(index++));
					tempIdx.put("DataMappingFile", Integer.valueOf(index++));
					indexMap = tempIdx;
				}
			}
		}
		return indexMap;
	}

	public String getInstancePrefix() {
		return "SystemField";
	}

	public String getPrefix() {
		return JResource.getMessage("SystemField");
	}
}
