package jet.datastream;

/**
 * The template of a field result, which can also stand inside a text object.
 */
public class DSFieldTemplate extends DSTemplate implements TextobjFieldable {
	/**
	 * False until set; tells whether this field may stand inside a text object.
	 */
	private boolean textobjFieldable;

	public DSFieldTemplate(int objType) {
		super(objType);
	}

	public boolean isTextobjFieldable() {
		return textobjFieldable;
	}

	public void setTextobjFieldable(boolean b) {
		textobjFieldable = b;
	}
}
