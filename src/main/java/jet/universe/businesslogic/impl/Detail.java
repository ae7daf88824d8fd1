package jet.universe.businesslogic.impl;

public class Detail extends DataElement implements jet.universe.businesslogic.DetailInformation {
}
