package jet.css;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jet.naming.PropertyNames;

/**
 * Which properties belong to the style machinery itself (style names, style file, inheritance,
 * id and class), rather than being set by a style.
 */
public class CSSLibraryTool {
    /**
     * Definition names, matched exactly and case-sensitively against propName.
     */
    private static final Set<String> CONTROLS = new HashSet<String>(Arrays.asList(
            PropertyNames.getDefinitionName(PropertyNames.StyleList),
            PropertyNames.getDefinitionName(PropertyNames.CSSFileName),
            PropertyNames.getDefinitionName(PropertyNames.StyleName),
            PropertyNames.getDefinitionName(PropertyNames.StyleFile),
            PropertyNames.getDefinitionName(PropertyNames.StyleInherit),
            PropertyNames.getDefinitionName(PropertyNames.id),
            PropertyNames.getDefinitionName(PropertyNames.class$Attr)));

    /**
     * className is not looked at; only the property name decides.
     */
    public static boolean isCSSControl(String className, String propName) {
        return CONTROLS.contains(propName);
    }
}
