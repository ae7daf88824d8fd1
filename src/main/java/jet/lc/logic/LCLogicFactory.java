package jet.lc.logic;

public class LCLogicFactory {
}
