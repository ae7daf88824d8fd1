package jet.universe.businesslogic;

public interface DataElementInfo extends BLNode {
}
