package jet.rptengine;

public class RuntimeDataSourceInfo  {
}
