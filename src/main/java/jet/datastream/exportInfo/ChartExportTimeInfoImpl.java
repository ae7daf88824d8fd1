/*
 * Keeps the chart state a viewer changed and writes part of it to a PJF stream: scroll bar values,
 * legend start, the bubble and line flags, and the category SQL type. The motion value and the
 * real-time data and categories are neither written nor read here.
 */
package jet.datastream.exportInfo;

import java.io.IOException;
import java.util.List;

import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;

public class ChartExportTimeInfoImpl implements ChartExportTimeInfo {
	private float[] scrollBarInfo;
	private int legendStartIndex;
	private boolean showAllBubbles;
	private boolean showLines;
	private String motionValue;
	private List<List<List>> realTimeData;
	private List realTimeCategories;
	private int categorySqlType;

	public float[] getScrollBarInfo() {
		return scrollBarInfo;
	}

	public void setScrollBarInfo(float[] info) {
		scrollBarInfo = info;
	}

	public int getLegendStartIndex() {
		return legendStartIndex;
	}

	public boolean IsShowAllBubbles() {
		return showAllBubbles;
	}

	public boolean isShowLines() {
		return showLines;
	}

	public String getMotionValue() {
		return motionValue;
	}

	public List<List<List>> getChartRealTimeData() {
		return realTimeData;
	}

	public List getChartRealTimeCategoryLS() {
		return realTimeCategories;
	}

	public int getChartCategorySqlType() {
		return categorySqlType;
	}

	void write(PJFDataOutput out) throws IOException {
		// A count of -1 marks a null array, so it stays distinct from an empty one, which is
		// written as 0 with no floats.
		out.writeInt(scrollBarInfo == null ? -1 : scrollBarInfo.length);
		for (int i = 0; scrollBarInfo != null && i < scrollBarInfo.length; i++) {
			out.writeFloat(scrollBarInfo[i]);
		}
		out.writeInt(legendStartIndex);
		out.writeBoolean(showAllBubbles);
		out.writeBoolean(showLines);
		out.writeInt(categorySqlType);
	}

	/**
	 * Fields are read in exactly the order write emits them; changing one side alone misaligns
	 * everything read after it.
	 */
	void read(PJFDataInput in) throws IOException {
		int n = in.readInt();
		// A negative count restores null, and the loop then runs zero times.
		scrollBarInfo = n < 0 ? null : new float[n];
		for (int i = 0; i < n; i++) {
			scrollBarInfo[i] = in.readFloat();
		}
		legendStartIndex = in.readInt();
		showAllBubbles = in.readBoolean();
		showLines = in.readBoolean();
		categorySqlType = in.readInt();
	}
}
