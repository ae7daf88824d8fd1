/*
 * String property naming a column, with a separate display name kept outside the property value.
 */
package jet.controls;

/**
 * Property naming a column, with the name it is shown under.
 */
public class JetColumnName extends JetString implements JetColumnable {
    private String dispName;

    public JetColumnName() {
    }

    public JetColumnName(JetObject parent, String name) {
        super(parent, name);
    }

    public JetColumnName(JetObject parent, String name, String defval) {
        super(parent, name, defval);
    }

    public String getDispName() {
        // Falls back to the column name itself when no display name, or an empty one, was set.
        return dispName == null || dispName.length() == 0 ? get() : dispName;
    }

    public void setDispName(String s) {
        dispName = s;
    }
}
