package jet.export.rtf;
public class CTLayoutManager {}
