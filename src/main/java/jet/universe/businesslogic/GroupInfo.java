package jet.universe.businesslogic;

/**
 * A grouping value of a unified business view.
 */
public interface GroupInfo extends DimensionInfo {
}
