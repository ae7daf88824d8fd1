/*
 * Holds one condition of a conditional chart with its display settings and writes it to, and reads
 * it from, a result stream. The static line and node helpers are also used by DSChartShowValueInfo
 * for its other-value line and node, so both share that layout. The setters turn a null string
 * into an empty one, because writeUTF cannot take null.
 */
package jet.datastream;

import chart.properties.ChartLineProperties;
import chart.properties.ChartNodeProperties;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One condition (expression) of a conditional chart and how matching values are shown: a fill
 * color and label, the line and node of a line graph, the area color, or the direction of a
 * back to back bar.
 */
public class DSChartShowValueFillColorByExpression {
	/**
	 * This identifies the condition, and DSChartShowValueInfo looks entries up by this index.
	 */
	private int expressionIndex;
	private String expressionLabel = "";
	private String color = "";
	private String areaColor = "";
	private int direction;
	private ChartLineProperties lineProperties;
	private ChartNodeProperties nodeProperties;

	public int getExpressionIndex() {
		return expressionIndex;
	}

	public void setExpressionIndex(int i) {
		expressionIndex = i;
	}

	public String getExpressionLabel() {
		return expressionLabel;
	}

	public void setExpressionLabel(String l) {
		expressionLabel = l == null ? "" : l;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String c) {
		color = c == null ? "" : c;
	}

	public String getAreaColor() {
		return areaColor;
	}

	public void setAreaColor(String c) {
		areaColor = c == null ? "" : c;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int d) {
		direction = d;
	}

	public ChartLineProperties getLineProperties() {
		return lineProperties;
	}

	public void setLineProperties(ChartLineProperties p) {
		lineProperties = p;
	}

	public ChartNodeProperties getNodeProperties() {
		return nodeProperties;
	}

	public void setNodeProperties(ChartNodeProperties p) {
		nodeProperties = p;
	}

	/**
	 * The helper writes a flag byte, then the style, thickness and color. A null color is written
	 * as an empty string and so reads back as empty, not null.
	 */
	static void writeLine(DataOutput out, ChartLineProperties p) throws IOException {
		out.writeBoolean(p != null);
		if (p != null) {
			out.writeInt(p.getLineStyle());
			out.writeInt(p.getThickness());
			out.writeUTF(p.getLineStringColor() == null ? "" : p.getLineStringColor());
		}
	}

	static ChartLineProperties readLine(DataInput in) throws IOException {
		if (!in.readBoolean()) {
			return null;
		}
		ChartLineProperties p = new ChartLineProperties();
		p.setLineStyle(in.readInt());
		p.setThickness(in.readInt());
		p.setLineStringColor(in.readUTF());
		return p;
	}

	static int lineLength(ChartLineProperties p) {
		// Null costs only the flag byte. Otherwise 10 covers two ints and the UTF length prefix,
		// so an empty color gives 11.
		return 1 + (p == null ? 0 : 10 + JRObjectResult.UTFLength(p.getLineStringColor() == null ? "" : p.getLineStringColor()));
	}

	static void writeNode(DataOutput out, ChartNodeProperties p) throws IOException {
		out.writeBoolean(p != null);
		if (p != null) {
			out.writeInt(p.getShapeStyle());
			out.writeBoolean(p.isCusNFill());
			out.writeInt(p.getShapeWidth());
			out.writeInt(p.getShapeHeight());
			out.writeInt(p.getBorderStyle());
			out.writeUTF(p.getBorderStringColor() == null ? "" : p.getBorderStringColor());
			out.writeInt(p.getBorderThickness());
		}
	}

	static ChartNodeProperties readNode(DataInput in) throws IOException {
		if (!in.readBoolean()) {
			return null;
		}
		ChartNodeProperties p = new ChartNodeProperties();
		p.setShapeStyle(in.readInt());
		p.setCusNFill(in.readBoolean());
		p.setShapeWidth(in.readInt());
		p.setShapeHeight(in.readInt());
		p.setBorderStyle(in.readInt());
		p.setBorderStringColor(in.readUTF());
		p.setBorderThickness(in.readInt());
		return p;
	}

	static int nodeLength(ChartNodeProperties p) {
		// The 23 covers five ints, the fill flag and the UTF length prefix of the border color, so
		// an empty color gives 1 + 23 = 24.
		return 1 + (p == null ? 0 : 23 + JRObjectResult.UTFLength(p.getBorderStringColor() == null ? "" : p.getBorderStringColor()));
	}

	void writeDS(DataOutput out) throws IOException {
		out.writeInt(expressionIndex);
		out.writeUTF(expressionLabel);
		out.writeUTF(color);
		out.writeUTF(areaColor);
		out.writeInt(direction);
		writeLine(out, lineProperties);
		writeNode(out, nodeProperties);
	}

	/**
	 * The fields must be read in the order writeDS writes them.
	 */
	void readDS(DataInput in) throws IOException {
		expressionIndex = in.readInt();
		expressionLabel = in.readUTF();
		color = in.readUTF();
		areaColor = in.readUTF();
		direction = in.readInt();
		lineProperties = readLine(in);
		nodeProperties = readNode(in);
	}

	int propLength() {
		// The 8 covers the index and direction ints and the 6 covers three UTF length prefixes.
		// With empty texts and no line or node the total is 8 + 6 + 1 + 1 = 16.
		return 8 + 6 + JRObjectResult.UTFLength(expressionLabel) + JRObjectResult.UTFLength(color)
				+ JRObjectResult.UTFLength(areaColor) + lineLength(lineProperties) + nodeLength(nodeProperties);
	}
}
