package jet.universe.businesslogic;

public interface MeasureInfo extends DataElementInfo {
}
