package jet.universe.businesslogic;

public interface DTInformation extends DataElementInfo {
}
