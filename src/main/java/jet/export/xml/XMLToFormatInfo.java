package jet.export.xml;
public class XMLToFormatInfo {}
