package jet.export.rtf;
public class LinkInfo {}
