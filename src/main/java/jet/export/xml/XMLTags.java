package jet.export.xml;
public class XMLTags {}
