package jet.export.rtf.reLayout;
public class ObjectRect {}
