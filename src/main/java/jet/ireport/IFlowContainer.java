package jet.ireport;

/**
 * Marks a container whose children flow one after another instead of being placed.
 */
public interface IFlowContainer {
}
