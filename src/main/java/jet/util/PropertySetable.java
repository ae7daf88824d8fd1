package jet.util;

/**
 * An object whose properties are looked up by name or by numeric property id.
 */
public interface PropertySetable {
    public Propertiable getPropertyByName(String name);

    /**
     * The id is a short, so only ids from -32768 to 32767 can be asked for.
     */
    public Propertiable getProperty(short propertyId);
}
