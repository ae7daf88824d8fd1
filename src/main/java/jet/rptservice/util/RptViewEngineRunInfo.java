package jet.rptservice.util;

public class RptViewEngineRunInfo {
}
