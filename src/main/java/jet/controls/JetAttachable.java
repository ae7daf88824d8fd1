package jet.controls;

/**
 * An object that attaches to another object of the tree.
 */
public interface JetAttachable {
    /**
     * Sets the object of the tree this one attaches to.
     */
    void setRefObj(JetObject o);
}
