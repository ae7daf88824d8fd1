package jet.rptengine.layoutManager;

public class SubReportLayoutManager extends LayoutManager {
}
