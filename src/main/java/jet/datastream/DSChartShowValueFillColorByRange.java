package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A range of show values of a conditional chart and the fill and label for it. A bound of type 0
 * is the value given; other types are bounds the chart works out (as the minimum or maximum).
 */
public class DSChartShowValueFillColorByRange {
	private float startV;
	private float endV;
	private int startVType;
	private int endVType;
	private String fillColor = "";
	private String showLabel = "";

	public float getStartV() {
		return startV;
	}

	public void setStartV(float v) {
		startV = v;
	}

	public float getEndV() {
		return endV;
	}

	public void setEndV(float v) {
		endV = v;
	}

	public int getStartVType() {
		return startVType;
	}

	public void setStartVType(int t) {
		startVType = t;
	}

	public int getEndVType() {
		return endVType;
	}

	public void setEndVType(int t) {
		endVType = t;
	}

	public String getColor() {
		return fillColor;
	}

	public void setFillColor(String c) {
		// Null becomes an empty string because writeDS writes it with writeUTF.
		fillColor = c == null ? "" : c;
	}

	public String getShowLabel() {
		return showLabel;
	}

	public void setShowLabel(String l) {
		showLabel = l == null ? "" : l;
	}

	/**
	 * Same order as readDS; propLength must add up to it.
	 */
	void writeDS(DataOutput out) throws IOException {
		out.writeFloat(startV);
		out.writeFloat(endV);
		out.writeInt(startVType);
		out.writeInt(endVType);
		out.writeUTF(fillColor);
		out.writeUTF(showLabel);
	}

	void readDS(DataInput in) throws IOException {
		startV = in.readFloat();
		endV = in.readFloat();
		startVType = in.readInt();
		endVType = in.readInt();
		fillColor = in.readUTF();
		showLabel = in.readUTF();
	}

	int propLength() {
		// 16 for the two floats and two ints, 4 for the two UTF length prefixes, then the texts.
		// With empty strings that is 20.
		return 16 + 4 + JRObjectResult.UTFLength(fillColor) + JRObjectResult.UTFLength(showLabel);
	}
}
