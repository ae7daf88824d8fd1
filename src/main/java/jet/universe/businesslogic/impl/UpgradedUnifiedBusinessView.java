package jet.universe.businesslogic.impl;

public class UpgradedUnifiedBusinessView extends UnifiedBusinessView {
}
