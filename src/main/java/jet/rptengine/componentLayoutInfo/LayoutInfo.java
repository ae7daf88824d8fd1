package jet.rptengine.componentLayoutInfo;

/**
 * What a component's data query keeps of how the component was laid out, handed back with its
 * data result for the next layout.
 */
public interface LayoutInfo {
}
