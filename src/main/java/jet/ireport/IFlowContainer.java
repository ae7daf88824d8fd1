package jet.ireport;

/**
 * Marks a data container whose children flow one after another instead of being placed.
 */
public interface IFlowContainer extends IDataContainer {
}
