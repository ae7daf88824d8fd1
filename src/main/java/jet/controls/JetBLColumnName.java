/*
 * String property that marks itself, through JetBLColumnable, as naming a business-logic column;
 * its constructors pass straight to JetString.
 */
package jet.controls;

/**
 * Property naming a business-logic column.
 */
public class JetBLColumnName extends JetString implements JetBLColumnable {

    public JetBLColumnName() {
    }

    public JetBLColumnName(JetObject parent, String name) {
        super(parent, name);
    }

    public JetBLColumnName(JetObject parent, String name, String defval) {
        super(parent, name, defval);
    }
}
