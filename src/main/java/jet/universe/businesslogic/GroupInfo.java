package jet.universe.businesslogic;

public interface GroupInfo extends DataElementInfo {
}
