package jet.dataengine.api.datasource.xml;

public interface ModelCreator  {
}
