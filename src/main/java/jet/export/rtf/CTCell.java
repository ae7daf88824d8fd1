package jet.export.rtf;
public class CTCell {}
