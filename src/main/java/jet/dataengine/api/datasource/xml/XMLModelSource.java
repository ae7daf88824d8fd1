package jet.dataengine.api.datasource.xml;

/**
 * What the structure of an XML source is made from: web service schemas or a schema or instance
 * document.
 */
public class XMLModelSource {
	private final SchemaSOAPInfo soapInfo;
	private final SchemaURIInfo uriInfo;

	public XMLModelSource(SchemaSOAPInfo info) {
		soapInfo = info;
		// Exactly one of the two infos is set, and the getter of the other returns null.
		uriInfo = null;
	}

	public XMLModelSource(SchemaURIInfo info) {
		soapInfo = null;
		uriInfo = info;
	}

	public SchemaSOAPInfo getSOAPInfo() { return soapInfo; }
	public SchemaURIInfo getURIInfo() { return uriInfo; }
}
