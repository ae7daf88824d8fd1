package jet.reportLogic.objectInfo;

import java.util.Arrays;
import java.util.Vector;

/**
 * Identifies an aggregate field of a crosstab: its summary area, the column and row dimensions it
 * totals over, and what it aggregates.
 */
public class AggFieldKey {

	private final Object[] parts;

	public AggFieldKey(int xIndex, int yIndex, Vector colMappingNames, Vector rowMappingNames, int useType,
			String column, String aggFunction) {
		// Copies the name vectors, so later changes to the caller's vectors do not alter the key
		// or its hash. A null vector throws NullPointerException.
		parts = new Object[] { Integer.valueOf(xIndex), Integer.valueOf(yIndex), new Vector(colMappingNames),
				new Vector(rowMappingNames), Integer.valueOf(useType), column, aggFunction };
	}

	public boolean equals(Object o) {
		// Two keys are equal when all parts are equal in order; the vectors compare element by
		// element.
		return o instanceof AggFieldKey && Arrays.equals(parts, ((AggFieldKey) o).parts);
	}

	public int hashCode() {
		return Arrays.hashCode(parts);
	}
}
