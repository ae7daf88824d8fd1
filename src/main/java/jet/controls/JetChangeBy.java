package jet.controls;

/**
 * A property whose value is what changes other properties.
 */
public interface JetChangeBy {
    /**
     * The value as text; JetProperty.equal compares properties by this form.
     */
    String toUnitString();
}
