package jet.rptengine.util;

public class EngineTools  {
}
