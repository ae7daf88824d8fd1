package jet.export.rtf;
public abstract class BaseTool {}
