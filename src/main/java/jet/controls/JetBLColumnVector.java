package jet.controls;

/**
 * Property naming a list of business-logic columns.
 */
public class JetBLColumnVector extends JetVector implements JetBLColumnable {

    /**
     * Adds nothing to JetVector; only the JetBLColumnable marker tells it apart.
     */
    public JetBLColumnVector() {
    }

    public JetBLColumnVector(JetObject parent, String name) {
        super(parent, name);
    }
}
