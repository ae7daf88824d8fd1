/*
 * Keeps one rectangle of a heat map chart inside a result tree and writes it to, and reads it
 * from, the result stream. Nested rectangles form the group path, and the list getters climb the
 * parent chain so the outermost group comes first. The record for the rectangle's values is built
 * lazily from the component's level values, falling back to the record set while the chart was
 * made. readProperties, writeProperties and propLength must keep the same field order and byte
 * counts.
 */
package jet.datastream;

import chart.graphics.ChartFillPattern;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptengine.RecordWithoutBuffer;
import jet.util.JFieldValueNLSManager;
import jet.util.MiscTools;

/**
 * A rectangle of a heat map chart: one group, its value sum and the color the sum gives it, the
 * hint shown for it and which of its borders are drawn. Rectangles of subgroups are its children.
 */
public class DSChartHeatMapGroupRect extends DSContainer {
	private String groupName = "";
	private String displayGroupName;
	private DbValue groupDbValue;
	private double sumValue;
	private double colorSum;
	private Vector<DbValue> otherValue;
	private String fillPattern;
	private Vector<String> hintValueList = new Vector<String>();
	private Vector<Boolean> isDrawBroderList = new Vector<Boolean>();
	private String catalogPrefix;
	/**
	 * This field, usedRecord and otherValue are not part of the stream, so a rectangle read back
	 * has them null until they are set again.
	 */
	private transient JFieldValueNLSManager catalogNLSManager;
	private transient JRecord usedRecord;
	private Record synRecord;

	public void setGroupName(String name) {
		groupName = name == null ? "" : name;
	}

	public void setDisplayGroupName(String name) {
		displayGroupName = name;
	}

	public DbValue getGroupDbValue() {
		return groupDbValue;
	}

	public void setGroupDbValue(DbValue v) {
		groupDbValue = v;
	}

	/** The group values from the outermost group down to this one. */
	public Vector getGroupDbValueList() {
		// The recursion ends at the first parent that is not a rectangle, which starts a new
		// vector. Each level then appends its own value, so a rectangle one level below another
		// yields [outer value, own value], nulls included.
		Vector v = getParent() instanceof DSChartHeatMapGroupRect
				? ((DSChartHeatMapGroupRect) getParent()).getGroupDbValueList() : new Vector();
		v.addElement(groupDbValue);
		return v;
	}

	/** The group names (as shown) from the outermost group down to this one. */
	public Vector<String> getGroupNameList() {
		Vector<String> v = getParent() instanceof DSChartHeatMapGroupRect
				? ((DSChartHeatMapGroupRect) getParent()).getGroupNameList() : new Vector<String>();
		// The shown name is used when set; otherwise the raw name is used, which is never null.
		v.addElement(displayGroupName != null ? displayGroupName : groupName);
		return v;
	}

	public void setSumValue(double v) {
		sumValue = v;
	}

	public void setSumValue(int v) {
		sumValue = v;
	}

	public double getGroupSum() {
		return sumValue;
	}

	public double getColorSum() {
		return colorSum;
	}

	public void setColorSum(double v) {
		colorSum = v;
	}

	public void setOtherValue(Vector<DbValue> values) {
		otherValue = values;
	}

	/** The fill the rectangle's color sum gave it, in the chart's fill pattern notation. */
	public void setBackgroundForFillPattern(String pattern) {
		fillPattern = pattern;
	}

	public ChartFillPattern getBackgroupFillPattern() {
		// An empty or missing pattern means no fill and gives null rather than being mapped.
		return fillPattern == null || fillPattern.length() == 0 ? null : JetChartPropertyValues.mapFillPattern(fillPattern);
	}

	/** The color of a color fill, null for no fill or another kind of fill. */
	public Color getBackgroupColor() {
		// Only a pattern of at least nine characters starting with c or C is a color fill.
		// Characters 1 to 8 give the color, so a 12-character pattern starting with C uses its
		// second to ninth characters, while a 7-character pattern gives null.
		if (fillPattern == null || fillPattern.length() < 9
				|| Character.toLowerCase(fillPattern.charAt(0)) != 'c') {
			return null;
		}
		return MiscTools._mapStringToColor(fillPattern.substring(1, 9));
	}

	public Vector<String> getHintValueList() {
		return hintValueList;
	}

	public void setHintValueList(Vector<String> hints) {
		hintValueList = hints == null ? new Vector<String>() : hints;
	}

	/** Whether the top, right, bottom and left borders are drawn. */
	public Vector<Boolean> getIsDrawBroderList() {
		return isDrawBroderList;
	}

	public void setIsDrawBroderList(Vector<Boolean> list) {
		isDrawBroderList = list == null ? new Vector<Boolean>() : list;
	}

	public JFieldValueNLSManager getCatalogNLSManager() {
		return catalogNLSManager;
	}

	public void setCatalogNLSManager(JFieldValueNLSManager m) {
		catalogNLSManager = m;
	}

	public void setCatalogPrefix(String prefix) {
		catalogPrefix = prefix;
	}

	public String getNLSPrefix() {
		return catalogPrefix;
	}

	/** The record the rectangle's values were taken from while the chart was made. */
	public JRecord getUsedRecord() {
		return usedRecord;
	}

	public void setUsedRecord(JRecord r) {
		usedRecord = r;
	}

	public Record getSynRecord() {
		// The record is built once, the first time level values exist, and then kept. Until then
		// the record set while the chart was made is returned, which may be null.
		if (synRecord == null && componentLevelValues != null && componentLevelValues.size() != 0) {
			synRecord = new RecordWithoutBuffer(componentLevelValues);
		}
		return synRecord == null ? usedRecord : synRecord;
	}

	public Record getSynRecord2() {
		return getSynRecord();
	}

	public JRecord getRecord() {
		return (JRecord) getSynRecord();
	}

	private static void writeString(DataOutput out, String s) throws IOException {
		out.writeBoolean(s != null);
		if (s != null) {
			out.writeUTF(s);
		}
	}

	private static String readString(DataInput in) throws IOException {
		return in.readBoolean() ? in.readUTF() : null;
	}

	/**
	 * This counts the bytes writeString emits: one flag byte, plus two length bytes and the UTF
	 * length when the text is present. So null costs 1 and a 3-byte text costs 6.
	 */
	private static int stringLength(String s) {
		return 1 + (s == null ? 0 : 2 + UTFLength(s));
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(in, ds);
		groupName = in.readUTF();
		displayGroupName = readString(in);
		groupDbValue = in.readBoolean() ? DSOtherField.readDbValue(in) : null;
		sumValue = in.readDouble();
		colorSum = in.readDouble();
		fillPattern = readString(in);
		catalogPrefix = readString(in);
		int n = in.readInt();
		hintValueList = new Vector<String>(n);
		for (int i = 0; i < n; i++) {
			hintValueList.addElement(in.readUTF());
		}
		n = in.readInt();
		isDrawBroderList = new Vector<Boolean>(n);
		for (int i = 0; i < n; i++) {
			isDrawBroderList.addElement(Boolean.valueOf(in.readBoolean()));
		}
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeUTF(groupName);
		writeString(out, displayGroupName);
		out.writeBoolean(groupDbValue != null);
		if (groupDbValue != null) {
			DSOtherField.writeDbValue(out, groupDbValue);
		}
		out.writeDouble(sumValue);
		out.writeDouble(colorSum);
		writeString(out, fillPattern);
		writeString(out, catalogPrefix);
		out.writeInt(hintValueList.size());
		for (int i = 0; i < hintValueList.size(); i++) {
			out.writeUTF(hintValueList.elementAt(i));
		}
		out.writeInt(isDrawBroderList.size());
		for (int i = 0; i < isDrawBroderList.size(); i++) {
			out.writeBoolean(isDrawBroderList.elementAt(i).booleanValue());
		}
	}

	protected int propLength() {
		// The group name costs 2 plus its UTF length, the group value costs a flag byte plus its
		// own length, the two doubles cost 16, the two list counts cost 4 each, and each border
		// flag costs one byte. Each hint adds its 2 length bytes plus its UTF length below.
		int len = super.propLength() + 2 + UTFLength(groupName) + stringLength(displayGroupName) + 1
				+ (groupDbValue != null ? DSOtherField.valueLength(groupDbValue) : 0) + 16 + stringLength(fillPattern)
				+ stringLength(catalogPrefix) + 4 + 4 + isDrawBroderList.size();
		for (int i = 0; i < hintValueList.size(); i++) {
			len += 2 + UTFLength(hintValueList.elementAt(i));
		}
		return len;
	}

	public Object copyObject() {
		// The copy shares the group value, the hint and border vectors and the record with this
		// rectangle, so changing a list's contents shows in both. synRecord is not copied; the
		// copy builds its own on demand.
		DSChartHeatMapGroupRect c = (DSChartHeatMapGroupRect) dup(new DSChartHeatMapGroupRect());
		c.groupName = groupName;
		c.displayGroupName = displayGroupName;
		c.groupDbValue = groupDbValue;
		c.sumValue = sumValue;
		c.colorSum = colorSum;
		c.otherValue = otherValue;
		c.fillPattern = fillPattern;
		c.hintValueList = hintValueList;
		c.isDrawBroderList = isDrawBroderList;
		c.catalogPrefix = catalogPrefix;
		c.catalogNLSManager = catalogNLSManager;
		c.usedRecord = usedRecord;
		return c;
	}
}
