/*
 * Identifies a dimension by its mapping name. Equality and hashing ignore case, so "Region" and
 * "REGION" are the same dimension in sets and maps.
 */
package jet.formula.application.cm;

import java.io.Serializable;

import jet.universe.businesslogic.impl.UnifiedBusinessView;

/**
 * A dimension a measure expression is taken at: the field (mapping name) it groups by.
 */
public class Dimension implements Serializable {
	private String refMappingName;
	/**
	 * Transient, so it is lost when the object is serialized and must be set again.
	 */
	private transient UnifiedBusinessView ubv;

	public Dimension(String refMappingName) {
		this.refMappingName = refMappingName;
	}

	public String name() {
		return refMappingName;
	}

	public void setRefMappingName(String name) {
		refMappingName = name;
	}

	public UnifiedBusinessView getUbv() {
		return ubv;
	}

	public void setUbv(UnifiedBusinessView v) {
		ubv = v;
	}

	public boolean equals(Object o) {
		// With a null name a dimension equals no dimension at all, not even itself.
		return o instanceof Dimension && refMappingName != null && refMappingName.equalsIgnoreCase(((Dimension) o).refMappingName);
	}

	public int hashCode() {
		return refMappingName == null ? 0 : refMappingName.toUpperCase().hashCode();
	}

	public String toString() {
		return refMappingName;
	}
}
