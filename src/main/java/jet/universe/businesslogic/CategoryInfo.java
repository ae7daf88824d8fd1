package jet.universe.businesslogic;

public interface CategoryInfo extends BLContainer {
}
