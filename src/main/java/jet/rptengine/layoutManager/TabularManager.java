package jet.rptengine.layoutManager;

public class TabularManager extends LayoutManager {
}
