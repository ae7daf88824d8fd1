/*
 * Wraps a boolean so result column values can be compared, hashed and serialized; false orders
 * before true, and the hash codes are those of java.lang.Boolean.
 */
package jet.dataengine8.util;

import java.io.Serializable;

/**
 * A boolean value of a result column.
 */
public class JBoolean implements Serializable, Comparable {
	private final boolean value;

	public JBoolean(boolean value) {
		this.value = value;
	}

	public boolean booleanValue() {
		return value;
	}

	public int compareTo(Object o) {
		return Boolean.compare(value, ((JBoolean) o).value);
	}

	public boolean equals(Object o) {
		return o instanceof JBoolean && ((JBoolean) o).value == value;
	}

	public int hashCode() {
		return value ? 1231 : 1237;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
