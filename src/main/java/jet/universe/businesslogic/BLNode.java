package jet.universe.businesslogic;

public interface BLNode {
}
