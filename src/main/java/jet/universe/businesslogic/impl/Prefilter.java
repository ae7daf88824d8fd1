package jet.universe.businesslogic.impl;

public class Prefilter extends FilterImpl {
}
