package jet.rptservice.pub;

public interface LinkToReportContext {
}
