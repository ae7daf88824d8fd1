package jet.ireport.conditional;

/**
 * A property a condition sets: its numeric name and the value as a unit string.
 */
public interface ControlledProperty {
    int getPropertyName();

    String getUnitStringValue();
}
