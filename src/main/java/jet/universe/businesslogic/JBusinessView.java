package jet.universe.businesslogic;

public interface JBusinessView extends BLContainer {
}
