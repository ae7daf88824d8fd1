package jet.dataengine.api.datasource.xml;

import jet.dataengine.xml.ModelCreatorImpl;

/**
 * Makes the creator of an XML source's structure.
 */
public class ModelCreatorFactory {
	public static ModelCreator create(XMLModelSource source) {
		// Each call makes a new creator for the source.
		return new ModelCreatorImpl(source);
	}
}
