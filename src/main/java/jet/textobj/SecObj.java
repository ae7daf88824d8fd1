package jet.textobj;

/**
 * A section of a document: its paragraphs.
 */
public class SecObj extends Obj {
	public SecObj() {
		props.put("secfmt", new Obj());
	}
}
