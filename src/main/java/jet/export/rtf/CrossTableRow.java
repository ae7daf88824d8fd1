package jet.export.rtf;
public class CrossTableRow {}
