package jet.controls;

import java.util.Vector;

/**
 * String list property whose choices its owner object fills when asked.
 */
public class JetContextList extends JetStringList {

    public JetContextList() {
    }

    public JetContextList(JetObject parent, String name) {
        super(parent, name);
    }

    public Vector getList() {
        if (parent != null) {
            // Asks the owner to fill the choices before every read. Without an owner the list is
            // returned as it stands.
            parent.fillContextList(this);
        }
        return super.getList();
    }
}
