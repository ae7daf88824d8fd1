package jet.dataengine.api.datasource.xml;

import javax.xml.namespace.QName;

import jet.JRException;
import jet.universe.webservice.wsdl_1.JetUMessage;

/**
 * Builds the structure of an XML source.
 */
public interface ModelCreator {
	/** The global element the structure starts from. */
	void setRootDocs(QName root);

	/** The message whose parts the structure starts from. */
	void setMessage(JetUMessage message);

	/**
	 * Reads the root or message set beforehand. The result is then read through
	 * getMetadataContainer.
	 */
	void process() throws JRException;

	MetadataContainer getMetadataContainer();
}
