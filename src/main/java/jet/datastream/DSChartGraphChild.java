package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * A part of a chart's graph (point label, target, frame label) in a result, with the type of the
 * graph it belongs to.
 */
public class DSChartGraphChild extends DSChartPlatformChild {
	/**
	 * -1 until a graph type is set.
	 */
	private int graphType = -1;

	public int getGraphType() {
		return graphType;
	}

	public void setGraphType(int type) {
		graphType = type;
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(in, ds);
		// Read after the parent's properties, as writeProperties writes it; propLength adds its 4
		// bytes.
		graphType = in.readInt();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(graphType);
	}

	protected int propLength() {
		return super.propLength() + 4;
	}

	public Object copyObject() {
		DSChartGraphChild c = (DSChartGraphChild) dup(new DSChartGraphChild());
		c.graphType = graphType;
		return c;
	}
}
