package jet.formula;

import java.io.Serializable;

import jet.universe.businesslogic.impl.UnifiedBusinessView;

/**
 * An aggregation function called in a formula, described by its AggDesc; one taken from a
 * business view keeps the view and the mapping name it runs over.
 */
public class Aggregation implements Cloneable, Serializable {
	protected AggDesc aggDesc;
	/**
	 * Transient: the view is not serialized and is null after reading back.
	 */
	private transient UnifiedBusinessView ubv;

	public Aggregation(AggDesc desc) {
		aggDesc = desc;
	}

	public AggDesc getAggDesc() {
		return aggDesc;
	}

	public UnifiedBusinessView getUbv() {
		return ubv;
	}

	public void setUbv(UnifiedBusinessView v) {
		ubv = v;
	}

	public void setRefMappingName(String name) {
		// Changes the AggDesc passed to the constructor, which is kept as given, so others holding
		// it see the new name.
		aggDesc.fieldname = name;
	}

	public Object clone() {
		try {
			Aggregation a = (Aggregation) super.clone();
			// The copy gets its own AggDesc, so setRefMappingName on it leaves the original alone;
			// the view is shared.
			a.aggDesc = (AggDesc) aggDesc.clone();
			return a;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}

	public String toString() {
		return aggDesc.toString();
	}
}
