package jet.rptengine.componentLayoutInfo;

public class CrosstabLayoutInfo  {
}
