package jet.rptengine.util;

public class PauseTool  {
}
