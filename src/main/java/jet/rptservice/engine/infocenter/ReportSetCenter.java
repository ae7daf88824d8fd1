package jet.rptservice.engine.infocenter;

public class ReportSetCenter {
}
