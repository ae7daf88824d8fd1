package jet.rptengine.layoutManager;

public abstract class LayoutManager  {
}
