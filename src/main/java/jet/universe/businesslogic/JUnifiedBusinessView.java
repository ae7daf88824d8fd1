package jet.universe.businesslogic;

public interface JUnifiedBusinessView extends BLContainer {
}
