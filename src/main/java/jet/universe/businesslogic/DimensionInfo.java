package jet.universe.businesslogic;

public interface DimensionInfo extends DataElementInfo {
}
