package jet.universe.businesslogic.impl;

public class UnifiedBusinessView extends BLNodeImpl implements jet.universe.businesslogic.JUnifiedBusinessView {
}
