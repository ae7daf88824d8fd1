/*
 * Keeps a text value like JetString, but uses the combo editor and offers a list of strings as the
 * choices returned by getPropertyChoice.
 */
package jet.controls;

import java.util.Vector;

/**
 * Text property chosen from a list of strings.
 */
public class JetStringList extends JetString {
    private Vector list = new Vector();

    public JetStringList() {
        editorType = COMBO_EDITOR;
    }

    public JetStringList(JetObject parent, String name) {
        super(parent, name);
        editorType = COMBO_EDITOR;
    }

    public JetStringList(JetObject parent, String name, String value) {
        super(parent, name, value);
        editorType = COMBO_EDITOR;
    }

    public Vector getList() {
        return list;
    }

    /**
     * A null list is replaced by an empty one, so getList never returns null.
     */
    public void setList(Vector v) {
        list = v == null ? new Vector() : v;
    }

    public Vector getPropertyChoice() {
        return getList();
    }
}
