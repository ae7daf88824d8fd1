package jet.universe.businesslogic.impl;

public class Group extends DataElement implements jet.universe.businesslogic.GroupInfo {
}
