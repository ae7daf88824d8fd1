package jet.universe.businesslogic.impl;

public class Dimension extends DataElement implements jet.universe.businesslogic.DimensionInfo {
}
