package jet.dataengine.api.datasource.xml;

/**
 * The structure of an XML source: its element trees and where the instance documents come from.
 */
public interface MetadataContainer {
	String getSchemaURI();

	ElementTreeNode[] getTreeList();

	void setInstanceSource(XMLInstanceSource source);

	XMLInstanceSource getInstSource();
}
