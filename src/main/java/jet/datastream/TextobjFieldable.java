package jet.datastream;

/**
 * A field template that can stand inside a text object.
 */
public interface TextobjFieldable {
	/**
	 * True when this field template stands inside a text object.
	 */
	public boolean isTextobjFieldable();

	public void setTextobjFieldable(boolean b);
}
