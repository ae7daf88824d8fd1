package jet.export.rtf.api;
public class FontEffectInfo {}
