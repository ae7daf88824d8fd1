package jet.export.rtf;
public class RtfCache {}
