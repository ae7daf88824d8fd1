package jet.report.link;

public class ToReportValue extends NormalLinkValue {
}
