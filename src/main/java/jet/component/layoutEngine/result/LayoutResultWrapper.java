package jet.component.layoutEngine.result;

/**
 * What the component layout of a web view produces: the data streams and buffers of its
 * components and the information the results are shown with.
 */
public interface LayoutResultWrapper {
}
