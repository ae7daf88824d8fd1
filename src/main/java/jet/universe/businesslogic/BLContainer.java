package jet.universe.businesslogic;

public interface BLContainer extends BLNode {
}
