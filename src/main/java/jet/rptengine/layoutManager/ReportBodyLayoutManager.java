package jet.rptengine.layoutManager;

public class ReportBodyLayoutManager extends LayoutManager {
}
