/*
 * Carries the conditional settings of one chart show value through a result stream and into the
 * renderer's property table. The chart's own show value object travels as a length-prefixed block
 * of Java-serialized bytes; the block is kept once made and dropped when setShowValueInfo replaces
 * the object. Fixed fields follow, then the other-value line and node, then three lists of
 * conditions and one of ranges. writeDS, readDS and propLength must keep one order and byte count.
 */
package jet.datastream;

import chart.ChartShowValueInfo;
import chart.properties.ChartLineProperties;
import chart.properties.ChartNodeProperties;

import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.JRStopEngineException;

/**
 * The conditions on one show value of a conditional chart: for bars (fillType: 1, 4, 5 by
 * expression, 2 by range), for lines (lineFillType) and for back to back bars (BTBConditionalType),
 * each with its matching fills and the "other" fill of values that match none.
 */
public class DSChartShowValueInfo {
	/** the keys of the conditional controls of bars, lines and back to back bars. */
	public String controlObjKey;
	public String controlObjKeyLine;
	public String controlObjKeyBTB;
	/** the condition index of each category and series, for bars, lines and back to back bars. */
	public List<List<Integer>> expressionIndexList;
	public List<List<Integer>> lineExpressionIndexList;
	public List<List<Integer>> bTBExpressionIndexList;
	/** the label of values that match no condition when none was given. */
	public String otherLabel = "Other";
	/**
	 * This is the node of the other-value line; null means none and is written as a single flag
	 * byte.
	 */
	public ChartNodeProperties otherNodeP;

	private ChartShowValueInfo showValueInfo;
	/**
	 * This field is not written to the stream, and neither are the control keys or index lists, so
	 * they are null after readDS unless set again.
	 */
	private List showValueDataUsedInfo;
	private int sqlType;
	private int precision;
	private int scale;
	private int graphType;
	private int fillType;
	private int lineFillType;
	private int bTBConditionalType;
	private int direction;
	private boolean isCustomLabel;
	private boolean isUsePercent;
	private String otherColor = "";
	private String otherAreaColor = "";
	private String customizedOtherLabel = "";
	private ChartLineProperties otherLineProperties;
	/**
	 * These hold the conditions for bars, lines and back to back bars, each matched by expression
	 * index.
	 */
	private List<DSChartShowValueFillColorByExpression> fills = new ArrayList<DSChartShowValueFillColorByExpression>();
	private List<DSChartShowValueFillColorByExpression> lineFills = new ArrayList<DSChartShowValueFillColorByExpression>();
	private List<DSChartShowValueFillColorByExpression> btbFills = new ArrayList<DSChartShowValueFillColorByExpression>();
	private List<DSChartShowValueFillColorByRange> ranges = new ArrayList<DSChartShowValueFillColorByRange>();
	/**
	 * The bytes are kept so that propLength and writeDS use the same bytes.
	 */
	private transient byte[] infoBytes;

	public ChartShowValueInfo getShowValueInfo() {
		return showValueInfo;
	}

	public void setShowValueInfo(ChartShowValueInfo info) {
		showValueInfo = info;
		// Dropping the kept bytes makes the next writeDS or propLength serialize this object
		// instead of the old one.
		infoBytes = null;
	}

	/** Where the data of each category and series came from, worked out when the chart is shown. */
	public List getShowValueDataUsedInfo() {
		return showValueDataUsedInfo;
	}

	public void setShowValueDataUsedInfo(List info) {
		showValueDataUsedInfo = info;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int t) {
		sqlType = t;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int p) {
		precision = p;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int s) {
		scale = s;
	}

	public void setGraphType(int t) {
		graphType = t;
	}

	public int getFillType() {
		return fillType;
	}

	public void setFillType(int t) {
		fillType = t;
	}

	public int getLineFillType() {
		return lineFillType;
	}

	public void setLineFillType(int t) {
		lineFillType = t;
	}

	public int getBTBConditionalType() {
		return bTBConditionalType;
	}

	public void setBTBConditionalType(int t) {
		bTBConditionalType = t;
	}

	/** The direction of back to back bars that match no condition. */
	public int getDirection() {
		return direction;
	}

	public void setDirection(int d) {
		direction = d;
	}

	public boolean getIsCustomLabel() {
		return isCustomLabel;
	}

	public void setIsCustomLabel(boolean b) {
		isCustomLabel = b;
	}

	public boolean getIsUsePercent() {
		return isUsePercent;
	}

	public void setIsUsePercent(boolean b) {
		isUsePercent = b;
	}

	public String getOtherColor() {
		return otherColor;
	}

	public void setOtherColor(String c) {
		otherColor = c == null ? "" : c;
	}

	public String getOtherAreaColor() {
		return otherAreaColor;
	}

	public void setOtherAreaColor(String c) {
		otherAreaColor = c == null ? "" : c;
	}

	public String getCustomizedOtherLabel() {
		return customizedOtherLabel;
	}

	public void setCustomizedOtherLabel(String l) {
		customizedOtherLabel = l == null ? "" : l;
	}

	public boolean getIsCustomizeOtherLabel() {
		// This decides which other label getAppletProperties hands on: the customized one when it
		// is not empty, else otherLabel, which starts as Other.
		return customizedOtherLabel.length() > 0;
	}

	public ChartLineProperties getOtherLineProperties() {
		return otherLineProperties;
	}

	public void setOtherLineProperties(ChartLineProperties p) {
		otherLineProperties = p;
	}

	public void setOtherNodeProperties(ChartNodeProperties p) {
		otherNodeP = p;
	}

	public String getControlObjKey() {
		return controlObjKey;
	}

	public void setControlObjKey(String key) {
		controlObjKey = key;
	}

	public void setLineControlObjKey(String key) {
		controlObjKeyLine = key;
	}

	public void setBTBControlObjKey(String key) {
		controlObjKeyBTB = key;
	}

	public void setexpressionIndexList(List<List<Integer>> l) {
		expressionIndexList = l;
	}

	public void setLineExpressionIndexList(List<List<Integer>> l) {
		lineExpressionIndexList = l;
	}

	public void setBTBExpressionIndexList(List<List<Integer>> l) {
		bTBExpressionIndexList = l;
	}

	public List<DSChartShowValueFillColorByExpression> getShowValueFillColorByExpressions() {
		return fills;
	}

	/**
	 * This appends rather than replaces, and the line, back to back and range setters below do the
	 * same. A duplicate index is kept as a second entry.
	 */
	public void setShowValueFillColorByExpression(DSChartShowValueFillColorByExpression e) {
		fills.add(e);
	}

	public List<DSChartShowValueFillColorByExpression> getShowValueLineFillColorByExpressions() {
		return lineFills;
	}

	public void setShowValueLineFillColorByExpression(DSChartShowValueFillColorByExpression e) {
		lineFills.add(e);
	}

	public List<DSChartShowValueFillColorByExpression> getShowValueBTBByExpressions() {
		return btbFills;
	}

	public void setShowValueBTBByExpression(DSChartShowValueFillColorByExpression e) {
		btbFills.add(e);
	}

	public List<DSChartShowValueFillColorByRange> getShowValueFillColorByRange() {
		return ranges;
	}

	public void setShowValueFillColorByRange(DSChartShowValueFillColorByRange r) {
		ranges.add(r);
	}

	private static boolean has(List<DSChartShowValueFillColorByExpression> l, int index) {
		// The scan is linear by condition index, and the first match is enough, so duplicates make
		// no difference here.
		for (int i = 0; i < l.size(); i++) {
			if (l.get(i).getExpressionIndex() == index) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This asks whether a bar condition with this index exists; the line and back to back versions
	 * ask the same of their own lists.
	 */
	public boolean isExistDSExpression(int index) {
		return has(fills, index);
	}

	public boolean isExistDSLineExpression(int index) {
		return has(lineFills, index);
	}

	public boolean isExistDSBTBExpression(int index) {
		return has(btbFills, index);
	}

	public boolean isNormalGraphUsedCondition() {
		// Zero means no condition, and any other fill type turns conditions on.
		return fillType != 0;
	}

	public boolean isLineUsedCondition() {
		return lineFillType != 0;
	}

	public boolean isBackToBackUsedCondition() {
		return bTBConditionalType != 0;
	}

	public boolean isConditional() {
		return isNormalGraphUsedCondition() || isLineUsedCondition() || isBackToBackUsedCondition();
	}

	/** The settings as the chart renderer takes them. */
	public Hashtable getAppletProperties() {
		// The table holds only the scalar settings; the condition lists, the other line and node,
		// and the serialized object are not in it.
		Hashtable h = new Hashtable();
		h.put("SqlType", Integer.valueOf(sqlType));
		h.put("Precision", Integer.valueOf(precision));
		h.put("Scale", Integer.valueOf(scale));
		h.put("FillType", Integer.valueOf(fillType));
		h.put("LineFillType", Integer.valueOf(lineFillType));
		h.put("BTBConditionalType", Integer.valueOf(bTBConditionalType));
		h.put("OtherColor", otherColor);
		h.put("OtherLabel", getIsCustomizeOtherLabel() ? customizedOtherLabel : otherLabel);
		h.put("IsUsePercent", Boolean.valueOf(isUsePercent));
		return h;
	}

	public Object copyObject() {
		// The four lists are new ArrayLists, so adding to the copy's lists leaves this object's
		// lists unchanged. Their entries, the index lists, the line and node properties and the
		// show value object are still shared. The serialized bytes are not copied, and the copy
		// remakes them on demand.
		DSChartShowValueInfo c = new DSChartShowValueInfo();
		c.controlObjKey = controlObjKey;
		c.controlObjKeyLine = controlObjKeyLine;
		c.controlObjKeyBTB = controlObjKeyBTB;
		c.expressionIndexList = expressionIndexList;
		c.lineExpressionIndexList = lineExpressionIndexList;
		c.bTBExpressionIndexList = bTBExpressionIndexList;
		c.otherLabel = otherLabel;
		c.otherNodeP = otherNodeP;
		c.showValueInfo = showValueInfo;
		c.showValueDataUsedInfo = showValueDataUsedInfo;
		c.sqlType = sqlType;
		c.precision = precision;
		c.scale = scale;
		c.graphType = graphType;
		c.fillType = fillType;
		c.lineFillType = lineFillType;
		c.bTBConditionalType = bTBConditionalType;
		c.direction = direction;
		c.isCustomLabel = isCustomLabel;
		c.isUsePercent = isUsePercent;
		c.otherColor = otherColor;
		c.otherAreaColor = otherAreaColor;
		c.customizedOtherLabel = customizedOtherLabel;
		c.otherLineProperties = otherLineProperties;
		c.fills = new ArrayList<DSChartShowValueFillColorByExpression>(fills);
		c.lineFills = new ArrayList<DSChartShowValueFillColorByExpression>(lineFills);
		c.btbFills = new ArrayList<DSChartShowValueFillColorByExpression>(btbFills);
		c.ranges = new ArrayList<DSChartShowValueFillColorByRange>(ranges);
		return c;
	}

	/** The chart's show value settings serialized, none when they cannot be. */
	private byte[] infoBytes() {
		if (infoBytes == null) {
			// The field is set to empty first, so a non-Serializable object or a failed write
			// leaves a zero-length block instead of retrying on every call.
			infoBytes = new byte[0];
			if (showValueInfo instanceof Serializable) {
				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					ObjectOutputStream oos = new ObjectOutputStream(bos);
					oos.writeObject(showValueInfo);
					oos.close();
					infoBytes = bos.toByteArray();
				} catch (IOException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				}
			}
		}
		return infoBytes;
	}

	private static void writeExpressions(DataOutput out, List<DSChartShowValueFillColorByExpression> l) throws IOException {
		// The count goes first, then each entry in list order; readExpressions reads the same
		// shape.
		out.writeInt(l.size());
		for (int i = 0; i < l.size(); i++) {
			l.get(i).writeDS(out);
		}
	}

	private static List<DSChartShowValueFillColorByExpression> readExpressions(DataInput in) throws IOException {
		int n = in.readInt();
		List<DSChartShowValueFillColorByExpression> l = new ArrayList<DSChartShowValueFillColorByExpression>(n);
		for (int i = 0; i < n; i++) {
			DSChartShowValueFillColorByExpression e = new DSChartShowValueFillColorByExpression();
			e.readDS(in);
			l.add(e);
		}
		return l;
	}

	private static int expressionsLength(List<DSChartShowValueFillColorByExpression> l) {
		// The length is 4 bytes for the count plus each entry's own length.
		int len = 4;
		for (int i = 0; i < l.size(); i++) {
			len += l.get(i).propLength();
		}
		return len;
	}

	public void writeDS(DataOutput out) throws IOException {
		// The block must come first, because readDS reads its length and bytes before any other
		// field.
		byte[] b = infoBytes();
		out.writeInt(b.length);
		out.write(b);
		out.writeInt(sqlType);
		out.writeInt(precision);
		out.writeInt(scale);
		out.writeInt(graphType);
		out.writeInt(fillType);
		out.writeInt(lineFillType);
		out.writeInt(bTBConditionalType);
		out.writeInt(direction);
		out.writeBoolean(isCustomLabel);
		out.writeBoolean(isUsePercent);
		out.writeUTF(otherColor);
		out.writeUTF(otherAreaColor);
		out.writeUTF(customizedOtherLabel);
		// Both the customized label and the default otherLabel are written, so either one survives
		// the stream.
		out.writeUTF(otherLabel);
		// Null line or node properties are written as a single flag byte.
		DSChartShowValueFillColorByExpression.writeLine(out, otherLineProperties);
		DSChartShowValueFillColorByExpression.writeNode(out, otherNodeP);
		writeExpressions(out, fills);
		writeExpressions(out, lineFills);
		writeExpressions(out, btbFills);
		out.writeInt(ranges.size());
		for (int i = 0; i < ranges.size(); i++) {
			ranges.get(i).writeDS(out);
		}
	}

	public void readDS(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		// The length must be read and the bytes consumed even when the block is empty, so the
		// fields after it line up.
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		// A zero-length block leaves the current show value object as it is.
		if (b.length > 0) {
			try {
				showValueInfo = (ChartShowValueInfo) new ObjectInputStream(new ByteArrayInputStream(b)).readObject();
			} catch (ClassNotFoundException e) {
				throw new IOException(e.toString());
			}
		}
		sqlType = in.readInt();
		precision = in.readInt();
		scale = in.readInt();
		graphType = in.readInt();
		fillType = in.readInt();
		lineFillType = in.readInt();
		bTBConditionalType = in.readInt();
		direction = in.readInt();
		isCustomLabel = in.readBoolean();
		isUsePercent = in.readBoolean();
		otherColor = in.readUTF();
		otherAreaColor = in.readUTF();
		customizedOtherLabel = in.readUTF();
		otherLabel = in.readUTF();
		otherLineProperties = DSChartShowValueFillColorByExpression.readLine(in);
		otherNodeP = DSChartShowValueFillColorByExpression.readNode(in);
		// Each list is replaced rather than appended to, so reading twice does not double the
		// conditions.
		fills = readExpressions(in);
		lineFills = readExpressions(in);
		btbFills = readExpressions(in);
		int n = in.readInt();
		ranges = new ArrayList<DSChartShowValueFillColorByRange>(n);
		for (int i = 0; i < n; i++) {
			DSChartShowValueFillColorByRange r = new DSChartShowValueFillColorByRange();
			r.readDS(in);
			ranges.add(r);
		}
	}

	public int propLength() {
		// The 4 and the block cover the serialized object, 32 covers eight ints, 2 covers two
		// booleans and 8 covers the length prefixes of four strings. Then come the other line and
		// node, 4 plus the entries for each expression list, and 4 for the range count. Each range
		// then adds 20 plus the UTF lengths of its fill and label, so a range with two empty texts
		// adds 20.
		int len = 4 + infoBytes().length + 32 + 2 + 8 + JRObjectResult.UTFLength(otherColor)
				+ JRObjectResult.UTFLength(otherAreaColor) + JRObjectResult.UTFLength(customizedOtherLabel)
				+ JRObjectResult.UTFLength(otherLabel)
				+ DSChartShowValueFillColorByExpression.lineLength(otherLineProperties)
				+ DSChartShowValueFillColorByExpression.nodeLength(otherNodeP) + expressionsLength(fills)
				+ expressionsLength(lineFills) + expressionsLength(btbFills) + 4;
		for (int i = 0; i < ranges.size(); i++) {
			len += ranges.get(i).propLength();
		}
		return len;
	}
}
