package jet.rptservice.engine;

public class JRptSetEngine {
}
