package jet.universe.businesslogic.impl;

public class BusinessLogic extends BLNodeImpl implements jet.universe.businesslogic.JBusinessLogic {
}
