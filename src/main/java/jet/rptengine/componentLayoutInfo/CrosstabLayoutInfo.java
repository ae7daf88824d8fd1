package jet.rptengine.componentLayoutInfo;

/**
 * The layout kept for a crosstab's data query; the crosstab layout manager holds it for the
 * crosstab creater.
 */
public class CrosstabLayoutInfo implements LayoutInfo {
}
