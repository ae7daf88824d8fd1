package jet.dataengine.api.datasource.xml;

/**
 * An XML source given by a URI, or (with isContent) by its text: a schema (type 0) or an instance
 * document (type 1).
 */
public class SchemaURIInfo {
	public static final int SCHEMA = 0;
	public static final int INSTANCE = 1;

	private final String uri;
	private final int type;
	private final boolean content;

	public SchemaURIInfo(String uriOrContent, int type, boolean isContent) {
		// With isContent true this holds the document text, not a URI. getURI returns it either
		// way.
		this.uri = uriOrContent;
		this.type = type;
		this.content = isContent;
	}

	public String getURI() { return uri; }
	public int getType() { return type; }
	public boolean isContent() { return content; }
}
