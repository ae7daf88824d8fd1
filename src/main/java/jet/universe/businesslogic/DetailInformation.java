package jet.universe.businesslogic;

/**
 * A detail (non-grouping) value of a business logic.
 */
public interface DetailInformation extends DataElementInfo {
}
