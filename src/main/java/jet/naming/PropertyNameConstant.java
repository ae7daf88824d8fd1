package jet.naming;

/**
 * Property name ids under their constant names; the names are those of PropertyNames.
 */
public class PropertyNameConstant {
    public static final int HORIZONTALALIGNMENT = PropertyNames.HorizontalAlignment;

    public static String getNameByID(int id) {
        return PropertyNames.getDefinitionName(id);
    }
}
