package jet.universe.businesslogic.impl;

public abstract class DataElement extends BLNodeImpl implements jet.universe.businesslogic.DataElementInfo {
}
