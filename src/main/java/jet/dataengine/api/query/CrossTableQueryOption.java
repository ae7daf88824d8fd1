package jet.dataengine.api.query;

/**
 * The run options of a crosstab query.
 */
public class CrossTableQueryOption extends QueryOption {
}
