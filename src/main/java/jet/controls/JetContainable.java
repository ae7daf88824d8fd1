package jet.controls;

import java.util.Vector;

import jet.util.Containable;

/**
 * An object of the tree that holds child objects.
 */
public interface JetContainable extends Containable {
    /**
     * The child objects; broadcast sends messages to these.
     */
    Vector getChildren();

    <T extends JetObject> T add(T child);

    JetObject remove(JetObject child);

    /** Sends a message from one object to the children. */
    void broadcast(JetObject sender, int iMessage);
}
