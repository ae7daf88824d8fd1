package jet.convert;

/**
 * A property of a node, as conversions read it.
 */
public interface PropInfo {
}
