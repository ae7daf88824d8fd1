/*
 * Names used when reading and writing XML Schema documents: the schema element names, the
 * attribute names read from and written onto them, and the namespace URIs of XML Schema and of
 * schema instances.
 */
package jet.export.xml.xs;

/**
 * Names of XML Schema elements and attributes and the schema namespaces.
 */
public interface SchemaSymbols {
    String ELT_SCHEMA = "schema";
    String ELT_ELEMENT = "element";
    String ELT_ATTRIBUTE = "attribute";
    String ELT_COMPLEXTYPE = "complexType";
    String ELT_SIMPLETYPE = "simpleType";
    String ELT_NOTATION = "notation";

    String ATT_NAME = "name";
    String ATT_TYPE = "type";
    String ATT_VERSION = "version";
    String ATT_PUBLIC = "public";
    String ATT_ELEMENTFORMDEFAULT = "elementFormDefault";
    String ATT_ATTRIBUTEFORMDEFAULT = "attributeFormDefault";

    String URI_SCHEMAFORSCHEMA = "http://www.w3.org/2001/XMLSchema";
    String URI_XSI = "http://www.w3.org/2001/XMLSchema-instance";
    /**
     * The xsi attribute that names a schema file for a document whose elements have no namespace.
     */
    String XSI_NONAMESPACESCHEMALOCATION = "noNamespaceSchemaLocation";
}
