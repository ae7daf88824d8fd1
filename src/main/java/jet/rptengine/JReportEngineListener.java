package jet.rptengine;

public class JReportEngineListener  {
}
