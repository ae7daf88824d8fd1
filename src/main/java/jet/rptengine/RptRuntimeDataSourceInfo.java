package jet.rptengine;

public class RptRuntimeDataSourceInfo  {
}
