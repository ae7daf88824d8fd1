package jet.report.mode.common;

public interface RptRenderer {
}
