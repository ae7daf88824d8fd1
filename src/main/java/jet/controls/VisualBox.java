package jet.controls;

/**
 * An object that can be hidden, by its Invisible or Suppressed property.
 */
public interface VisualBox {
    JetBoolean getInvisible();

    JetBoolean getSuppressed();
}
