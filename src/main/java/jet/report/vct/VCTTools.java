/*
 * Filters a container's children by class, giving either all matches in child order or only the
 * first one.
 */
package jet.report.vct;

import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;

/**
 * Finding the children of a kind in the VCT object tree.
 */
public class VCTTools {
    public static <T> List<T> children(JetContainable o, Class<T> c) {
        // Builds a new list on each call; subclasses of c also match.
        List<T> v = new Vector<T>();
        for (Object ch : o.getChildren()) {
            if (c.isInstance(ch)) {
                v.add(c.cast(ch));
            }
        }
        return v;
    }

    public static <T> T child(JetContainable o, Class<T> c) {
        List<T> v = children(o, c);
        // Null when no child matches.
        return v.isEmpty() ? null : v.get(0);
    }
}
