package jet.export.xml;
public class ExportToXML {}
