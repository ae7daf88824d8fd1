package jet.lc.logic;

/**
 * Gives the logic of library components.
 */
public class LCLogicFactory {
    private static final LCObjectLogic lcObjectLogic = new LCObjectLogic();

    public static LCObjectLogic getLCObjectLogic() {
        return lcObjectLogic;
    }
}
