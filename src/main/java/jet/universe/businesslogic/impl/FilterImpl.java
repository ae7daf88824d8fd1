package jet.universe.businesslogic.impl;

public class FilterImpl extends BLNodeImpl implements jet.universe.businesslogic.FilterInfo {
}
