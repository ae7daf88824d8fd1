package jet.dataengine.xml;

public class MetadataContainerImpl  {
}
