package jet.export.rtf.api;
public class Table {}
