package jet.dataengine.api.datasource.xml;

public class SchemaSOAPInfo  {
}
