package jet.textobj;

/**
 * Names a property of a text object; a dotted name reaches into a property group ("chrfmt.fs").
 */
public class Prop {
	public final String name;

	public Prop(String name) {
		// The name is kept as given; Obj splits it at the dots.
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
