package jet.textobj;

/**
 * A document of rich text: its format (docfmt) and its sections.
 */
public class DocObj extends Obj {
	public DocObj() {
		// Every document starts with an empty format, so docfmt is always present.
		props.put("docfmt", new Obj());
	}
}
