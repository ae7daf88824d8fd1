package jet.universe.businesslogic;

public interface DetailInformation extends DataElementInfo {
}
