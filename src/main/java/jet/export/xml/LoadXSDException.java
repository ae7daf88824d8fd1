package jet.export.xml;
public class LoadXSDException extends Exception {}
