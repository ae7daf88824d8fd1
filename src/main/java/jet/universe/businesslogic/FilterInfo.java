package jet.universe.businesslogic;

public interface FilterInfo extends BLNode {
}
