package jet.crosstab;

/**
 * Marks the definition of a crosstab aggregate (function over a field).
 */
public interface CTAggDef {
}
