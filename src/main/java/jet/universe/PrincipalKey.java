/*
 * Immutable principal key: two keys are equal exactly when type and name match, and the hash uses
 * both, so it works in hash tables.
 */
package jet.universe;

/**
 * A security principal: type 1 user, 2 role, 3 group, with its name.
 */
public class PrincipalKey {

	public final int type;
	public final String name;

	public PrincipalKey(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public boolean equals(Object o) {
		if (!(o instanceof PrincipalKey))
			return false;
		PrincipalKey k = (PrincipalKey) o;
		// Two null names count as equal.
		return type == k.type && (name == null ? k.name == null : name.equals(k.name));
	}

	public int hashCode() {
		return type * 31 + (name == null ? 0 : name.hashCode());
	}
}
