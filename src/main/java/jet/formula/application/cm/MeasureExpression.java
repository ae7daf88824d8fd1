package jet.formula.application.cm;

import java.io.Serializable;
import java.util.Vector;

import jet.formula.Aggregation;

/**
 * A measure taken at given dimensions in a formula: the measure's name, its type (0 a catalog
 * measure, 1 an on-the-fly one), its aggregation and the dimensions.
 */
public class MeasureExpression implements Serializable {
	private final String measureName;
	private final int measureType;
	private final Aggregation aggregation;
	private final Vector<Dimension> dims;

	public MeasureExpression(String measureName, int measureType, Aggregation aggregation, Vector<Dimension> dims) {
		this.measureName = measureName;
		this.measureType = measureType;
		this.aggregation = aggregation;
		// A null dimension list becomes an empty one, so getDimensionCollection never returns
		// null.
		this.dims = dims == null ? new Vector<Dimension>() : dims;
	}

	public String getMeasureName() {
		return measureName;
	}

	public int getMeasureType() {
		return measureType;
	}

	public Aggregation getAggregation() {
		return aggregation;
	}

	/**
	 * Returns the held vector itself, so changes made through it change this expression.
	 */
	public Vector<Dimension> getDimensionCollection() {
		return dims;
	}
}
