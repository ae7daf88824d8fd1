package jet.controls;

/**
 * An object that is only a set of properties, with no children.
 */
public abstract class JetSet extends JetObject {
}
