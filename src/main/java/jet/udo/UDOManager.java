package jet.udo;

import java.util.Hashtable;

/**
 * The user defined objects known to the engine, by name; the hyperlink and rotator objects are
 * built in.
 */
public class UDOManager {
    private static final Hashtable<String, UDODesc> udos = new Hashtable<String, UDODesc>();

    static {
        register(new UDODesc("JHyperLink", "jet.udos.JHyperLinkCreator", "jet.udos.JHyperLinkRslt", "jet.udos.JUDORender"));
        register(new UDODesc("JRotator", "jet.udos.JRotatorCreator", "jet.udos.JRotatorResult", "jet.udos.JUDORender"));
    }

    private static void register(UDODesc desc) {
        // Keys are upper-cased so lookups ignore case. A later descriptor with the same name
        // replaces the earlier one.
        udos.put(desc.getName().toUpperCase(), desc);
    }

    public static UDODesc getUDO(String name) {
        // A null name and an unknown name both give null.
        return name == null ? null : udos.get(name.toUpperCase());
    }
}
