package jet.rptengine.layoutManager;

public class SubReportBodyLayoutManager extends LayoutManager {
}
