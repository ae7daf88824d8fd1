package jet.rptengine.componentLayoutInfo;

public interface LayoutInfo  {
}
