package jet.universe.businesslogic;

public interface JBusinessLogic extends BLContainer {
}
