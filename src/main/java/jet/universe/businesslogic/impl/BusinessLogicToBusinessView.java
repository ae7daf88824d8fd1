package jet.universe.businesslogic.impl;

public class BusinessLogicToBusinessView {
}
