package jet.report;

public interface JReportChangeListener {
}
