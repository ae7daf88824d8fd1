package jet.rptservice.api;

public interface ReportSetProvider {
}
