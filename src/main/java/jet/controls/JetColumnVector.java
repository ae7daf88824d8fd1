package jet.controls;

/**
 * Property naming a list of columns.
 */
public class JetColumnVector extends JetVector implements JetColumnable {

    /**
     * Adds nothing to JetVector; only the JetColumnable marker tells it apart.
     */
    public JetColumnVector() {
    }

    public JetColumnVector(JetObject parent, String name) {
        super(parent, name);
    }
}
