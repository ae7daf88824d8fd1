package jet.controls;

/**
 * Reference saved under the qualified name (with the names of the parents) of the object.
 */
public class JetQualifyReference extends JetReference {

    public JetQualifyReference() {
    }

    public JetQualifyReference(JetObject parent, String name) {
        super(parent, name);
    }

    protected String nameOf(JetObject o) {
        // Saves the qualified name in place of the bare instance name that JetReference uses.
        return o.getQualifyName();
    }
}
