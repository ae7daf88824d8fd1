package jet.universe.businesslogic.impl;

public class BCFilter extends FilterImpl {
}
