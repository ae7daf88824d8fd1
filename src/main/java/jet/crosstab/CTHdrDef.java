package jet.crosstab;

/**
 * Marks the definition of a crosstab header (a field whose values head rows or columns).
 */
public interface CTHdrDef {
}
