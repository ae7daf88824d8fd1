package jet.universe.businesslogic.impl;

public class DetailInfo extends DataElement implements jet.universe.businesslogic.DTInformation {
}
