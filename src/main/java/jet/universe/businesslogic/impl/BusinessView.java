package jet.universe.businesslogic.impl;

public class BusinessView extends BLNodeImpl implements jet.universe.businesslogic.JBusinessView {
}
