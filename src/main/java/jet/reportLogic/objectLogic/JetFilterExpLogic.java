package jet.reportLogic.objectLogic;


/**
 * Filter expressions set on a data container.
 */
public interface JetFilterExpLogic {
}
