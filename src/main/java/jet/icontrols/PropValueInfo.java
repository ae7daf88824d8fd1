package jet.icontrols;

/**
 * A property's value as it stands: a plain value (value type -1) or the name of what changes it
 * (0 another object, 1 a format, 2 a business logic column), with the kind of that resource.
 */
public interface PropValueInfo {
    int getValueType();

    /**
     * Holds either the plain value or the resource name, as getValueType says.
     */
    Object getValueObj();

    int getResourceType();

    String toUnitString();
}
