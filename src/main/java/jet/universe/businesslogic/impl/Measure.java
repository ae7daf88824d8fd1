package jet.universe.businesslogic.impl;

public class Measure extends DataElement implements jet.universe.businesslogic.MeasureInfo {
}
