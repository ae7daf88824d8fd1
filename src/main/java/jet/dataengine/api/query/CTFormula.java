package jet.dataengine.api.query;

/**
 * A formula computed in a crosstab cell.
 */
public interface CTFormula {
}
