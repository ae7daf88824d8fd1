package jet.rptengine;

public class LinkReportKey  {
}
