package jet.export.xml;
public class XMLCache {}
