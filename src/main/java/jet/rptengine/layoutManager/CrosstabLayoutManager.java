package jet.rptengine.layoutManager;

public class CrosstabLayoutManager extends LayoutManager {
}
