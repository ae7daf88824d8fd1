package jet.util;

import jet.controls.JetObject;

/**
 * Keeps versions of report objects.
 */
public class VersionTools {
    /**
     * Keeps a copy of the object as it is now as its template; the copy points back to the
     * object.
     */
    public static JetObject saveTemplate(JetObject obj) {
        JetObject copy = obj.deepDupWithName();
        obj.setTemplate(copy);
        // Linked both ways, so each can reach the other as its template.
        copy.setTemplate(obj);
        return copy;
    }
}
