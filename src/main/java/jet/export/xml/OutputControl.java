package jet.export.xml;
public class OutputControl {}
