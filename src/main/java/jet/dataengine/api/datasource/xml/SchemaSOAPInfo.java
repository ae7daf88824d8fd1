package jet.dataengine.api.datasource.xml;

import javax.xml.namespace.QName;

/**
 * The XML schemas of a web service's messages, the operation and its binding style.
 */
public class SchemaSOAPInfo {
	/**
	 * Null until set. The getter returns whatever form was given.
	 */
	private Object xmlSchemas;
	private QName operationQName;
	/**
	 * Empty rather than null until set.
	 */
	private String style = "";

	/** The schemas: DOM schema elements or documents, alone or in an array or collection. */
	public void setXmlSchemas(Object schemas) { xmlSchemas = schemas; }
	public Object getXmlSchemas() { return xmlSchemas; }
	public void setOperationQName(QName q) { operationQName = q; }
	public QName getOperationQName() { return operationQName; }
	/** "rpc" or "document". */
	public void setStyle(String s) { style = s; }
	public String getStyle() { return style; }
}
