package jet.export.rtf;
public class PropertyInfo {}
