package jet.export.xml;
public class FormatInfoToXML {}
