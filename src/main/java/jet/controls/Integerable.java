package jet.controls;

/**
 * A property with an integer value.
 */
public interface Integerable {
    /**
     * The property's value as an int.
     */
    int intValue();
}
