package jet.universe.businesslogic;

public interface HierarchyInfo extends BLNode {
}
